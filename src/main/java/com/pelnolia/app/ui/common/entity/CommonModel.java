/*
 * Holds one row of a plain list: its display text and two separate selection markers.
 */
package com.pelnolia.app.ui.common.entity;

import com.pelnolia.app.entity.BaseEntity;

/**
 * 普通列表的一项
 */
public class CommonModel extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String displayName;
	/**
	 * Kept apart from selectType; setting one never changes the other.
	 */
	private boolean check;
	//多选时: 1--选中  -1--未选中
	private int selectType;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}
}
