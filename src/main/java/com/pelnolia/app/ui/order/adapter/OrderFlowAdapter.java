/*
 * Binds a list of OrderEntity rows to order_flow_item views and turns taps on each row's action
 * buttons into requests for a single onCheckedChanged listener. getView reuses inflated rows
 * through a ViewHolder kept in the view tag, fills in the name, prices, spec text and photo, then
 * uses the order status to choose which of six buttons and the status label are shown. Each tap
 * builds a map with a "status" code and an "orderId" value and passes it to getCheckData; return,
 * refund and cancel taps first ask for confirmation in a CustomAlertDialog. setList swaps the
 * backing list and redraws, and setOnCheckedChanged must be called before any button is tapped.
 */
package com.pelnolia.app.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.GoodsClassEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.MyViewHolder;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.utils.XUtilsBitmap;
import com.pelnolia.app.widget.CustomAlertDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 * 
 */
public class OrderFlowAdapter extends BaseAdapter {

	/**
	 * Needed to build the confirmation dialogs inside the click handlers.
	 */
	private Context mContext;
	private LayoutInflater listInflater;
	/**
	 * Shared by getView and every click handler; handlers read it by position when the tap
	 * happens, not when the row was bound.
	 */
	private List<OrderEntity> goodsList;
	private BitmapUtils bitmapUtils;
	/**
	 * Dereferenced without a null check in every handler, so taps before setOnCheckedChanged would
	 * throw.
	 */
	private onCheckedChanged listener;

	public OrderFlowAdapter(Context context, List<OrderEntity> list) {
		this.mContext = context;
		listInflater = LayoutInflater.from(context);
		this.goodsList = list;
		bitmapUtils = XUtilsBitmap.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume a non-null list.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when setList reorders or replaces the data.
		return position;
	}

	/**
	 * notifyDataSetChanged makes the list call getView again for visible rows, which rebinds them
	 * and their handlers to the new list.
	 */
	public void setList(List<OrderEntity> list) {
		goodsList = list;
		notifyDataSetChanged();
	}

