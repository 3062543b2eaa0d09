/*
 * Binds a list of order entries to rows that show a checkbox, photo, name, spec text, unit price,
 * quantity stepper, promotion badge, discount and subtotal. A checkbox click sets the entry's
 * flag, updates checkedChildren, then reports through onCheckedChanged whether every entry is
 * checked. A quantity change, from the stepper or from a reused pop-up dialog, recomputes the
 * subtotal as unit price times quantity, subtracts the promotion discount, refreshes the list and
 * reports the check state again. The dialog and the stepper's click handler share countShow to
 * carry the chosen quantity.
 */
package com.pelnolia.app.ui.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.PreferentialEntity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.NumChangedListener;
import com.pelnolia.app.widget.NumEditText;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表适配器
 */
public class OrderAdapter extends BaseAdapter {
	private List<OrderEntity> goodsList;
	private Context context;
	private LayoutInflater listInflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the checked entries with no repeats; its size is compared with goodsList to decide the
	 * select-all state.
	 */
	private List<OrderEntity> checkedChildren = new ArrayList<OrderEntity>();
	// 全选状态的回调
	private onCheckedChanged listener;
	// 初始的编辑框显示内容
	private int countShow = 1;

	// 自定义对话框
	private Dialog dialog = null;
	/**
	 * Views of the quantity dialog, found once when the dialog is first built and reused on every
	 * later show.
	 */
	private Button btn_ok = null;
	private Button btn_cancel = null;
	private TextView tv_price = null;
	private TextView tv_count = null;
	private NumEditText dialog_numedit = null;

	public OrderAdapter(Context context, List<OrderEntity> goodsList) {
		this.context = context;
		this.listInflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
		bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return goodsList == null ? 0 : goodsList.size();
	}
	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the backing list; checkedChildren is left as it is.
	 */
	public void setList(List<OrderEntity> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listInflater.inflate(R.layout.order_item, null);
			holder.selectedCheckBox = MyViewHolder.get(convertView, R.id.selectedCheckBox);
			holder.imgGoodsPhoto = MyViewHolder.get(convertView, R.id.imgGoodsPhoto);
			holder.tvGoodsName = MyViewHolder.get(convertView, R.id.tvGoodsName);
			holder.tvGoodsDetail = MyViewHolder.get(convertView, R.id.tvGoodsDetail);
			holder.tvGoodsPriceMinus = MyViewHolder.get(convertView, R.id.tvGoodsPriceMinus);
			holder.tvPreferentiaPrice = MyViewHolder.get(convertView, R.id.tvPreferentiaPrice);
			holder.tvGoodsPricePlus = MyViewHolder.get(convertView, R.id.tvGoodsPricePlus);
			holder.tv_mjs = MyViewHolder.get(convertView, R.id.order_mjs);
			holder.tv_mlj = MyViewHolder.get(convertView, R.id.order_mlj);
			holder.numedit = MyViewHolder.get(convertView, R.id.goods_cart_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The recycled stepper still holds listeners bound to its old position, so they are
			// dropped before goodsNumShow attaches new ones for this position.
			holder.numedit.setNumChangedListener(null);
			holder.numedit.setNumEditClickListener(null);
		}
		
		OrderEntity goodsEntity = goodsList.get(position);
		holder.tvGoodsName.setText(goodsEntity.getName());
		holder.tvGoodsPriceMinus.setText("单价：¥ "+goodsEntity.getPrice());
		if (goodsEntity.getImgUrl() != null) {
			String imgUrl = goodsEntity.getImgUrl();
			bitmapUtils.display(holder.imgGoodsPhoto, ConstantsUtil.PhotoUri.concat(imgUrl));
		} else {
			holder.imgGoodsPhoto.setImageDrawable(null);
		}
		
		// Builds text such as "color:red   size:L   " from each spec pair; an empty spec list
		// leaves the text empty, while a null one would throw.
		String detail = "";
		List<GoodsClassEntity> classList = goodsEntity.getGoodsDetails();
		for (int i = 0; i < classList.size(); i++) {
			GoodsClassEntity classEntity = classList.get(i);
			detail += classEntity.getName()+":"+classEntity.getValue()+"   ";
		}
		holder.tvGoodsDetail.setText(detail);
		// 加减器显示
		int num = StringUtils.toInt(goodsEntity.getGoodsNum());
		goodsNumShow(holder.numedit, position, num);
		
		// 优惠显示
		PreferentialEntity preferential = goodsEntity.getPreferential();
		// Reduction promotions go in tv_mlj and gift promotions in tv_mjs, so at most one badge
		// shows; every branch sets both visibilities because the row may be recycled from one that
		// showed a badge.
		if(preferential != null && StringUtils.isNotNull(preferential.getMsg())){
			String nameType = preferential.getMsg();
			if("买立减".equals(nameType)){
				holder.tv_mlj.setText(preferential.getMsg() + "\n" + preferential.getY());
				holder.tv_mlj.setVisibility(View.VISIBLE);
				holder.tv_mjs.setVisibility(View.GONE);
			}else if("满立减".equals(nameType)){
				holder.tv_mlj.setText("满" + preferential.getZ() + "\n" + "立减" + "\n" + preferential.getY());
				holder.tv_mlj.setVisibility(View.VISIBLE);
				holder.tv_mjs.setVisibility(View.GONE);
			}else if("买就送".equals(nameType)){
				holder.tv_mjs.setText("买" + "\n" + "就送" + "\n" + preferential.getB());
				holder.tv_mjs.setVisibility(View.VISIBLE);
				holder.tv_mlj.setVisibility(View.GONE);
			}else if("满就送".equals(nameType)){
				holder.tv_mjs.setText("满" + preferential.getZ() + "\n" + "就送" + "\n" + preferential.getB());
				holder.tv_mjs.setVisibility(View.VISIBLE);
				holder.tv_mlj.setVisibility(View.GONE);
			}else{
				holder.tv_mlj.setVisibility(View.GONE);
				holder.tv_mjs.setVisibility(View.GONE);
			}
		}else{
			holder.tv_mlj.setVisibility(View.GONE);
			holder.tv_mjs.setVisibility(View.GONE);
		}
		holder.tvPreferentiaPrice.setText("优惠：¥ "+goodsEntity.getPreferenPrice());
		holder.tvGoodsPricePlus.setText("小计：¥ "+goodsEntity.getSumPrice());
		
		// The listener carries the opposite of the current state, so a checked row's click
		// unchecks its entry and an unchecked row's click checks it.
		boolean isChecked = goodsList.get(position).isChecked();
		holder.selectedCheckBox.setChecked(isChecked);
		// CheckBox的点击事件
		if (holder.selectedCheckBox.isChecked()) {
			holder.selectedCheckBox.setOnClickListener(new CheckBox_Click(position, false));
		} else {
			holder.selectedCheckBox.setOnClickListener(new CheckBox_Click(position, true));
		}
		return convertView;
	}

