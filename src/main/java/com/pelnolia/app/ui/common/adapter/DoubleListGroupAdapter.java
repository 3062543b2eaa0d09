/*
 * List adapter for the group column of a double list. It shows only the district name of each
 * CommonDoubleModel and reuses row views when the list passes one in.
 */
package com.pelnolia.app.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonDoubleModel;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.List;

/**
 * 双重列表的分组/子项列表
 */
public class DoubleListGroupAdapter extends BaseAdapter {
	private LayoutInflater listInflater;
	private List<CommonDoubleModel> data;

	public DoubleListGroupAdapter(Context context, List<CommonDoubleModel> data) {
		this.listInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so IDs are not stable when data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in.
		if (convertView == null) {
			convertView = listInflater.inflate(R.layout.common_double_list_group_item, null);
		}
		// Looked up on the recycled row through MyViewHolder.get.
		TextView tvGroupName = MyViewHolder.get(convertView, R.id.tvGroupName);
		tvGroupName.setText(data.get(position).getDistrictName());
		return convertView;
	}
}
