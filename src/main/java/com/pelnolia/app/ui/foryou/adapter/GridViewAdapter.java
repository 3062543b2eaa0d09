/*
 * Feeds a grid of images from a list of GoodsImage, one fixed-height ImageView per item, loading
 * each picture by its address through xUtils BitmapUtils. Views are built in code rather than
 * inflated, and are reused through convertView.
 */
package com.pelnolia.app.ui.foryou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnolia.app.entity.GoodsImage;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 资讯多图的图片网格（不可点击）
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsImage> imgList;
	private BitmapUtils bitmapUtils;

	public GridViewAdapter(Context context, List<GoodsImage> imgList) {
		this.context = context;
		this.imgList = imgList;
		// One loader per adapter, made when the adapter is built.
		bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter hands back is an ImageView made below.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 80 dp in pixels: at density 2.0 this is 160 px. The width fills the grid cell.
			int height = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		GoodsImage image = imgList.get(position);
		// 与单图一样，地址原样使用
		if (image != null && StringUtils.isNotNull(image.getImgUrl())) {
			bitmapUtils.display(imageView, image.getImgUrl());
		}
		return imageView;
	}
}
