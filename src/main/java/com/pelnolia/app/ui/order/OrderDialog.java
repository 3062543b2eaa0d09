/*
 * Wraps a bottom-aligned Dialog that shows an order's shipping company, tracking number, seller
 * phones and seller address. builder() inflates the layout, finds the views and shows the dialog
 * at once with empty fields; show(entity) then fills in the text and shows it again. builder()
 * must run before show(), since show() uses the dialog and views that builder() creates. The close
 * image only dismisses the dialog.
 */
package com.pelnolia.app.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;

public class OrderDialog {

	private Dialog dialog;
	private LinearLayout lL_order_info;
	private TextView order_dialog_name,order_dialog_code,order_dialog_phone,order_dialog_address;
    private ImageView alertOk_btn ;
	private Display display;
	private Context context;

	@SuppressWarnings("deprecation")
	public OrderDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	/**
	 * Returns this so calls can be chained, as in new OrderDialog(ctx).builder().show(entity).
	 */
	public OrderDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.order_dialog, null);
		lL_order_info = (LinearLayout) view.findViewById(R.id.lL_order_info);
		order_dialog_name = (TextView) view.findViewById(R.id.order_dialog_name);
		order_dialog_code = (TextView) view.findViewById(R.id.order_dialog_code);
		order_dialog_phone = (TextView) view.findViewById(R.id.order_dialog_phone);
		order_dialog_address = (TextView) view.findViewById(R.id.order_dialog_address);
		alertOk_btn = (ImageView) view.findViewById(R.id.alertOk_btn);
		lL_order_info.setVisibility(View.VISIBLE);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		// Full screen width, with the height wrapping the content.
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		//显示对话框
		dialog.show();
		// 设置控件的监听
		alertOk_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}
	
	public void show(OrderEntity entity) {
		// Each field is a fixed label followed by the entity's value; the seller's phone and
		// landline share one line, separated by spaces.
		order_dialog_name.setText("快递公司：" + entity.getTrackingCompany());
		order_dialog_code.setText("快递单号：" + entity.getTrackingNum());
		order_dialog_phone.setText("商家电话：" + entity.getSellerPhone() + "    " + entity.getSellerLandline());
		order_dialog_address.setText("商家地址：" + entity.getSellerAddress());
		dialog.show();
	}
}
