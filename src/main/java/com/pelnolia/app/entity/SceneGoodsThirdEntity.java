/*
 * Goods line inside a scene, with the same attribute model as GoodsDetailsEntity plus a selection
 * flag.
 */
package com.pelnolia.app.entity;

import java.util.List;

/**
 * 场景商品
 */
public class SceneGoodsThirdEntity extends BaseEntity {
	private String goodsId;
	private String goodsName;
	/**
	 * Boxed price; null when absent, so check before doing arithmetic.
	 */
	private Integer goodsPrice;
	private String goodsPicture;
	private String brand;
	private String classId;
	private PreferentialEntity preferential;
	/**
	 * All attribute groups available for this goods.
	 */
	private List<GoodsClassEntity> goodsDetailsTotal;
	/**
	 * A separate list of the same type; unlike OrderEntity it is not pre-filled, so it stays null
	 * until set.
	 */
	private List<GoodsClassEntity> goodsDetails;
	/**
	 * Plain boolean, false until a caller selects the line.
	 */
	private boolean checked;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Integer getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(Integer goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsPicture() {
		return goodsPicture;
	}

	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public PreferentialEntity getPreferential() {
		return preferential;
	}

	public void setPreferential(PreferentialEntity preferential) {
		this.preferential = preferential;
	}

	public List<GoodsClassEntity> getGoodsDetailsTotal() {
		return goodsDetailsTotal;
	}

	public void setGoodsDetailsTotal(List<GoodsClassEntity> goodsDetailsTotal) {
		this.goodsDetailsTotal = goodsDetailsTotal;
	}

	public List<GoodsClassEntity> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<GoodsClassEntity> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
