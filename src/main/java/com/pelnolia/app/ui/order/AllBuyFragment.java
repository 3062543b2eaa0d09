/*
 * Shows the goods passed in the "goodsList" argument, lets the user tick some, and posts the
 * ticked ones to the server as order items. A click first checks login and sets type to 0 or 1,
 * depending on the button. It then copies each checked good into an OrderEntity with quantity "1"
 * and starts a background thread that runs run(). run() posts the request and hands the result to
 * mHandler, whose handleMessage shows the server's message or, when type is 1, opens OrderActivity
 * with the returned orders. The static ConstantsUtil.NetworkStatus flag is set on the worker
 * thread before the message is sent, and it tells handleMessage whether a result object exists.
 */
package com.pelnolia.app.ui.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.order.adapter.AllBuyAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class AllBuyFragment extends BaseFragment implements Runnable {
	@ViewInject(R.id.lvAllBuyGoods) private ListView lvAllBuyGoods;  
	private AllBuyAdapter mAllBuyAdapter;
	/**
	 * Replaced in initView by the argument list and in addOrderInfo by the adapter's own list, so
	 * the check states read here are the ones set in the rows.
	 */
	private List<SceneGoodsThirdEntity> goodsList =  new ArrayList< SceneGoodsThirdEntity >();
	/**
	 * Cleared and refilled on each click before the worker thread starts; run() sends it as the
	 * "goods" parameter.
	 */
	private List<OrderEntity> checkGoodsList =  new ArrayList< OrderEntity >();
	private Task mTask;
	/**
	 * 0 or 1, set by onClick before each request; sent to the server and checked again in
	 * handleMessage to choose between a toast and opening OrderActivity.
	 */
	private int type = 0;
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_all_buy;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initView() {
		// Requires the fragment to be created with a Serializable "goodsList" argument; the
		// adapter is built over this same list.
		goodsList = (List<SceneGoodsThirdEntity>) getArguments().getSerializable("goodsList");
		setHeadBtn();
		setHeadTitle("全部购买");
		mAllBuyAdapter = new AllBuyAdapter(getActivity(), goodsList);
	    lvAllBuyGoods.setAdapter(mAllBuyAdapter);
	}
	/**
	 * Reads the stored login state into the inherited loginOrNo field; when it equals
	 * ConstantsUtil.LoginType_No a toast is shown and false is returned, otherwise true.
	 */
	private boolean isLogin() {
		boolean isLogin = true;
		loginOrNo = InitApplication.mSpUtil.getLoginOrNo();
		if(loginOrNo == ConstantsUtil.LoginType_No){
			isLogin = false;
			Toast(getApplicationContext(), "请先登录");
		}
		return isLogin;
	}

	/**
	 * Runs on the thread started in addOrderInfo. Only TS_AddOrderItem does any work, and any
	 * other task id still sends an empty message. With no network, NetworkStatus is set to false
	 * and the message carries no obj.
	 */
	@SuppressLint("ShowToast")
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		DatalistResultEntity resultEntityGoodsList = null;
		Message message = mHandler.obtainMessage();
		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_AddOrderItem:
				try {
					Thread.sleep(10);
					paramsMap = new HashMap();
					paramsMap.put("goods", checkGoodsList);
					paramsMap.put("type", type);
					// Needs a stored user entity; the request carries the checked goods, the
					// button type and that user's pk.
					paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
					resultEntityGoodsList = HttpInterface
							.postDataListHttpInf(paramsMap, ConstantsUtil.AddOrderItem,OrderEntity.class);
					message.obj = resultEntityGoodsList;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else ConstantsUtil.NetworkStatus = false;
		// what is set on every path, including no network, so handleMessage can match the task id
		// even when no request was made.
		message.what = mTask.getTaskID();
		mHandler.sendMessage(message);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dropped when the fragment was destroyed (screen left or rebuilt) before the result came.
		if (getActivity() == null) return false;
		hideProgressBar();
		switch (msg.what) {
		case TaskType.TS_AddOrderItem:
			if(ConstantsUtil.NetworkStatus){
				DatalistResultEntity	resultEntityGoodsList=(DatalistResultEntity)msg.obj;
				// Only results 0 and 1 are handled; any other value shows nothing.
				if(resultEntityGoodsList.getResult() == 0){
					Toast(getApplicationContext(), resultEntityGoodsList.getResultInfo());
				}else if(resultEntityGoodsList.getResult() == 1){
					// Type 1 opens OrderActivity in its "const_putOrder" mode with the returned
					// orders and status 1; type 0 only shows the server's message.
					if(type == 1){
						List<OrderEntity> orderList=(ArrayList<OrderEntity>)resultEntityGoodsList.getDataList();
						Bundle mBundle = new Bundle();
						mBundle.putString("type", "const_putOrder");
						mBundle.putInt("status", 1);
						mBundle.putSerializable("goodsList", (Serializable) orderList);
						openActivity(OrderActivity.class, mBundle);
					}else{
						Toast(getApplicationContext(), resultEntityGoodsList.getResultInfo());
					}	
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@OnClick({ R.id.btn_add_handbag, R.id.btn_buy_now })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_handbag:
			if(isLogin()){
				type = 0;
				addOrderInfo();
			}
			break;
		case R.id.btn_buy_now:
			if(isLogin()){
				type = 1;
				addOrderInfo();
			}
			break;
		}
	}
	
	/**
	 * Walks the adapter's list. For example, with three goods where the first and third are
	 * checked, checkGoodsList gets two entries, each with quantity "1" and sumPrice equal to that
	 * good's price. With nothing checked, no thread starts and a toast is shown.
	 */
	private void addOrderInfo() {
		checkGoodsList.clear();
		goodsList = mAllBuyAdapter.goodsList;
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).isChecked()) {
				OrderEntity entity = new OrderEntity();
				entity.setGoodsId(goodsList.get(i).getGoodsId());
				entity.setGoodsDetails(goodsList.get(i).getGoodsDetails());
				entity.setSumPrice(goodsList.get(i).getGoodsPrice());
				entity.setGoodsNum("1");
				checkGoodsList.add(entity);
			}
		}
		if (checkGoodsList.size() > 0) {
			mTask = new Task(TaskType.TS_AddOrderItem);
			// Shown before the thread starts and hidden by handleMessage when the result message
			// arrives.
			showProgressBar(getActivity(), "");
			Thread mThread = new Thread(this);
			mThread.start();
		} else {
			Toast(getApplicationContext(), "请选择要购买的商品");
		}
	}

	@Override
	protected boolean validateData() {
		return false;
	};
}
