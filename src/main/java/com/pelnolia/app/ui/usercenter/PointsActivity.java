/*
 * Shows the signed-in user's points total and then the list of point records, and opens the coupon
 * exchange screen. Each request is sent as a Task through MainService, and its result comes back
 * into refresh, where param[0] picks the branch. The flow is a chain: initView asks for the total,
 * and a parsed total then triggers the list request. Returning from UsePointActivity with
 * RESULT_OK starts the chain again. The static mPoints keeps the last parsed total for
 * validateData.
 */
package com.pelnolia.app.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OneResultEntity;
import com.pelnolia.app.entity.PointsEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.usercenter.adapter.PointsAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

/**
 * 查看积分
 * 
 */
public class PointsActivity extends BaseActivity {
	@ViewInject(R.id.pointsNum)
	private TextView pointsNum; // 显示积分
	@ViewInject(R.id.lvClass)
	private ListView lvClass; // 积分列表
	@ViewInject(R.id.llpoint_display)
	private LinearLayout llpoint_display;
	/**
	 * Static, so the value is shared by all instances and outlives this screen; it changes only
	 * when a total response carries a non-null value.
	 */
	public static int mPoints = 0; // 当前用户积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_points);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("积分数");

		// Only the total is requested here; the list request is chained from refresh after a total
		// has been parsed.
		getPointsNum(this);



	}

	@Override
	@OnClick({ R.id.tvpoint_display, R.id.btn_submit_point })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvpoint_display: // 切换显示/隐藏
			if (llpoint_display.getVisibility() == View.VISIBLE) {
				llpoint_display.setVisibility(View.GONE);
			} else {
				llpoint_display.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_submit_point: // 积分兑换的优惠券
			Intent intent = new Intent();
			intent.setClass(this, UsePointActivity.class);
			// Request code 0 is never checked in onActivityResult, so any RESULT_OK return
			// triggers a reload.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户积分
	 * 
	 * @param mContext
	 */
	private void getPointsNum(Context mContext) {
		showProgressBar(mContext, "");
		// paramsMap is an inherited field; each request replaces it with a new map instead of
		// reusing the old one.
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		Task mTask = new Task(TaskType.TS_GetPointsNum, paramsMap);
		MainService.newTask(mTask);
	}

	/**
	 * 获取积分列表
	 * 
	 * @param mContext
	 */
	private void getPoints(Context mContext) {

		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		Task mTask = new Task(TaskType.TS_GetPoints, paramsMap);
		MainService.newTask(mTask);
	}

	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the task type and param[1] the result entity, which each case casts to its
		// own type.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_GetPointsNum:
			if (ConstantsUtil.NetworkStatus) {
				OneResultEntity resultEntity = (OneResultEntity) param[1];
				if (resultEntity.getResult() == 1) {
					PointsEntity entity = (PointsEntity) resultEntity.getEntity();
					if (entity != null && entity.getPointsNum() != null) {
						// The same string is parsed into mPoints and shown as text, so "120" gives
						// mPoints 120 and the label 120. The list is requested only on this path,
						// so when the total is missing the label shows 0 and no list is fetched.
						mPoints = Integer.parseInt(entity.getPointsNum());
						pointsNum.setText(entity.getPointsNum());
						getPoints(this);
					} else {
						pointsNum.setText("0");
					}
				} else {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_GetPoints:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityList = (DatalistResultEntity) param[1];
				// Result 0 shows the server message; any code other than 0 or 1 is ignored without
				// feedback.
				if (resultEntityList.getResult() == 0) {
					Toast(getApplicationContext(), resultEntityList.getResultInfo());
					return;
				} else if (resultEntityList.getResult() == 1) {
					List<PointsEntity> resultList = resultEntityList.getDataList();
					PointsAdapter pointsAdapter = new PointsAdapter(this, resultList);

					lvClass.setAdapter(pointsAdapter);
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
	}

	@Override
	protected boolean validateData() {
		boolean flag = true;
		// Only a positive total passes, so 0 or a negative value gives false.
		if (mPoints <= 0) {
			flag = false;
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UsePointActivity sets RESULT_OK after a successful exchange, so only that case reloads
		// the total, and through it the list.
		if (Activity.RESULT_OK == resultCode) {
			// 返回时刷新
			getPointsNum(this);
		}
	}
}
