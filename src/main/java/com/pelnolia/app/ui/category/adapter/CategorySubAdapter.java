/*
 * Binds a list of category groups to rows, each showing the group's name above a nested
 * CustomGridView of its children served by CategorySubItemAdapter. Tapping a child passes that
 * child CategoryEntity to the onCheckedData listener set through setOnCheckedItem. The listener is
 * called without a null check, so it must be set before the user can tap.
 */
package com.pelnolia.app.ui.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 商品分类适配器
 */
public class CategorySubAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private List<CategoryEntity> categoryList;// 信息集合
	private LayoutInflater listInflater;// 视图容器
	private BitmapUtils bitmapUtils;

	public CategorySubAdapter(Context context,
			List<CategoryEntity> categoryList) {
		this.context = context;
		listInflater = LayoutInflater.from(context);
		this.categoryList = categoryList;
		bitmapUtils = XUtilsBitmap.getBitmapUtils(context);// 获取图片
	}

	public int getCount() {
		return categoryList == null ? 0 : categoryList.size();
	}

	public Object getItem(int position) {
		return categoryList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取布局文件的视图
			convertView = listInflater.inflate(
					R.layout.fragment_category_sub_new, null);
			// 获取控件对象
			listItemView.gvCategory = MyViewHolder.get(
					convertView, R.id.gvCategory);
			listItemView.tvCategory = MyViewHolder.get(convertView,
					R.id.tvCategory);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		final CategoryEntity categoryEntity = categoryList.get(position);
		listItemView.tvCategory.setText(categoryEntity.getName());
		// A fresh child adapter on every bind, so a recycled row shows the current group's
		// children; a group with null children gets an empty grid.
		CategorySubItemAdapter adapter = new CategorySubItemAdapter(context,
				categoryList.get(position).getChildren());
		listItemView.gvCategory.setAdapter(adapter);
		
		// Rebound on each call; the final position ties a tap to the group shown at bind time, and
		// index picks the child inside it.
		listItemView.gvCategory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						onItemClickListener
								.getAllCheckData(categoryList.get(position).getChildren().get(index));
					}
				});
		return convertView;
	}

	public void setOnCheckedItem(onCheckedData listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Receiver of child taps; stays null until setOnCheckedItem is called.
	 */
	private onCheckedData onItemClickListener;

	/**
	 * Reports the tapped child entry, not its group.
	 */
	public interface onCheckedData {
		public void getAllCheckData(CategoryEntity item);
	}

	/**
	 * Swaps the group list and rebinds the visible rows, which also rebuilds each child grid.
	 */
	public void setList(List<CategoryEntity> list) {
		categoryList = list;
		notifyDataSetChanged();
	}

	public final class ViewHolder {
		public TextView tvCategory;
		public CustomGridView gvCategory;
	}
}