	// CheckBox点击事件
	class CheckBox_Click implements OnClickListener {
		private int position;
		private boolean isChecked;

		CheckBox_Click(int position, boolean isChecked) {
			this.position = position;
			this.isChecked = isChecked;
		}

		@Override
		public void onClick(View v) {
			// Updates the entry and its refresh first, so the select-all state is computed from
			// the new checkedChildren.
			Group_CheckBox(position, isChecked);
			updateAllCheckState();
		}
	}

	/**
	 * Keeps checkedChildren in step with each item's checked flag; the contains check stops
	 * duplicates, so the size comparison in updateAllCheckState stays valid.
	 */
	public void Group_CheckBox(int position, boolean isChecked) {
		// 给当前Items加上CheckBox选中状态
		goodsList.get(position).setChecked(isChecked);
		// 取得当前Items的child
		OrderEntity orderEntity = goodsList.get(position);
		// 判断当前列表是否设置了选择
		if (goodsList.get(position).isChecked()) {
			// checkedChildren存放已选中的Items
			if (!checkedChildren.contains(orderEntity)) {
				checkedChildren.add(orderEntity);
			}
		} else {
			checkedChildren.remove(orderEntity);
		}
		// Rebinding makes every row's checkbox match its entry's flag and re-creates its click
		// listener with the new opposite state.
		notifyDataSetChanged();
	}

	// 根据选中个数更新全选状态
	public void updateAllCheckState() {
		// 记录当前组中Items的总个数
		int childCount = goodsList.size();
		// 如果组中Items的个数和选中的个数相等的话，全选状态
		if (childCount == checkedChildren.size()) {
			// The listener must be set through setOnCheckedChanged before any click or quantity
			// change. For example, 3 entries with 3 checked report true; an empty list with
			// nothing checked also reports true.
			listener.getAllCheckData(true);
		} else {
			listener.getAllCheckData(false);
		}
	}

	/**
	 * Returns the live list, so changes the caller makes show up in the select-all comparison.
	 */
	public List<OrderEntity> getCheckedChildren() {
		return checkedChildren;
	}

	public void setCheckedChildren() {
		// Empties only the tracking list; the entries' own checked flags stay set.
		this.checkedChildren.clear();
	}

