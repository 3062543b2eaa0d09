/*
 * Wraps a single image URL, so image lists deserialize as objects.
 */
package com.pelnolia.app.entity;

/**
 * 商品图片
 */
public class GoodsImage extends BaseEntity {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
