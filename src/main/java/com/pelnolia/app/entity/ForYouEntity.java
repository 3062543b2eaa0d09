/*
 * A single type for columns, topics and articles; each use reads only the fields that apply, and
 * the rest stay null.
 */
package com.pelnolia.app.entity;

import java.util.List;

/**
 * 发现: 栏目, 专题或文章
 */
public class ForYouEntity extends BaseEntity {
	private String pk;
	private String name;
	private String imgUrl;
	private String title;
	private String source;
	private String createTime;
	private String content;
	/**
	 * Reuses GoodsImage, so each entry wraps a single imgUrl.
	 */
	private List<GoodsImage> imageUrls;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<GoodsImage> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<GoodsImage> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
