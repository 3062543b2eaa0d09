/*
 * Binds a list of PointsEntity to rows of display_points_item showing message, points number and
 * time. Rows are reused through convertView, with a tagged ViewHolder holding the three TextViews.
 */
package com.pelnolia.app.ui.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.PointsEntity;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.List;

/**
 * 积分明细列表
 */
public class PointsAdapter extends BaseAdapter {
	private List<PointsEntity> pointsList;
	private LayoutInflater listInflater;

	public PointsAdapter(Context context, List<PointsEntity> list) {
		listInflater = LayoutInflater.from(context);
		// Holds the caller's list itself; the adapter reads it on every call.
		pointsList = list;
	}

	@Override
	public int getCount() {
		return pointsList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the item root's layout params come from the ListView rather than
			// the XML.
			convertView = listInflater.inflate(R.layout.display_points_item, null);
			holder.pointsItem_msg = MyViewHolder.get(convertView, R.id.pointsItem_msg);
			holder.pointsItem_num = MyViewHolder.get(convertView, R.id.pointsItem_num);
			holder.pointsItem_time = MyViewHolder.get(convertView, R.id.pointsItem_time);
			convertView.setTag(holder);
		} else {
			// Rows reach here only after the branch above has tagged them.
			holder = (ViewHolder) convertView.getTag();
		}
		PointsEntity points = pointsList.get(position);
		// Values go to the views unchanged, with no units or formatting added.
		holder.pointsItem_msg.setText(points.getMsg());
		holder.pointsItem_num.setText(points.getPointsNum());
		holder.pointsItem_time.setText(points.getTime());
		return convertView;
	}

	private static class ViewHolder {
		public TextView pointsItem_msg;
		public TextView pointsItem_num;
		public TextView pointsItem_time;
	}
}
