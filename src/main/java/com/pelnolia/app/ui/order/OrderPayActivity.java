/*
 * Collects the payment method, sends one payment request built from the order's fields, and closes
 * once the reply confirms it. Control runs from onClick, which posts a task to MainService, to
 * refresh, which receives the reply and hides the progress bar shown at click time.
 */
package com.pelnolia.app.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.utils.ConstantsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 订单支付: shows the amount of the order SubmitOrderActivity made and pays it through task 700.
 * The extra "order" reuses fields: sumPrice is the amount, goodsId the coupon id, name the
 * "_"-joined order item ids. Returns RESULT_OK once the payment answers result 1.
 */
public class OrderPayActivity extends BaseActivity {

	@ViewInject(R.id.tvTotalMoney) private TextView tvTotalMoney;
	@ViewInject(R.id.rbtn_wxPay) private RadioButton rbtn_wxPay;

	/**
	 * Set once in initView from the intent and read in onClick, so the screen needs the extra to
	 * be present when it opens.
	 */
	private OrderEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("订单支付");
		order = (OrderEntity) getIntent().getSerializableExtra("order");
		tvTotalMoney.setText("￥" + order.getSumPrice());
	}

	@Override
	@OnClick({ R.id.btn_order_pay })
	public void onClick(View v) {
		// The progress bar stays up until refresh runs for this task.
		showProgressBar(this, getString(R.string.getting_prepayid));
		// paramsMap is inherited from BaseActivity; a fresh map on each click keeps earlier values
		// out of the request.
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", order.getPk());// 订单id
		paramsMap.put("orderitemId", order.getName());// 订单项id
		paramsMap.put("money", order.getSumPrice());// 付款总额
		paramsMap.put("couponId", order.getGoodsId());// 优惠券id
		// Any state other than the WeChat button being checked sends aliPay.
		paramsMap.put("payType", rbtn_wxPay.isChecked() ? "wxPay" : "aliPay");
		MainService.newTask(new Task(TaskType.TS_AliPayInfo, paramsMap));
	}

	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the task type; param[1] is the ResultEntity when the network was available.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_AliPayInfo:
			// The network flag is read first, because param[1] is cast only when the flag is set.
			if (ConstantsUtil.NetworkStatus) {
				ResultEntity resultEntity = (ResultEntity) param[1];
				// Result 1 ends the screen with RESULT_OK. Any other result shows the server
				// message and leaves the screen open for another try.
				if (resultEntity.getResult() == 1) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		// Not called here; onClick sends the request without any check.
		return false;
	}
}
