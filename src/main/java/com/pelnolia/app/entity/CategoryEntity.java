/*
 * Category or brand node that mirrors the response fields. children holds nested entries of the
 * same type, so one object can carry a whole tree.
 */
package com.pelnolia.app.entity;

import java.util.List;

/**
 * 分类或品牌
 */
public class CategoryEntity extends BaseEntity {
	private String pk;
	private String name;
	private String parentId;
	private String imgUrl;
	/**
	 * Level is kept as a string, not a number.
	 */
	private String level;
	/**
	 * Null unless set; leaf nodes may have none.
	 */
	private List<CategoryEntity> children;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public List<CategoryEntity> getChildren() {
		return children;
	}

	public void setChildren(List<CategoryEntity> children) {
		this.children = children;
	}
}
