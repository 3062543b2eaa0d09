/*
 * Lists coupons that can be bought with points and sends an exchange request when the adapter
 * reports a choice. On start, getCouponList asks for the coupons. refresh then builds a
 * UsePointAdapter with this activity as its callback, so getCheckData leads to getCouponAdd. A
 * successful exchange sets RESULT_OK and closes the screen, which tells PointsActivity to reload.
 */
package com.pelnolia.app.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CouponEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.usercenter.adapter.UsePointAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * 用积分兑换优惠券
 * 
 * 
 */
public class UsePointActivity extends BaseActivity implements UsePointAdapter.onCheckedChanged {
	@ViewInject(R.id.lvClass)
	private ListView lvClass; // 优惠券列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_points_use);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("积分数兑换");

		getCouponList(this);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取优惠券列表
	 * 
	 * @param mContext
	 */
	private void getCouponList(Context mContext) {
		showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		// Only the first page, of up to 100 coupons, is fetched; no later pages are requested.
		paramsMap.put("pageIndex", 1);
		paramsMap.put("pageSize", 100);
		Task mTask = new Task(TaskType.TS_CouponList, paramsMap);
		MainService.newTask(mTask);
	}

	/**
	 * 兑换优惠券
	 * 
	 * @param mContext
	 * @param id
	 */
	private void getCouponAdd(Context mContext, String id) {
		showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		// The exchange request needs both the current user's pk and the chosen coupon's pk.
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("pk", id);
		Task mTask = new Task(TaskType.TS_CouponAdd, paramsMap);
		MainService.newTask(mTask);
	}

	@Override
	public void refresh(Object... param) {
		// The progress bar started by either request is hidden here for both the list and the
		// exchange result.
		hideProgressBar();
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_CouponList:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityList = (DatalistResultEntity) param[1];
				if (resultEntityList.getResult() == 0) {
					Toast(getApplicationContext(), resultEntityList.getResultInfo());
					return;
				} else if (resultEntityList.getResult() == 1) {
					List<CouponEntity> resultList = resultEntityList.getDataList();
					UsePointAdapter pointsAdapter = new UsePointAdapter(this, resultList);
					// Registering this activity as the listener routes a selection to
					// getCheckData, and from there to the exchange request.
					pointsAdapter.setOnCheckedChanged(this);
					lvClass.setAdapter(pointsAdapter);
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_CouponAdd:
			if (ConstantsUtil.NetworkStatus) {
				ResultEntity resultEntity = (ResultEntity) param[1];
				// The server message is shown whether or not the exchange succeeded.
				Toast(getApplicationContext(), resultEntity.getResultInfo());
				if (resultEntity.getResult() == 1) {
					// On failure the screen stays open, so another coupon can be chosen; on
					// success the caller reloads its total.
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;

		}
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	public void getCheckData(String id) {
		getCouponAdd(this, id);

	}
}
