/*
 * Shows a grid of goods attribute values and keeps one selection flag per value in vectorSelects,
 * index-aligned with the class list. The first value starts selected. changeState updates the
 * flags and redraws, getView maps each flag to the text view's selected state, and getState
 * reports the indices that are selected.
 */
package com.pelnolia.app.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GoodsAttributeGridAdapter extends BaseAdapter {
	private LayoutInflater listInflater;
	private List<GoodsClassEntity> classList;// 列表数据源
	private Context mContext;
	private boolean multiChoose = false;
	private int lastPosition = -1;
	private OrderFlowAdapter.onCheckedChanged listener;
	/**
	 * Public and filled to the list's length at construction. getView and changeState index it by
	 * position, so it must stay as long as the list.
	 */
	public Vector<Boolean> vectorSelects = new Vector<Boolean>();

	public GoodsAttributeGridAdapter(Context context, List<GoodsClassEntity> list) {
		mContext = context;
		listInflater = LayoutInflater.from(context);
		classList = list;
		for (int i = 0; i < list.size(); i++) {
			if (i == 0){
				vectorSelects.add(true);
			}
			else
				vectorSelects.add(false);
		}
		// Points at the preselected first entry, so the first tap on another value clears it.
		lastPosition = 0;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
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
			convertView = listInflater.inflate(R.layout.fragment_goods_attribute_item, null);
			holder.tvAttribute = MyViewHolder.get(convertView, R.id.tvAttribute);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 对控件进行绑定
		final GoodsClassEntity classEntity = classList.get(position);
		holder.tvAttribute.setText(classEntity.getValue());
		// Both branches are needed because cells are recycled and would otherwise keep another
		// value's highlight.
		if (vectorSelects.elementAt(position)){
			holder.tvAttribute.setSelected(true);
		}else{
			holder.tvAttribute.setSelected(false);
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
				// Example: with 0 selected and lastPosition 0, a tap on 2 clears 0 and toggles 2
				// to true. Tapping 2 again first clears it and then toggles it back to true, so
				// this path keeps exactly one value selected.
				vectorSelects.setElementAt(false, lastPosition);
			}
			// 反正这个位置的总是要取反的
			vectorSelects.setElementAt(!vectorSelects.elementAt(position), position);
			lastPosition = position; // 设置这个位置
		}
		notifyDataSetChanged();
	}

	/**
	 * 返回点亮的状态集合列表，给出的是状态点亮的index集合
	 * 
	 * @return
	 */
	public List<Integer> getState() {
		// Collects the indices whose flag is true. When flags change only through changeState,
		// this holds exactly one index for a non-empty grid, and an empty grid gives an empty
		// list.
		List<Integer> selectsList = new ArrayList<Integer>();
		Boolean isSelect;
		for (int i = 0; i < vectorSelects.size(); i++) {
			isSelect = vectorSelects.elementAt(i);
			if (isSelect == true)
				selectsList.add(i);
		}

		return selectsList;
	}


	public final class ViewHolder {
		/**
		 * 商品属性
		 */
		private TextView tvAttribute;

	}
}
