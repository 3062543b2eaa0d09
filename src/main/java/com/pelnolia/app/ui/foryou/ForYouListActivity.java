/*
 * Shows a paged list of recommended items for one ForYouEntity class and opens
 * ForYouContentActivity for a tapped row. Each page is requested by queuing a TS_GetForYouList
 * task through MainService with the class pk, pageIndex and a page size of 10, and refresh
 * receives the result. The inherited refreshType records why a request was made: 0 for the first
 * load, 1 for a header pull that reloads page 1, and 2 for a footer pull that asks for the next
 * page. pageIndex and pageTotal come back from the server and decide whether a footer pull may
 * load more.
 */
package com.pelnolia.app.ui.foryou;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnolia.app.BaseActivity;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.logic.MainService;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.foryou.adapter.NewsAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ForYouListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	
	@ViewInject(R.id.listRefreshView)
	private PullToRefreshView listRefreshView;
	
	@ViewInject(R.id.llFoot)
	private LinearLayout llFoot;

	@ViewInject(R.id.listCommon)
	private ListView lvCommon;
	
	/**
	 * Read from the "entity" extra, which ForYouCategoryFragment puts; its pk selects the class
	 * and its name becomes the title.
	 */
	private ForYouEntity forYouEntity;
	
	/**
	 * Pages are counted from 1.
	 */
	private int pageIndex=1;
	/**
	 * Starts at 1, so a footer pull before any result arrives finds 1 < 1 false and reports no
	 * more.
	 */
	private int pageTotal=1;
	
	private NewsAdapter newsAdapter;
	/**
	 * The list the adapter shows; onItemClick reads the tapped row's item from it.
	 */
	private List<ForYouEntity> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		initSystemBarColor();
		initTitleBar();
		setHeadBtn();
		llFoot.setVisibility(View.GONE);
		// 0 marks the first load, so refresh builds the adapter instead of appending or replacing.
		refreshType=0;

		listRefreshView.setOnHeaderRefreshListener(this);
		listRefreshView.setOnFooterRefreshListener(this);
		listRefreshView.setEnablePullToRefresh(true);
		listRefreshView.setEnablePullLoadMoreDataStatus(true);
		
		forYouEntity=(ForYouEntity)(getIntent().getExtras().getSerializable("entity"));
		setHeadTitle(forYouEntity.getName());
		getForYouList(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 异步加载推荐列表
	 * @param mContext
	 */
	public void getForYouList(Context mContext) {
		showProgressBar(mContext, "");
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("recommendClassId", forYouEntity.getPk());
		paramsMap.put("pageIndex", pageIndex);
		// Each request asks for 10 items.
		paramsMap.put("pageSize", 10);
		Task mTask = new Task(TaskType.TS_GetForYouList, paramsMap);
		MainService.newTask(mTask);
	}
	
	/**
	 * 任务回调
	 */
	@Override
	public void refresh(Object... param) {
		hideProgressBar();
		Integer type = (Integer) param[0];
		switch (type) {		
		case TaskType.TS_GetForYouList:
			// Every outcome ends the pull that started this request. A failed pull-up gives its page
			// back; on success pageIndex is taken from the server below.
			listRefreshView.onHeaderRefreshComplete();
			listRefreshView.onFooterRefreshComplete();
			if(refreshType==2) pageIndex--;
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntity = (DatalistResultEntity) param[1];
				if (resultEntity.getResult() == 0) {
					Toast(getApplicationContext(), resultEntity.getResultInfo());
				} else if (resultEntity.getResult() == 1) {
					List<ForYouEntity> resultList=resultEntity.getDataList();
					// Worked case: a footer pull from page 2 sends page 3; refresh first drops
					// pageIndex back to 2, then a successful reply sets it from the server,
					// normally 3.
					pageIndex=resultEntity.getPageIndex();
					pageTotal=resultEntity.getPageTotal();
					if(refreshType==0 || newsAdapter==null){
						// 第一次加载, or the first that succeeds
						list=resultList;
						newsAdapter=new NewsAdapter(ForYouListActivity.this, list);
						lvCommon.setAdapter(newsAdapter);
					}else if(refreshType==2){
						// 上拉刷新,数据加到后面
						if(resultList!=null){
							// Appends to the list object the adapter was built on; setList below
							// passes it to the adapter again.
							list.addAll(resultList);
						}
					}else if(refreshType==1){
						// 下拉刷新,重新加载数据; a null page keeps the rows, as setList does
						if(resultList!=null) list=resultList;						
						// The header label shows the time of this reload, formatted in the
						// device's default time zone.
						SimpleDateFormat sdf1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String currentTime = sdf1.format(System.currentTimeMillis());

						listRefreshView.onHeaderRefreshComplete("最近更新:"
										+ currentTime);
						listRefreshView.onHeaderRefreshComplete();
					}
					// The first successful load built the adapter on list. Later loads only pass
					// the current list to it.
					if(refreshType!=0){
						newsAdapter.setList(list);
					}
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
	@OnItemClick(R.id.listCommon)
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Bundle bundle = new Bundle();
		// The tapped row's pk is sent as "recommendContentId", the key ForYouContentActivity
		// reads.
		bundle.putString("recommendContentId", list.get(index).getPk());
		openActivity(ForYouContentActivity.class, bundle);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Set before the check, so a reply that is still in flight is handled as a pull-up.
		refreshType=2;
		// Worked case: at page 2 of 3, pageIndex becomes 3 and is requested; at page 3 of 3 the
		// footer closes and "no more" is shown without a request.
		if(pageIndex<pageTotal){
			pageIndex++;
			getForYouList(this);
		}else{
			listRefreshView.onFooterRefreshComplete();
			Toast(getApplicationContext(),"没有更多啦");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshType=1;
		// Reset to 1 so a header pull always reloads from the first page; refreshType 1 makes
		// refresh replace the rows.
		pageIndex=1;
		getForYouList(this);
	}

}
