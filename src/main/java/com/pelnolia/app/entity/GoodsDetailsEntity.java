/*
 * Full goods record: a boxed price, image wrappers and the attribute groups to choose from.
 */
package com.pelnolia.app.entity;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailsEntity extends BaseEntity {
	private String pk;
	private String name;
	/**
	 * Boxed, so it is null when absent; check before arithmetic.
	 */
	private Integer price;
	private String classId;
	private String description;
	/**
	 * Each entry holds a single imgUrl.
	 */
	private List<GoodsImage> goodsImages;
	/**
	 * Attribute groups, each with its options in goodsDetails.
	 */
	private List<GoodsClassEntity> goodsDetailsTotal;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<GoodsImage> getGoodsImages() {
		return goodsImages;
	}

	public void setGoodsImages(List<GoodsImage> goodsImages) {
		this.goodsImages = goodsImages;
	}

	public List<GoodsClassEntity> getGoodsDetailsTotal() {
		return goodsDetailsTotal;
	}

	public void setGoodsDetailsTotal(List<GoodsClassEntity> goodsDetailsTotal) {
		this.goodsDetailsTotal = goodsDetailsTotal;
	}
}
