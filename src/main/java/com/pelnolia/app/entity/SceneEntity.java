/*
 * Scene entry with a pk, a name and an image URL.
 */
package com.pelnolia.app.entity;

/**
 * 场景
 */
public class SceneEntity extends BaseEntity {
	private String pk;
	private String name;
	private String imgUrl;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
