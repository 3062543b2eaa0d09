/*
 * Feeds a list view with rows built from the CommonModel list held by a CommonListModel, showing
 * each item's display name and a check image for items marked checked. The adapter reads the
 * model's list on each call rather than copying it, so edits to that list appear once the list
 * redraws. Row views are inflated once, and their child views are kept in a ViewHolder stored as
 * the view's tag.
 */
package com.pelnolia.app.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonListModel;
import com.pelnolia.app.ui.common.entity.CommonModel;
import com.pelnolia.app.utils.MyViewHolder;

/**
 * 选择common列表
 */
public class CommonListAdapter extends BaseAdapter {
	private LayoutInflater listInflater;
	private Context context;
	private CommonListModel selectModel;
	private int selectedPosition = -1;// 选中的位置

	public CommonListAdapter(Context context, CommonListModel selectModel) {
		this.listInflater = LayoutInflater.from(context);
		this.context = context;
		this.selectModel = selectModel;
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows, so an unset model shows an empty list instead of
		// failing.
		int count = 0;
		if(null != selectModel.getData())
			count = selectModel.getData().size();
		return count;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the model has no data list; otherwise it is the CommonModel at that
		// position.
		Object obj = null;
		if(null != selectModel.getData())
			obj = selectModel.getData().get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Each position is its own view type, and getViewTypeCount matches the row count, so a
		// recycled row view only comes back for the same position; for example, row 3 never reuses
		// row 5's view.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// A list view needs at least one view type, also for an empty list.
		return Math.max(1, getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use of a row the layout is inflated with no parent and its child views are
		// looked up once into the holder; later calls read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate(R.layout.common_list_item, null);
			holder.tv_value = MyViewHolder.get(convertView, R.id.tv_value);
			holder.img_check = MyViewHolder.get(convertView, R.id.img_check);
			holder.ll_select = MyViewHolder.get(convertView, R.id.ll_select);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		CommonModel tempModel = selectModel.getData().get(position);
		holder.tv_value.setText(tempModel.getDisplayName());
		if (tempModel != null) {
			// The image is set to GONE, not just left alone, for unchecked items, so a reused row
			// drops an earlier check mark.
			if (tempModel.isCheck())
				holder.img_check.setVisibility(View.VISIBLE);
			else
				holder.img_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_value;
		public ImageView img_check;
		public LinearLayout ll_select;
	}
}
