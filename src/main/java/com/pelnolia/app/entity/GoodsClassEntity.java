/*
 * Two-level attribute model built from one type. A group has a name and a goodsDetails list of
 * options; each option sets name and value and leaves goodsDetails null.
 */
package com.pelnolia.app.entity;

import java.util.List;

/**
 * 商品属性: 属性组的 goodsDetails 为其选项, 选项有 name 和 value
 */
public class GoodsClassEntity extends BaseEntity {
	private String name;
	private String value;
	private List<GoodsClassEntity> goodsDetails;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<GoodsClassEntity> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<GoodsClassEntity> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}
}
