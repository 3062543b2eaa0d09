/*
 * Shows invoice content strings as checkable grid cells, with one flag per string in
 * vectorSelects. Nothing starts checked and lastPosition begins at -1. changeState updates the
 * flags and redraws, and getView copies each flag to the CheckedTextView.
 */
package com.pelnolia.app.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.pelnolia.app.R;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.Vector;

public class InvoiceContentGridAdapter extends BaseAdapter {
	private LayoutInflater listInflater;
	private String[] invoiceContent;// 列表数据源
	private Context mContext;
	private boolean multiChoose = false;
	private int lastPosition = -1;
	public Vector<Boolean> vectorSelects = new Vector<Boolean>();

	public InvoiceContentGridAdapter(Context context, String[] invoiceContent) {
		mContext = context;
		listInflater = LayoutInflater.from(context);
		this.invoiceContent = invoiceContent;
		// Every string starts unchecked, which also gives vectorSelects the same length as the
		// array that getView indexes.
		for (int i = 0; i < invoiceContent.length; i++) {
				vectorSelects.add(false);
		}
	}
	@Override
	public int getCount() {
		return invoiceContent.length;
	}

	@Override
	public Object getItem(int position) {
		return invoiceContent[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate(R.layout.invoice_content_item, null);
			holder.tvInvoiceContent = MyViewHolder.get(convertView, R.id.tvInvoiceContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 对控件进行绑定
		holder.tvInvoiceContent.setText(invoiceContent[position]);
		
		// Both branches are needed because recycled cells would otherwise keep another string's
		// check mark.
		if (vectorSelects.elementAt(position)){
			holder.tvInvoiceContent.setChecked(true);
		}else{
			holder.tvInvoiceContent.setChecked(false);
		}
		return convertView;
	}
	
	/**
	 * check状态的变化
	 * 
	 * @param position
	 */
	public void changeState(int position) {
		if (multiChoose == true) { // 如果是多选设置，这变状态取反
			vectorSelects.setElementAt(!vectorSelects.elementAt(position), position);
		} else { // 单选设置
			// 如果上次的位置不等于-1，将那个位置的vectorSelects变为false,这个按钮点击的设置为true,相反，否则就是这个变为true,其他的变为fasle
			if (lastPosition != -1){
				vectorSelects.setElementAt(false, lastPosition);
			}
			// 反正这个位置的总是要取反的
			vectorSelects.setElementAt(!vectorSelects.elementAt(position), position);
			// Example: a first tap on 1 skips the clearing, sets 1 to true and stores 1. A tap on
			// 3 then clears 1 and sets 3. Tapping 3 again clears it and toggles it back, so once a
			// value is chosen, one value always stays checked.
			lastPosition = position; // 设置这个位置
		}
		notifyDataSetChanged();
	}

	public final class ViewHolder {
		/**
		 * 发票内容
		 */
		private CheckedTextView tvInvoiceContent;

	}
}
