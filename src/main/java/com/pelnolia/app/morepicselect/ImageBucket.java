/*
 * Plain holder that groups a list of image items under a bucket name, with a separate count field.
 */
package com.pelnolia.app.morepicselect;

import java.util.List;

/**
 * 图片包
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
