/*
 * Holds one node of a two-level list, where a group node carries its child nodes in its own
 * childList.
 */
package com.pelnolia.app.ui.common.entity;

import com.pelnolia.app.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 两层列表的一项(分组或子项)
 */
public class CommonDoubleModel extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int districtId;
	/**
	 * Boxed, unlike districtId, so it can stay null when no parent value is set.
	 */
	private Integer parentId;
	private String districtName;
	/**
	 * Starts as an empty list and has no setter; callers fill it through getChildList, which hands
	 * out this same list object.
	 */
	private List<CommonDoubleModel> childList = new ArrayList<CommonDoubleModel>();

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public List<CommonDoubleModel> getChildList() {
		return childList;
	}
}
