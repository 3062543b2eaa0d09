/*
 * Item shown in a category list. price is a string here, while the other goods entities keep it as
 * an Integer, and preferential carries any discount as its own object.
 */
package com.pelnolia.app.entity;

/**
 * 分类商品
 */
public class CategoryGoodsFourEntity extends BaseEntity {
	/**
	 * Stays null until a setter or a parser sets it.
	 */
	private String pk;
	private String name;
	private String price;
	private String imgUrl;
	private String brand;
	private PreferentialEntity preferential;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public PreferentialEntity getPreferential() {
		return preferential;
	}

	public void setPreferential(PreferentialEntity preferential) {
		this.preferential = preferential;
	}
}
