/*
 * Holds the state of a two-level selection list: a title, the full data list, the current parent
 * and child lists, and the currently selected item. The three lists start empty and the selection
 * starts as a blank CommonDoubleModel, so the getters return non-null values until a setter is
 * passed null. Each setter keeps the object it is given, so later changes the caller makes to that
 * list show up here.
 */
package com.pelnolia.app.ui.common.entity;

import com.pelnolia.app.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 两层的通用Model
 *
 */
public class CommonDoubleListModel extends  BaseEntity {

	private static final long serialVersionUID = 1L;
	
	//选择一层
	public static final int CN_One=1;
	//选择二层
	public static final int CN_Two=2;
	//选择三层
	public static final int CN_Three=3;
	
	//选择
	public static final int CN_SelectType_yes=1;
	//不选择
	public static final int CN_SelectType_no=-1;
	
	private String title;	
	/**
	 * Starts empty rather than null, so callers can read its size without a null check.
	 */
	private List<CommonDoubleModel> data=new ArrayList<CommonDoubleModel>();
	private List<CommonDoubleModel> curParentList=new ArrayList<CommonDoubleModel>();
	private List<CommonDoubleModel> curChildList=new ArrayList<CommonDoubleModel>();
	/**
	 * A blank model, not null, stands for "nothing selected yet".
	 */
	private CommonDoubleModel curSelectModel = new CommonDoubleModel();
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CommonDoubleModel> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setData(List<CommonDoubleModel> data) {
		this.data = data;
	}

	public List<CommonDoubleModel> getCurChildList() {
		return curChildList;
	}

	public void setCurChildList(List<CommonDoubleModel> curChildList) {
		this.curChildList = curChildList;
	}

	public CommonDoubleModel getCurSelectModel() {
		return curSelectModel;
	}

	public void setCurSelectModel(CommonDoubleModel curSelectModel) {
		this.curSelectModel = curSelectModel;
	}

	public List<CommonDoubleModel> getCurParentList() {
		return curParentList;
	}

	public void setCurParentList(List<CommonDoubleModel> curParentList) {
		this.curParentList = curParentList;
	}

	
	
}
