/*
 * Shows a paged list of the user's orders, taken either whole from the launching intent (type
 * "const_putOrder") or from the server for the status passed in the intent. getOrder, updateOrder
 * and delOrder each queue a Task on MainService, and every reply comes back through refresh, which
 * switches on the task type. The shared refreshType field tells refresh how to merge a page: 0 is
 * the first load, 1 is a pull-down reload of page 1, and 2 is a load-more that appends the next
 * page. The pull callbacks must set refreshType and pageIndex before calling getOrder. Row actions
 * from the adapter arrive in getCheckData.
 */
package com.pelnolia.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.InitApplication;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.OrderEntity;
import com.pelnolia.app.entity.ResultEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.order.adapter.OrderFlowAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 */
public class OrderFlowActivity extends BaseActivity implements OrderFlowAdapter.onCheckedChanged,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.listRefreshView)
	private PullToRefreshView listRefreshView;// 下拉刷新
	@ViewInject(R.id.listCommon)
	private ListView lvOrder;// 订单列表
	@ViewInject(R.id.llFoot)
	private LinearLayout llFoot;
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;// 没有数据

	private OrderFlowAdapter mOrderAdapter;
	/**
	 * Status filter read from the intent and sent to the server as both status and type; any value
	 * other than 2, 5 or 3 keeps the plain title.
	 */
	private int findForStatus = 0; //2待收 3售后 5完成
	/**
	 * Rows held by the adapter: replaced on a first load or pull-down, appended to on load-more.
	 */
	private List<OrderEntity> goodsList = new ArrayList<OrderEntity>();
	/**
	 * 1-based page last requested; pageTotal comes from the server reply and bounds load-more.
	 */
	private int pageIndex = 1;
	private int pageTotal = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.common_list);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		setHeadTitle("订单");
		listRefreshView.setEnablePullToRefresh(true);
		listRefreshView.setEnablePullLoadMoreDataStatus(true);
		listRefreshView.setOnHeaderRefreshListener(this);
		listRefreshView.setOnFooterRefreshListener(this);
		// The first request is a plain load, so refresh builds the adapter instead of appending to
		// one.
		refreshType = 0;
		llFoot.setVisibility(View.GONE);

		String type = getIntent().getStringExtra("type");
		findForStatus =  getIntent().getIntExtra("status",0);
		// In this branch the rows come from the intent and no request is sent; findForStatus is 0
		// when the intent has no status.
		if("const_putOrder".equals(type)){
			goodsList = (List<OrderEntity>) getIntent().getSerializableExtra("goodsList");
			mOrderAdapter = new OrderFlowAdapter(OrderFlowActivity.this, goodsList);
			lvOrder.setAdapter(mOrderAdapter);
		}else{
			if(findForStatus==2) setHeadTitle("待收");
			else if(findForStatus==5) setHeadTitle("完成");
			else if(findForStatus==3) setHeadTitle("售后");
			getOrder(OrderFlowActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * Asks for one page of 10 orders at the current pageIndex; callers set pageIndex and
	 * refreshType first, because refresh reads both when the reply arrives.
	 */
	public void getOrder(Context mContext) {
		showProgressBar(mContext,"");
		// 以键值对的形式传递参数(http请求参数)
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", InitApplication.mSpUtil.getUserEntity().getPk());
		paramsMap.put("status", findForStatus);
		paramsMap.put("type", findForStatus);
		paramsMap.put("pageIndex", pageIndex);
		paramsMap.put("pageSize", 10);

		// 封装http请求任务对象，准备发出请求
		Task mTask = new Task(TaskType.TS_FindOrder, paramsMap);

		// 提交任务
		MainService.newTask(mTask);
	}

	/**
	 * Sends a new status for one order item; a successful reply makes refresh reload page 1.
	 */
	public void updateOrder(int status, String orderId) {
		showProgressBar(this,"");
		// 以键值对的形式传递参数(http请求参数)
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("status", status);
		paramsMap.put("orderitemId", orderId);

		// 封装http请求任务对象，准备发出请求
		Task mTask = new Task(TaskType.TS_UpdateOrderItem, paramsMap);

		// 提交任务
		MainService.newTask(mTask);
	}
	/**
	 * getCheckData passes type 1; a successful reply reloads page 1 in the same way as an update.
	 */
	public void delOrder(Context mContext, String checkStr,int type) {
		showProgressBar(mContext, "");
		// 以键值对的形式传递参数(http请求参数)
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderitemId", checkStr);
		paramsMap.put("type", type);

		// 封装http请求任务对象，准备发出请求
		Task mTask = new Task(TaskType.TS_DeleteOrder, paramsMap);

		// 提交任务
		MainService.newTask(mTask);
	}

	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		// param[0] is the task type; param[1] holds the reply object and is read only while
		// ConstantsUtil.NetworkStatus is true.
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_FindOrder:
			// Any reply ends the pull that asked for it. A failed load-more leaves its page unloaded,
			// so the index steps back; a good reply sets it again below.
			listRefreshView.onHeaderRefreshComplete();
			listRefreshView.onFooterRefreshComplete();
			// Example: with pageIndex 1 and pageTotal 3, a load-more requests page 2; here the
			// index drops back to 1, a result of 1 sets it to 2 from the reply, and a failure
			// leaves it at 1, so the next pull asks for page 2 again.
			if (refreshType == 2) pageIndex--;
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityList = (DatalistResultEntity) param[1];
				// Result 0 shows the server's message and leaves the list as it was; other result
				// codes change nothing.
				if (resultEntityList.getResult() == 0) {
					Toast(getApplicationContext(), resultEntityList.getResultInfo());
				} else if (resultEntityList.getResult() == 1) {
					List<OrderEntity> resultList = resultEntityList.getDataList();
					pageIndex = resultEntityList.getPageIndex();
					pageTotal = resultEntityList.getPageTotal();

					//刷新数据
					if (refreshType == 0 || mOrderAdapter == null) {
						// A first load (or the first good reply after it failed) replaces the list
						// reference, so rows from any earlier page are dropped.
						goodsList = resultList;
						// 初始化适配器
						mOrderAdapter = new OrderFlowAdapter(OrderFlowActivity.this, goodsList);
						mOrderAdapter.setOnCheckedChanged(this);
						lvOrder.setAdapter(mOrderAdapter);
					} else if (refreshType == 2) {
						// A null page on load-more keeps the rows already shown.
						if (resultList != null) {
							goodsList.addAll(resultList);
						}
					} else if (refreshType == 1) {
						// 最新
						goodsList = resultList;
						// 下拉刷新
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String date = format.format(System.currentTimeMillis());
						listRefreshView.onHeaderRefreshComplete("最近更新:" + date);
						listRefreshView.onHeaderRefreshComplete();
					}

					// A null or empty list swaps the list view for the no-data view. The adapter
					// built in the first branch already holds goodsList, so setList is needed only
					// after a reload or an append.
					if (goodsList != null && goodsList.size() >= 1) {
						listRefreshView.setVisibility(View.VISIBLE);
						llNoData.setVisibility(View.GONE);
						if (refreshType != 0) {
							mOrderAdapter.setList(goodsList);
						}
					} else {
						llNoData.setVisibility(View.VISIBLE);
						listRefreshView.setVisibility(View.GONE);
					}
				}
			} else {//没有网络
				Toast(getApplicationContext(), R.string.app_network);
			}

			break;
		case TaskType.TS_UpdateOrderItem:
			if (ConstantsUtil.NetworkStatus) {
				ResultEntity resultEntity = (ResultEntity) param[1];
				Toast(getApplicationContext(), resultEntity.getResultInfo());
				// On success, reload page 1 the way a pull-down does, so the row shows its new
				// status.
				if(resultEntity.getResult()==1) {
					refreshType =1;
					pageIndex=1;
					getOrder(OrderFlowActivity.this);
				}
			}
			else //没有网络
				Toast(getApplicationContext(), R.string.app_network);
			break;

		case TaskType.TS_DeleteOrder:
			if (ConstantsUtil.NetworkStatus) {
				ResultEntity resultEntity = (ResultEntity) param[1];
				Toast(getApplicationContext(), resultEntity.getResultInfo());
				// Same reload as after an update, so the list matches the server after the delete.
				if(resultEntity.getResult()==1) {
					refreshType =1;
					pageIndex=1;
					getOrder(OrderFlowActivity.this);
				}
			}
			else //没有网络
				Toast(getApplicationContext(), R.string.app_network);
			break;
		
		}

	}

	@Override
	protected boolean validateData() {
		return false;
	}

	/**
	 * Last order handed to the share dialog.
	 */
	private OrderEntity shareOrderEntity;
	@Override
	public void getCheckData(Map<String, Object> mapData) {
		// Status -1 deletes, 0 shares, 100 shows order details, and any other value is sent as the
		// new status. For 0 and 100 the "orderId" entry holds an OrderEntity; otherwise it holds a
		// String id. Example: status 2 calls updateOrder(2, id). A missing status entry fails the
		// unboxing cast.
		int updateForStatus =  (int)mapData.get("status");
		if(-1==updateForStatus){//删除
			String orderId = (String) mapData.get("orderId");
			delOrder(OrderFlowActivity.this, orderId,1);
		}else if(updateForStatus==0){//分享
			shareOrderEntity = (OrderEntity) mapData.get("orderId");
			new ShareDialog(OrderFlowActivity.this)
					.builder(OrderFlowActivity.this,shareOrderEntity);
		}else if(100==updateForStatus){//弹出订单信息
			OrderEntity infoOrderEntity = (OrderEntity) mapData.get("orderId");
			OrderDialog mDialog = new OrderDialog(OrderFlowActivity.this).builder();
			mDialog.show(infoOrderEntity);
		}else {//更新状态
			String orderId = (String) mapData.get("orderId");
			updateOrder(updateForStatus, orderId);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		//上拉加载更多
		refreshType = 2;
		// Asks for a page only while one remains; on the last page the footer closes at once and
		// no request goes out, though refreshType is already 2.
		if (pageIndex < pageTotal) {
			pageIndex++;
			getOrder(OrderFlowActivity.this);
		} else {
			listRefreshView.onFooterRefreshComplete();
			Toast(getApplicationContext(), "没有更多啦");
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		//下拉最新
		refreshType = 1;
		// Pull-down always restarts at page 1, and refresh replaces the whole list with that page.
		pageIndex =1;
		getOrder(OrderFlowActivity.this);
	}

}
