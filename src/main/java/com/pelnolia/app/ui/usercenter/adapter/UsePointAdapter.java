/*
 * Lists coupons that can be bought with points, showing the amount and the points needed, and
 * reports a tapped row's coupon id through onCheckedChanged. Rows are recycled with a tagged
 * ViewHolder, and the click handler is set again on every bind.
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
 * 可用积分兑换的优惠券列表, 点击一行即选择兑换该券
 */
public class UsePointAdapter extends BaseAdapter {
	private List<CouponEntity> couponList;
	private LayoutInflater listInflater;
	/**
	 * Set through setOnCheckedChanged. It must be set before any row is tapped, because the click
	 * calls it with no check.
	 */
	private onCheckedChanged mOnCheckedChanged;

	public interface onCheckedChanged {
		/**
		 * Receives the pk of the tapped coupon.
		 */
		void getCheckData(String id);
	}

	public UsePointAdapter(Context context, List<CouponEntity> list) {
		listInflater = LayoutInflater.from(context);
		couponList = list;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		mOnCheckedChanged = listener;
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
			convertView = listInflater.inflate(R.layout.display_points_use_item, null);
			holder.pointsItem_money = MyViewHolder.get(convertView, R.id.pointsItem_money);
			holder.pointsItem_need = MyViewHolder.get(convertView, R.id.pointsItem_need);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponEntity coupon = couponList.get(position);
		// For money 5 and points 200, the row reads 5元优惠券 and 需200积分.
		holder.pointsItem_money.setText(coupon.getMoney() + "元优惠券");
		holder.pointsItem_need.setText("需" + coupon.getPoints() + "积分");
		// Replaced on each bind, so a recycled row reports the coupon now at its position and not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// coupon is final so the listener captures the item bound in this call.
				mOnCheckedChanged.getCheckData(coupon.getPk());
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public TextView pointsItem_money;
		public TextView pointsItem_need;
	}
}
