/*
 * Binds a list of CategoryEntity to grid cells, each showing a name and an image loaded through
 * xUtils BitmapUtils. A cell's height is scaled from the screen height kept in MainActivity.
 * Inflated cells keep a ViewHolder in their tag so recycled cells skip the view lookups.
 */
package com.pelnolia.app.ui.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 商品分类适配器
 */
public class CategoryGridAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private List<CategoryEntity> categoryList;// 信息集合
	private LayoutInflater listInflater;// 视图容器
	private BitmapUtils bitmapUtils;

	public CategoryGridAdapter(Context context, List<CategoryEntity> categoryList) {
		this.context = context;
		listInflater = LayoutInflater.from(context);
		this.categoryList = categoryList;
		bitmapUtils = XUtilsBitmap.getBitmapUtils(context);// 获取图片
	}

	public int getCount() {
		// A null list yields zero cells, so the adapter can exist before data arrives.
		return categoryList == null ? 0 : categoryList.size();
	}

	public Object getItem(int position) {
		// No bounds check: positions come from the grid and stay below getCount.
		return categoryList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取布局文件的视图
			convertView = listInflater.inflate(
					R.layout.fragment_category_item_new, null);
			// 获取控件对象
			listItemView.llCategory = MyViewHolder.get(
					convertView, R.id.llCategory);
			listItemView.imgCategory = MyViewHolder.get(
					convertView, R.id.imgCategory);
			listItemView.tvCategory = MyViewHolder.get(convertView,
					R.id.tvCategory);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
			// Height is set only when a cell is inflated, so recycled cells keep it. With screen
			// height 1920: mheight 480, del 120, height (480 − 120) × 2 = 720, that is 3/8 of the
			// screen; integer division drops remainders.
			ViewGroup.LayoutParams lp = listItemView.llCategory.getLayoutParams();
			int mheight = MainActivity.height / 4;
			int del = mheight / 4;
			lp.height = (mheight - del) * 2;
			listItemView.llCategory.setLayoutParams(lp);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		CategoryEntity categoryEntity = categoryList.get(position);
		// Only entries with a parent id get a name; a recycled cell loses its earlier one.
		if (StringUtils.isNotNull(categoryEntity.getParentId())) {// 分类
			listItemView.tvCategory.setText(categoryEntity.getName());
		} else {
			listItemView.tvCategory.setText("");
		}

		// The image path is appended to PhotoUri; entries with no imgUrl load no image and clear
		// a recycled cell's one.
		if (categoryEntity.getImgUrl() != null) {// 图片
			bitmapUtils.display(listItemView.imgCategory,
					ConstantsUtil.PhotoUri.concat(categoryEntity.getImgUrl()));
		} else {
			listItemView.imgCategory.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Swaps the list reference without copying and asks the grid to rebind every visible cell.
	 */
	public void setList(List<CategoryEntity> categoryList) {
		this.categoryList = categoryList;
		notifyDataSetChanged();//重绘
	}

	/**
	 * Caches the cell's views so getView finds them without a lookup.
	 */
	public final class ViewHolder {
		public ImageView imgCategory;
		public TextView tvCategory;
		public LinearLayout llCategory;
	}
}