	/**
	 * Builds or recycles a row, binds it to the order at position, and attaches fresh click
	 * handlers each time because recycled views keep handlers bound to their previous position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with a null parent, so layout parameters from the item's root are not
			// applied by the parent.
			convertView = listInflater.inflate(R.layout.order_flow_item, null);

			holder.imgGoodsPhoto = MyViewHolder.get(convertView, R.id.imgGoodsPhoto);
			holder.tvGoodsName = MyViewHolder.get(convertView, R.id.tvGoodsName);
			holder.tvGoodsDetail = MyViewHolder.get(convertView, R.id.tvGoodsDetail);
			holder.tvGoodsCount = MyViewHolder.get(convertView, R.id.tvGoodsCount);
			holder.tvGoodsPriceMinus = MyViewHolder.get(convertView, R.id.tvGoodsPriceMinus);
			holder.tvGoodsPricePlus = MyViewHolder.get(convertView, R.id.tvGoodsPricePlus);
			holder.tvTotalNum = MyViewHolder.get(convertView, R.id.tvTotalNum);
			holder.tvTotalMoney = MyViewHolder.get(convertView, R.id.tvTotalMoney);
			holder.tvPrePrice = MyViewHolder.get(convertView, R.id.tvPrePrice);
			holder.btn_msg = MyViewHolder.get(convertView, R.id.btn_msg);
			holder.btn_del = MyViewHolder.get(convertView, R.id.btn_del);
			holder.btn_back = MyViewHolder.get(convertView, R.id.btn_back);
			holder.btn_shar = MyViewHolder.get(convertView, R.id.btn_shar);
			holder.btn_info = MyViewHolder.get(convertView, R.id.btn_info);
			holder.btn_cancel = MyViewHolder.get(convertView, R.id.btn_cancel);
			holder.btn_ok = MyViewHolder.get(convertView, R.id.btn_ok);

			// Storing the holder lets the else branch skip the view lookups for a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderEntity goodsEntity = goodsList.get(position);

		holder.tvGoodsName.setText(goodsEntity.getName());
		holder.tvGoodsCount.setText("X " + goodsEntity.getGoodsNum());
		// The next lines derive the figures as integers: the integer part of the price times the
		// count, minus the integer part of the total. For a price of 12.5, count "3" and sum 30,
		// the pre-discount price is 12 × 3 = 36 and the discount is 36 − 30 = 6.
		holder.tvGoodsPriceMinus.setText("¥ " + goodsEntity.getPrice().toString());
		// 优惠前价格
		int originalPrice = ((goodsEntity.getPrice().intValue()) * StringUtils.toInt(goodsEntity.getGoodsNum()));
		// 减去的优惠价格
		int discountPrice = originalPrice - goodsEntity.getSumPrice().intValue();

		// 优惠前的价格
		holder.tvGoodsPricePlus.setText("¥ " + originalPrice);
		// 优惠金额
		holder.tvPrePrice.setText("¥ " + discountPrice);

		// The image URL is ConstantsUtil.PhotoUri followed by the entity's path. When the path is
		// null no load starts and the photo a recycled row showed is cleared.
		if (goodsEntity.getImgUrl() != null) {
			// 商品图片
			bitmapUtils.display(holder.imgGoodsPhoto, ConstantsUtil.PhotoUri.concat(goodsEntity.getImgUrl()));
		} else {
			// Clearing the drawable keeps a recycled row from showing another order's photo.
			holder.imgGoodsPhoto.setImageDrawable(null);
		}

		// Each spec entry becomes "name:value" plus three spaces, so entries color/red and size/M
		// give "color:red   size:M   ".
		String detail = "";
		List<GoodsClassEntity> classList = goodsEntity.getGoodsDetails();
		// getGoodsDetails must not return null, since size() is called on it directly.
		for (int i = 0; i < classList.size(); i++) {
			GoodsClassEntity classEntity = classList.get(i);
			detail += classEntity.getName() + ":" + classEntity.getValue() + "   ";
		}

		holder.tvGoodsDetail.setText(detail);
		holder.tvTotalNum.setText(goodsEntity.getGoodsNum());
		holder.tvTotalMoney.setText("￥" + goodsEntity.getSumPrice().toString());
		// The label is reset first because recycled rows keep whatever text and visibility the
		// previous order set.
		holder.btn_msg.setText("");
		holder.btn_msg.setVisibility(View.VISIBLE);
		// 5：已完成，6：退货中，7：已退货，8：退货失败，9：已退款
		switch (goodsEntity.getStatus()) {
		// Awaiting shipment: share and return are offered.
		case 2:
			holder.btn_msg.setText("待发货");
			/** 待发货时可以进行分享 */
			holder.btn_shar.setVisibility(View.VISIBLE);
			holder.btn_back.setVisibility(View.VISIBLE);
			holder.btn_info.setVisibility(View.GONE);
			holder.btn_ok.setVisibility(View.GONE);
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			break;
		
