/*
 * Carries the items for a plain selection list screen: a title, the CommonModel data list, the
 * single selected item, the list of selected items for multi-select, and a mode value.
 * CommonListAdapter reads the data list from this object on each call.
 */
package com.pelnolia.app.ui.common.entity;

import com.pelnolia.app.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上一个页面传过来需要显示普通列表的实体对象
 *
 */
public class CommonListModel extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * CN_SelectType_yes and CN_SelectType_one share the value 1; SelectType is meant to hold the
	 * one or multi value, per the field's own comment.
	 */
	public static final int CN_SelectType_yes=1;
	public static final int CN_SelectType_no=-1;
	public static final int CN_SelectType_one=1;
	public static final int CN_SelectType_multi=2;
	
	private String title;	
	/**
	 * Starts empty, so CommonListAdapter shows zero rows until data is set.
	 */
	private List<CommonModel> data=new ArrayList<CommonModel>();
	private CommonModel curSelectModel = new CommonModel();
	private List<CommonModel> curSelectModelList = new ArrayList<CommonModel>();
	
	//是否单选：1--单选  2--多选
	private int SelectType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CommonModel> getData() {
		return data;
	}

	public void setData(List<CommonModel> data) {
		this.data = data;
	}

	public CommonModel getCurSelectModel() {
		return curSelectModel;
	}

	public void setCurSelectModel(CommonModel curSelectModel) {
		this.curSelectModel = curSelectModel;
	}

	public List<CommonModel> getCurSelectModelList() {
		return curSelectModelList;
	}

	public void setCurSelectModelList(List<CommonModel> curSelectModelList) {
		this.curSelectModelList = curSelectModelList;
	}

	public int getSelectType() {
		return SelectType;
	}

	public void setSelectType(int SelectType) {
		this.SelectType = SelectType;
	}

	
}
