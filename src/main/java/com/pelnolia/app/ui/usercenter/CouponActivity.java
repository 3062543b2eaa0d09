/*
 * Shows the signed-in user's coupons in a list. initView queues a TS_GetCoupon task on MainService
 * right away, with the user's key and type 1. refresh receives the result and, when it is 1,
 * builds a new CouponAdapter from the returned list. A result of 0 shows the server message, and a
 * lost network shows only a network toast, leaving the list empty.
 */
package com.pelnolia.app.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.usercenter.adapter.CouponAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描   述:优惠券列表
 */
@SuppressWarnings("unused")
public class CouponActivity extends BaseActivity {
	@ViewInject(R.id.lvcustomSelect)
	private ListView lvcustomSelect;
	private CouponAdapter couponAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("优惠券");
		getCoupon(CouponActivity.this);
	}

	@Override
	public void onClick(View arg0) {

	}
	public void getCoupon(Context mContext){
		// An empty message shows a bare progress bar; refresh hides it whatever the result.
		showProgressBar( mContext, "" );
		paramsMap = new HashMap<String,Object>();
		paramsMap.put( "userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("type", 1);
		Task mTask = new Task( TaskType.TS_GetCoupon, paramsMap );
		MainService.newTask( mTask );
	}
	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] names the finished task and param[1] holds its DatalistResultEntity; refresh
		// relies on that order.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_GetCoupon://优惠卷列表
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityCouponList  = (DatalistResultEntity) param[1];
				if (resultEntityCouponList.getResult() == 0) {
					Toast(getApplicationContext(), resultEntityCouponList.getResultInfo());
				} else if (resultEntityCouponList.getResult() == 1) {
					// Each successful load swaps in a new adapter around the returned list instead
					// of updating the old one.
					List<CouponEntity> couponList=(ArrayList<CouponEntity>)resultEntityCouponList.getDataList();
					couponAdapter=new CouponAdapter(CouponActivity.this, couponList);
					lvcustomSelect.setAdapter(couponAdapter);
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		// Not consulted within this class; the screen has no input to check.
		return false;
	}

}
