/*
 * Shows coupons as rows of face value plus a checkbox, and lets the user pick at most one at a
 * time. Each bind reads the checked flag from the coupon entity and gives the click listener the
 * opposite flag. Group_CheckBox then writes that flag back to the data and redraws the list, so
 * the entities, not the views, hold the selection.
 */
package com.pelnolia.app.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {
	private List<CouponEntity> couponList = new ArrayList<CouponEntity>();// 优惠券列表数据源
	private LayoutInflater listInflater;
	private Context mContext;

	public DiscountCouponAdapter(Context context, List<CouponEntity> list) {
		mContext = context;
		listInflater = LayoutInflater.from(context);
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
	public List<CouponEntity> getList(){
		return couponList;
	}
	/**
	 * A null list is ignored and the current one is kept. This method does not notify the view
	 * itself.
	 */
	public void setList(List<CouponEntity> list){
		if(list != null)
		{
			couponList = list;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate( R.layout.discount_coupon_item, null);
			holder.selectedCheckBox = MyViewHolder.get(convertView, R.id.selectedCheckBox);
			holder.tvFaceValue = MyViewHolder.get(convertView, R.id.tvFaceValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 对控件进行绑定
		holder.tvFaceValue.setText(couponList.get(position).getMoney() + "元优惠券");
		boolean isChecked = couponList.get(position).isChecked();
		holder.selectedCheckBox.setChecked(isChecked);

        
        // The listener is built from the state just bound: a checked box gets false, so a click
        // unchecks it, and an unchecked box gets true, so a click checks it.
        if (holder.selectedCheckBox.isChecked()) {
            holder.selectedCheckBox.setOnClickListener(new CheckBox_Click(position, false));              
        } else {
            holder.selectedCheckBox.setOnClickListener(new CheckBox_Click(position, true));
        }
        
		return convertView;
	}
	
	/**
	 * Checking one coupon clears all the others, while unchecking leaves none selected. Example:
	 * with coupons 0 to 2 and 1 checked, a click on 2 sets 2 to true and 1 to false, and a second
	 * click on 2 sets it back to false.
	 */
	public void Group_CheckBox(int position, boolean isChecked) {

        couponList.get(position).setChecked(isChecked);
        if (isChecked) {
            for (int i = 0; i < couponList.size(); i++) {
                if (i != position) {
                    couponList.get(i).setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    class CheckBox_Click implements View.OnClickListener {
        private int position;
        private boolean isChecked;

        CheckBox_Click(int pos, boolean isChecked) {
            position = pos;
            this.isChecked = isChecked;
        }

        @Override
        public void onClick(View v) {
            Group_CheckBox(position, isChecked);
        }
    }
	public final class ViewHolder {
		private CheckBox selectedCheckBox;

		/**
		 * 优惠券面值 
		 */
		private TextView tvFaceValue;
		
	}
}