		// Statuses 3 and 6 share one button layout with every action hidden; only the label text
		// differs.
		case 3:
		case 6:
			if(goodsEntity.getStatus() == 3){
				holder.btn_msg.setText("待退款");
			} else {
				holder.btn_msg.setText("退货中"); 
			}
			holder.btn_ok.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_info.setVisibility(View.GONE);
			holder.btn_shar.setVisibility(View.GONE);
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.GONE);
			break;
		// Awaiting receipt: btn_ok here confirms receipt rather than a refund.
		case 4:
			holder.btn_msg.setText("待收货");
			holder.btn_info.setVisibility(View.VISIBLE);
			holder.btn_shar.setVisibility(View.VISIBLE);
			holder.btn_ok.setVisibility(View.VISIBLE);
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			break;
		// Completed orders hide the label and offer info, share, delete and return.
		case 5:
			holder.btn_info.setVisibility(View.VISIBLE);
			holder.btn_shar.setVisibility(View.VISIBLE);
			holder.btn_del.setVisibility(View.VISIBLE);
			holder.btn_back.setVisibility(View.VISIBLE);
			holder.btn_ok.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_msg.setVisibility(View.GONE);
			break;
		// Statuses 7 and 8 hide every action and differ only in label text.
		case 7:
		case 8:
			if(goodsEntity.getStatus() == 7){
				holder.btn_msg.setText("已退货");
			} else {
				holder.btn_msg.setText("退货失败");
			}
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_info.setVisibility(View.GONE);
			holder.btn_shar.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.GONE);
			holder.btn_ok.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			break;
		case 9:
			holder.btn_msg.setText("已退款");
			holder.btn_del.setVisibility(View.VISIBLE);
			holder.btn_info.setVisibility(View.GONE);
			holder.btn_shar.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.GONE);
			holder.btn_ok.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			break;
		// Statuses 10 and 11 offer only btn_ok and btn_cancel, which the handlers below resolve by
		// the same two codes.
		case 10:
		case 11:
			holder.btn_ok.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.VISIBLE);
			holder.btn_info.setVisibility(View.GONE);
			holder.btn_shar.setVisibility(View.GONE);
			holder.btn_del.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.GONE);
			holder.btn_msg.setVisibility(View.GONE);
			break;
		// Any other status leaves the six buttons as the recycled row last set them, with an empty
		// visible label.
		default:
		}
		holder.btn_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 点击订单信息的键 */
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("status", 100);

				// Unlike the other handlers, info and share put the whole OrderEntity under
				// "orderId", not its primary key.
				map.put("orderId", goodsList.get(position));
				listener.getCheckData(map);
			}
		});
		holder.btn_shar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/** 点击分享的键 */
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("status", 0);
				map.put("orderId", goodsList.get(position));
				listener.getCheckData(map);
			}
		});
		// Shown for statuses 4, 10 and 11; status 4 sends 5 straight away, while 10 and 11 go
		// through a confirmation dialog first.
		holder.btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderEntity goodsEntity = goodsList.get(position);
				if (4 == goodsEntity.getStatus()) {// 是否待收货
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", 5);
					map.put("orderId", goodsEntity.getPk());
					listener.getCheckData(map);
				} else {
					/** 确认申请退款 */
					CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder(R.style.dialog_anim_style);
					dialog.setTitle("提示");
					dialog.setMsg("您确定申请退款");
					dialog.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The status is read again when the dialog is confirmed, so 10 sends 3
							// and 11 sends 6, and any other value sends nothing.
							if (10 == goodsList.get(position).getStatus()) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("status", 3);
								map.put("orderId", goodsList.get(position).getPk());
								listener.getCheckData(map);
							} else if (11 == goodsList.get(position).getStatus()) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("status", 6);
								map.put("orderId", goodsList.get(position).getPk());
								listener.getCheckData(map);
							}
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
				}
			}
		});

		// Shown for statuses 2 and 5; on confirmation 2 sends 10 and 5 sends 11, while other
		// statuses send nothing.
		holder.btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 点击退货的键 */
				CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder(R.style.dialog_anim_style);
				dialog.setTitle("提示");
				dialog.setMsg("您确定申请退款");
				dialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 当退货时判断是待发货还是已完成
						if (2 == goodsList.get(position).getStatus()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("status", 10);
							map.put("orderId", goodsList.get(position).getPk());
							listener.getCheckData(map);
						} else if (5 == goodsList.get(position).getStatus()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("status", 11);
							map.put("orderId", goodsList.get(position).getPk());
							listener.getCheckData(map);
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				}).show();
			}
		});

		// Cancelling moves an order back to the status it came from: 11 returns to 5 and 10
		// returns to 2.
		holder.btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/** 点击取消退货 */
				CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder(R.style.dialog_anim_style);
				dialog.setTitle("提示");
				dialog.setMsg("您确定取消退款");
				dialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						OrderEntity goodsEntity = goodsList.get(position);
						if (11 == goodsEntity.getStatus()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("status", 5);
							map.put("orderId", goodsEntity.getPk());
							listener.getCheckData(map);
						} else if (10 == goodsEntity.getStatus()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("status", 2);
							map.put("orderId", goodsEntity.getPk());
							listener.getCheckData(map);
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				}).show();
			}
		});
		// Sends -1 with the primary key and no confirmation dialog.
		holder.btn_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/** 点击删除的键 */
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("status", -1);
				map.put("orderId", goodsList.get(position).getPk());
				listener.getCheckData(map);

			}
		});
		return convertView;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnCheckedChanged(onCheckedChanged listener) {

		this.listener = listener;
	}

	/**
	 * Receives a map whose "status" is 100 for info, 0 for share, -1 for delete, or otherwise the
	 * status code the order should move to.
	 */
	public interface onCheckedChanged {

		void getCheckData(Map<String, Object> map);
	}

	/**
	 * Caches the row's views so recycled rows skip the lookups in getView.
	 */
	public final class ViewHolder {
		private ImageView imgGoodsPhoto;
		private TextView tvGoodsName;
		private TextView tvGoodsDetail;
		private TextView tvGoodsCount;
		private TextView tvGoodsPriceMinus;
		private TextView tvGoodsPricePlus;
		private TextView tvTotalNum;
		private TextView tvTotalMoney;
		private TextView tvPrePrice;
		private TextView btn_msg;
		private Button btn_del;
		private Button btn_back;
		private Button btn_shar;
		private Button btn_info;
		private Button btn_cancel;
		private Button btn_ok;
	}
}
