/*
 * Serializable holder for one image's id, thumbnail path, full path and a selection flag that
 * starts false.
 */
package com.pelnolia.app.morepicselect;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