	// 对外提供的接口
	public interface onCheckedChanged {
		void getAllCheckData(boolean isAllChecked);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
	/**
	 * 计算优惠价格
	 * @param goodsEntity
	 * @param num
	 */
	public void calculatePreferentialPrice(OrderEntity goodsEntity,int num){
		// Expects sumPrice to already hold unit price times quantity; the discount is then taken
		// off it.
		PreferentialEntity preferential = goodsEntity.getPreferential();
		if(preferential != null && StringUtils.isNotNull(preferential.getMsg())){
			String nameType = preferential.getMsg();
			if("买立减".equals(nameType)){
				// Buy-and-reduce: Y off per unit, so Y "5" with 3 units gives a discount of 15.
				goodsEntity.setPreferenPrice(StringUtils.toInt(preferential.getY())*num);
			} else if("满立减".equals(nameType)){
				// Spend-and-reduce: Y off for each full Z spent, by integer division, so sumPrice
				// 250, Z "100", Y "20" gives 2 times 20 = 40 off. A Z that parses to 0 throws
				// ArithmeticException.
				int priceNum = goodsEntity.getSumPrice() / StringUtils.toInt(preferential.getZ());
				goodsEntity.setPreferenPrice(StringUtils.toInt(preferential.getY())*priceNum);
			}
		}
		// Other promotion types leave preferenPrice unchanged, and that value is still subtracted
		// here. Continuing the example, 250 - 40 leaves a subtotal of 210.
		goodsEntity.setSumPrice(goodsEntity.getSumPrice() - (goodsEntity.getPreferenPrice()));
	}
	
	/**
	 * Wires one row's stepper, capped at 1000, to its entry at index, then shows the entry's
	 * current quantity.
	 */
	private void goodsNumShow(final NumEditText numedit, final int index, int count) {
		// 设置最大数量
		numedit.setMaxnum(1000);
		// 设置数量改变之后调用
		numedit.setNumChangedListener(new NumChangedListener() {
			@Override
			public void numchanged(int num) {
				goodsList.get(index).setGoodsNum(StringUtils.toString(num));
				Integer sumPrice = 0;
				Integer price = goodsList.get(index).getPrice();
				// For example, a unit price of 12 and a quantity of 3 give a subtotal of 36 before
				// the discount is subtracted.
				sumPrice = price.intValue() * num;
				goodsList.get(index).setSumPrice(sumPrice);
				calculatePreferentialPrice(goodsList.get(index),num);
				notifyDataSetChanged();
				updateAllCheckState();
			}
		});
		// 点击编辑框时弹出修改数量的对话框
		numedit.setNumEditClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeds countShow with the row's quantity so the dialog opens showing it; the
				// lines after run right after the dialog is shown, using countShow.
				countShow = count;
				showGoodsDialog(numedit, index);
				goodsList.get(index).setGoodsNum(StringUtils.toString(countShow));
				Integer sumPrice = 0;
				Integer price = goodsList.get(index).getPrice();
				sumPrice = price.intValue() * countShow;
				goodsList.get(index).setSumPrice(sumPrice);
				calculatePreferentialPrice(goodsList.get(index),countShow);
				notifyDataSetChanged();
				updateAllCheckState();
			}
		});
		numedit.setNum(count);
	}
	
	private void showGoodsDialog(final NumEditText numedit, final int index) {
		// Built lazily on the first call, then reused for every row.
		if (null == dialog) {
			dialog = new Dialog(context, R.style.goodsDialog);
			View view = View.inflate(context, R.layout.goods_dialog_edit_num,null);
			btn_ok = (Button) view.findViewById(R.id.btn_cart_dialog_ok);
			btn_cancel = (Button) view.findViewById(R.id.btn_cart_dialog_cancel);
			tv_price = (TextView) view.findViewById(R.id.tv_dialog_cart_price);
			tv_count = (TextView) view.findViewById(R.id.tv_dialog_cart_count);
			dialog_numedit = (NumEditText) view.findViewById(R.id.net_dialog_count);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		// Each show resets the number and the count label, and replaces every listener so they act
		// on the calling row's stepper and index.
		dialog_numedit.setMaxnum(1000);
		dialog_numedit.setNum(countShow);
		tv_count.setText("X"+String.valueOf(countShow));
		dialog_numedit.setNumChangedListener(new NumChangedListener() {
			@Override
			public void numchanged(int num) {
				// Only the shared countShow and the dialog labels change here; the entry stays
				// unchanged until OK pushes the value into the row's stepper.
				countShow = num;
				int totalPrice = goodsList.get(index).getPrice().intValue() * num;
				tv_price.setText("￥" + String.valueOf(totalPrice));
				tv_count.setText("X"+String.valueOf(num));
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty input keeps the dialog open; otherwise the row's stepper gets
				// countShow, which routes the change through that stepper's listener.
				if (!dialog_numedit.isEmpty()) {
					numedit.setNum(countShow);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip the view lookups.
	 */
	public final class ViewHolder {
		private CheckBox selectedCheckBox;
		private ImageView imgGoodsPhoto;
		private TextView tvGoodsName, tvGoodsDetail, tvGoodsPriceMinus,tvPreferentiaPrice, tvGoodsPricePlus;
		// 优惠标签
		private TextView tv_mjs,tv_mlj;
		private NumEditText numedit;
	}
}
