/*
 * Shows a user's order items with check boxes and running totals, plus actions to submit or cancel
 * the checked ones. The "type" extra chooses one of two modes. "const_putOrder" shows the list
 * passed in the intent with pulls turned off, while any other value loads pages from the server
 * through MainService tasks. Results come back to refresh(), which uses refreshType (0 first load,
 * 1 pull-down reload, 2 next page) to decide whether to build a new adapter, replace the list or
 * append to it. pageIndex and pageTotal track paging, and the adapter reports check changes
 * through getAllCheckData, which recomputes the totals.
 */
package com.pelnolia.app.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.order.adapter.OrderAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.OtherUtil;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity implements OrderAdapter.onCheckedChanged,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.listCommon) private ListView lvOrder;
	@ViewInject(R.id.tvTotalNum) private TextView tvTotalNum;
	@ViewInject(R.id.tvTotalMoney) private TextView tvTotalMoney;
	@ViewInject(R.id.btnSelectedAllOrder) private Button btnSelectedAllOrder;
	@ViewInject(R.id.btn_cancel) private Button btn_cancel;
	@ViewInject(R.id.listRefreshView) private PullToRefreshView listRefreshView;
	@ViewInject(R.id.llFoot) private LinearLayout llFoot;
	@ViewInject(R.id.llNoData) private LinearLayout llNoData;

	private OrderAdapter mOrderAdapter;
	private List<OrderEntity> goodsList = new ArrayList<OrderEntity>();
	private List<OrderEntity> checkGoodsList = new ArrayList<OrderEntity>();
	/**
	 * Mirrors the select-all button; toggled by the button and overwritten by getAllCheckData when
	 * the adapter reports the combined check state.
	 */
	private boolean isAllCheck = false;
	/**
	 * Holds the "type" extra. It is null when the extra is absent, which selects the
	 * server-loading mode, since only "const_putOrder" is matched.
	 */
	private String getType = "";
	/**
	 * From the "status" extra with a default of 0; sent with each order query.
	 */
	private int status = 0;
	/**
	 * Page last requested or loaded; reset to 1 for reloads and raised by one for footer pulls.
	 */
	private int pageIndex = 1;// 定义为1
	/**
	 * Total pages from the last good reply; a footer pull asks for another page only while
	 * pageIndex is below this value.
	 */
	private int pageTotal = 1;// 定义为1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		ViewUtils.inject(this);
		initView();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("手袋");
		// 0 marks the first load, so its reply builds a new adapter.
		refreshType = 0;
		listRefreshView.setOnHeaderRefreshListener(this);
		listRefreshView.setOnFooterRefreshListener(this);
		getType = this.getIntent().getStringExtra("type");
		status = this.getIntent().getIntExtra("status", 0);
		if ("const_putOrder".equals(getType)) {
			listRefreshView.setEnablePullToRefresh(false);
			listRefreshView.setEnablePullLoadMoreDataStatus(false);
			// In this mode the list is fixed to what the caller passed, such as the orders
			// returned by AllBuyFragment, and no query is made.
			goodsList = (List<OrderEntity>) getIntent().getSerializableExtra("goodsList");
			mOrderAdapter = new OrderAdapter(this, goodsList);
			mOrderAdapter.setOnCheckedChanged(this);
			lvOrder.setAdapter(mOrderAdapter);
		} else {
			listRefreshView.setEnablePullToRefresh(true);
			listRefreshView.setEnablePullLoadMoreDataStatus(true);
			// The buttons and a pull may come before any page does (a first load that fails).
			mOrderAdapter = new OrderAdapter(this, goodsList);
			mOrderAdapter.setOnCheckedChanged(this);
			lvOrder.setAdapter(mOrderAdapter);
			getOrder(this);
		}
	}

	@OnClick({ R.id.btnSelectedAllOrder, R.id.btn_ok, R.id.btn_cancel, })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelectedAllOrder:
			// Toggles the flag, applies it to every row, then asks the adapter to recompute its
			// combined state, which comes back through getAllCheckData.
			if (isAllCheck) {
				isAllCheck = false;
				btnSelectedAllOrder.setBackgroundResource(R.drawable.radiobtn_unselect_bg);
			} else {
				isAllCheck = true;
				btnSelectedAllOrder.setBackgroundResource(R.drawable.radiobtn_select_bg);
			}
			for (int i = 0; i < goodsList.size(); i++) {
				mOrderAdapter.Group_CheckBox(i, isAllCheck);
			}
			mOrderAdapter.updateAllCheckState();
			break;
		case R.id.btn_ok:
			// Only checked items go to SubmitOrderActivity; a RESULT_OK from it reloads page one
			// in onActivityResult.
			checkGoodsList = mOrderAdapter.getCheckedChildren();
			if(checkGoodsList.size() != 0){
				Intent intent = new Intent();
				intent.setClass(this, SubmitOrderActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("goodsList",(Serializable) checkGoodsList);
				intent.putExtras(mBundle);
				this.startActivityForResult(intent, 0);
			}else{
				Toast(getApplicationContext(), "请选择要提交的订单");
			}
			break;
		case R.id.btn_cancel:
			checkGoodsList = mOrderAdapter.getCheckedChildren();
			// Builds a comma-separated list of pks, so items 12, 15 and 20 give "12,15,20". With
			// nothing checked the string is empty and the cancel request is still sent.
			StringBuffer checkStr = new StringBuffer();
			for (int i = 0; i < checkGoodsList.size(); i++) {
				checkStr.append(checkGoodsList.get(i).getPk());
				if (i < checkGoodsList.size() - 1)// 在每个数据之间补一个逗号
					checkStr.append(",");
			}
			delOrder(this, checkStr.toString(), 0);
			break;
		}
	}
	/**
	 * 订单查询
	 */
	public void getOrder(Context mContext) {
		// Asks for 10 items at the current pageIndex, and the status value is sent under both
		// "status" and "type". The reply arrives in refresh() as TS_FindOrder, so callers set
		// refreshType before calling this.
		showProgressBar(mContext,"");
		paramsMap = new HashMap();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("status", status);
		paramsMap.put("type", status);
		paramsMap.put("pageIndex", pageIndex);
		paramsMap.put("pageSize", 10);
		Task mTask = new Task(TaskType.TS_FindOrder,paramsMap);
		MainService.newTask(mTask);
	}
	
	/**
	 * 订单取消
	 */
	public void delOrder(Context mContext,String checkStr,int type) {
		showProgressBar(mContext,"");
		paramsMap = new HashMap();
		// checkStr is the comma-joined pk list built in onClick; type is passed through unchanged,
		// and the cancel button passes 0.
		paramsMap.put("orderitemId", checkStr);
		paramsMap.put("type", type);
		Task mTask = new Task(TaskType.TS_DeleteOrder,paramsMap);
		MainService.newTask(mTask);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the task id and param[1] the result object, which is read only when
		// NetworkStatus is true.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_DeleteOrder:
			if(ConstantsUtil.NetworkStatus){
				ResultEntity resultEntity  = (ResultEntity) param[1];
				Toast(getApplicationContext(), resultEntity.getResultInfo());
				// On success, the fixed-list mode closes the screen, while the paged mode reloads
				// page one as a pull-down refresh.
				if(resultEntity.getResult() == 1){
					if ("const_putOrder".equals(getType)) {
						finish();
					} else {
						refreshType = 1;
						pageIndex = 1;
						getOrder(OrderActivity.this);
						mOrderAdapter.updateAllCheckState();
					}
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_FindOrder:
			// Any reply ends the pull that asked for it. A failed footer pull leaves its page
			// unloaded, so the index steps back; a good reply sets it again below.
			listRefreshView.onHeaderRefreshComplete();
			listRefreshView.onFooterRefreshComplete();
			if (refreshType == 2) pageIndex--;
			if(ConstantsUtil.NetworkStatus){
				DatalistResultEntity resultEntityList  = (DatalistResultEntity) param[1];
				if(resultEntityList.getResult() == 0){
					Toast(getApplicationContext(), resultEntityList.getResultInfo());
				}else if(resultEntityList.getResult() == 1){
					List<OrderEntity> resultList = resultEntityList.getDataList();
					pageIndex = resultEntityList.getPageIndex();
					pageTotal = resultEntityList.getPageTotal();
					// 0 builds a new adapter over the reply, 2 appends the next page to the
					// current list, and 1 replaces the list with page one, resets checks and
					// stamps the header with the update time.
					if (refreshType == 0) {
						goodsList = resultList;
						mOrderAdapter = new OrderAdapter(this, goodsList);
						mOrderAdapter.setOnCheckedChanged(this);
						lvOrder.setAdapter(mOrderAdapter);
					} else if (refreshType == 2) {
						if (null != resultList) {
							goodsList.addAll(resultList);
						}
					} else if (refreshType == 1) {
						goodsList = resultList;
						mOrderAdapter.setCheckedChildren();
						mOrderAdapter.updateAllCheckState();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String currentTime = dateFormat.format(System.currentTimeMillis());
						listRefreshView.onHeaderRefreshComplete("最近更新:" + currentTime);
						listRefreshView.onHeaderRefreshComplete();
					}
					// A null or empty list hides the list and footer and shows the no-data view.
					// Otherwise the adapter gets the current list, unless refreshType 0 has just
					// built a new adapter over it.
					if (goodsList == null || goodsList.size() < 1) {
						llNoData.setVisibility(View.VISIBLE);
						llFoot.setVisibility(View.GONE);
						listRefreshView.setVisibility(View.GONE);
					} else {
						listRefreshView.setVisibility(View.VISIBLE);
						llNoData.setVisibility(View.GONE);
						llFoot.setVisibility(View.VISIBLE);
						// 设置列表显示
						if (refreshType != 0) {
							mOrderAdapter.setList(goodsList);
						}
					}
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	/**
	 * Called by the adapter when checks change. It syncs the select-all button, then recomputes
	 * the count and price totals from the checked items through OtherUtil.
	 */
	@Override
	public void getAllCheckData(boolean isAllCheck) {
		this.isAllCheck = isAllCheck;
		if (isAllCheck)
			btnSelectedAllOrder.setBackgroundResource(R.drawable.radiobtn_select_bg);
		else
			btnSelectedAllOrder.setBackgroundResource(R.drawable.radiobtn_unselect_bg);
		checkGoodsList = mOrderAdapter.getCheckedChildren();
		tvTotalNum.setText(OtherUtil.getOrderTotalCount(checkGoodsList));
		tvTotalMoney.setText("￥"+OtherUtil.getOrderTotalPrice(checkGoodsList));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; any other result leaves the list and checks as they were.
		if (resultCode == RESULT_OK) {
			refreshType = 1;
			pageIndex = 1;
			getOrder(OrderActivity.this);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, with pageIndex 2 and pageTotal 3, page 3 is requested; at 3 of 3 the pull
		// ends with a toast and no request is made.
		refreshType = 2;
		if (pageIndex < pageTotal) {
			pageIndex = pageIndex + 1;
			getOrder(OrderActivity.this);
		} else {
			listRefreshView.onFooterRefreshComplete();
			Toast(getApplicationContext(), "没有更多啦");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page one; the reply replaces the list and clears the checks.
		refreshType = 1;
		pageIndex = 1;
		getOrder(OrderActivity.this);
	}
}
