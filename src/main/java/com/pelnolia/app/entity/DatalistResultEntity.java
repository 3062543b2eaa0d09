/*
 * Adds a page of items and paging counters to the result code.
 */
package com.pelnolia.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回列表的结果, 带分页信息
 */
public class DatalistResultEntity<T> extends ResultEntity {
	private ArrayList<T> dataList;
	private int pageIndex;
	private int pageTotal;
	private int pageSum;

	/**
	 * Returns the stored ArrayList itself, not a copy; null until set.
	 */
	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<T> dataList) {
		this.dataList = dataList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Takes an Integer and unboxes it, so passing null throws NullPointerException; getters return
	 * 0 while the value is unset.
	 */
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getPageSum() {
		return pageSum;
	}

	public void setPageSum(Integer pageSum) {
		this.pageSum = pageSum;
	}
}
