/*
 * Binds a list of CouponEntity to rows of display_coupon_item, showing amount, use condition and
 * end time. Rows are recycled through convertView, and a ViewHolder kept in the row tag means the
 * view lookups happen once per new row.
 */
package com.pelnolia.app.ui.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.List;

/**
 * 我的优惠券列表
 */
public class CouponAdapter extends BaseAdapter {
	private List<CouponEntity> couponList;
	private LayoutInflater listInflater;

	public CouponAdapter(Context context, List<CouponEntity> list) {
		listInflater = LayoutInflater.from(context);
		// The caller's list is kept as is; changes to it show after notifyDataSetChanged.
		couponList = list;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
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
			// Inflated with no parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = listInflater.inflate(R.layout.display_coupon_item, null);
			holder.coupon_money = MyViewHolder.get(convertView, R.id.coupon_money);
			holder.coupon_useCondition = MyViewHolder.get(convertView, R.id.coupon_useCondition);
			holder.coupon_endTime = MyViewHolder.get(convertView, R.id.coupon_endTime);
			convertView.setTag(holder);
		} else {
			// Every row made in the branch above carries a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		CouponEntity coupon = couponList.get(position);
		// For money 10 the row reads 10元.
		holder.coupon_money.setText(coupon.getMoney() + "元");
		holder.coupon_useCondition.setText(coupon.getUseCondition());
		// The end time is shown as the entity gives it, with no formatting.
		holder.coupon_endTime.setText("有效期至 " + coupon.getEndTime());
		return convertView;
	}

	private static class ViewHolder {
		public TextView coupon_money;
		public TextView coupon_useCondition;
		public TextView coupon_endTime;
	}
}
