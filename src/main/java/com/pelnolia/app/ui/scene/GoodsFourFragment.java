/*
 * Lists goods in a paged grid, either for a scene (a SceneGoodsThirdEntity, queried by classId) or
 * for a category (a CategoryEntity, queried by classId or brandId), as chosen by the "type"
 * argument. initView, a header pull and a footer pull each start a thread running run, which
 * fetches one page of ten at the current pageIndex. handleMessage then builds, replaces or extends
 * goodsList according to refreshType (0 first load, 1 refresh, 2 load more) and stores the page
 * index and total sent by the server. Tapping a cell opens GoodsDetailsFragment for that item.
 */
package com.pelnolia.app.ui.scene;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.entity.CategoryGoodsFourEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.SceneGoodsThirdEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.scene.adapter.GoodsFourClassGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.utils.StringUtils;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 第四级分类目录  & 场景
 */
public class GoodsFourFragment extends BaseFragment implements Runnable, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	@ViewInject(R.id.gvGoods)
	private GridView gvGoods;
	@ViewInject(R.id.listRefreshView)
	private PullToRefreshView listRefreshView;
	
	private GoodsFourClassGridAdapter mGoodsFourClassGridAdapter;
	
	private CategoryEntity categoryGoodsEntity;
	private SceneGoodsThirdEntity sceneGoodsEntity;
	private String type;
	/**
	 * Backing list of the grid. onItemClick indexes it by grid position, so it must stay the list
	 * the adapter shows.
	 */
	private List<CategoryGoodsFourEntity> goodsList = new ArrayList<CategoryGoodsFourEntity>();
	
	/**
	 * Page last requested, starting at 1.
	 */
	private int pageIndex=1;
	/**
	 * Starts at 1, so a footer pull before any successful response finds no further page.
	 */
	private int pageTotal=1;
	
	private Task mTask ;
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_goods_four;
	}
	
	@Override
	protected void initView() {
		Bundle args=getArguments();
		type=args.getString("type");
		// Both entities come from the "goods" key. A type other than these two sets neither entity
		// and no title.
		if(type.equals("const_scene")){
			sceneGoodsEntity=(SceneGoodsThirdEntity) args.getSerializable("goods");
		}else if(type.equals("const_category")){
			categoryGoodsEntity=(CategoryEntity) args.getSerializable("goods");
		}
		setHeadBtn();
		if(type.equals("const_scene")){
			setHeadTitle(sceneGoodsEntity.getGoodsName());
		}else if(type.equals("const_category")){
			setHeadTitle(categoryGoodsEntity.getName());
		}
		refreshType=0;
		// The view is rebuilt on return from the back stack: the list loads again from page 1.
		pageIndex=1;
		listRefreshView.setOnHeaderRefreshListener(this);
		listRefreshView.setOnFooterRefreshListener(this);
		listRefreshView.setEnablePullToRefresh(true);
		listRefreshView.setEnablePullLoadMoreDataStatus(true);
		
		// This is the only task the fragment runs. The footer and header pulls reuse it without
		// resetting mTask.
		mTask = new Task(TaskType.TS_GetCategoryGoods);
		this.showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
		
	}
	
	public void run() {
		Message message = mHandler.obtainMessage();
		if(NetUtil.isNetworkConnected(getActivity())){
			ConstantsUtil.NetworkStatus = true;
				switch (mTask.getTaskID()) {
				case TaskType.TS_GetCategoryGoods:
					try {
						
						Thread.sleep(10);
						paramsMap = new HashMap<String, Object>();
						if(type.equals("const_scene")){
							paramsMap.put("classId",sceneGoodsEntity.getClassId());
						}else if(type.equals("const_category")){
							// A category with a parentId is queried by classId, and one without a
							// parentId by brandId. Both use its pk.
							if(StringUtils.isNotNull(categoryGoodsEntity.getParentId())){
								paramsMap.put("classId",categoryGoodsEntity.getPk());
							}else{
								paramsMap.put("brandId",categoryGoodsEntity.getPk());
							}
						}
						paramsMap.put("pageIndex",pageIndex);
						// Fixed page size of ten, which paging relies on when it counts pages
						// through pageIndex.
						paramsMap.put("pageSize",10);
						DatalistResultEntity resultGetGoodsClass = HttpInterface.getDataListHttpInf(paramsMap, ConstantsUtil.GetGoodsCategory, CategoryGoodsFourEntity.class);
						message.obj = resultGetGoodsClass;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			}else{
				ConstantsUtil.NetworkStatus = false;
			}
			message.what = mTask.getTaskID();
			mHandler.sendMessage(message);
	}
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dropped when the fragment was destroyed (screen left or rebuilt) before the result came.
		if (getActivity() == null) return false;
		hideProgressBar();
		switch (msg.what) {
		case TaskType.TS_GetCategoryGoods:
			// Every outcome ends the pull that started this request. A failed load-more gives its
			// page back; on success pageIndex is taken from the server below.
			listRefreshView.onHeaderRefreshComplete();
			listRefreshView.onFooterRefreshComplete();
			if(refreshType == 2) pageIndex--;
			if(ConstantsUtil.NetworkStatus){
				DatalistResultEntity resultEntityList = (DatalistResultEntity) msg.obj;
				if(resultEntityList.getResult() == 0){
					Toast(getApplicationContext(), resultEntityList.getResultInfo());
				}else if(resultEntityList.getResult() == 1){
					List<CategoryGoodsFourEntity> resultList=(ArrayList<CategoryGoodsFourEntity>)resultEntityList.getDataList();
					// The server's page numbers replace the local ones, so the next footer pull
					// continues from the page the server reports.
					pageIndex=resultEntityList.getPageIndex();
					pageTotal=resultEntityList.getPageTotal();
					// refreshType 0, or any load while the adapter is not built yet (the initial
					// load failed), builds the adapter; a refresh or load-more otherwise only calls
					// setList on it. Load-more appends to the list. Refresh replaces the list and
					// stamps the header with the current time.
					if(refreshType == 0 || mGoodsFourClassGridAdapter == null){//直接加载
						goodsList = resultList;
						mGoodsFourClassGridAdapter = new GoodsFourClassGridAdapter(getActivity(), goodsList);
						gvGoods.setAdapter(mGoodsFourClassGridAdapter);
					}else if(refreshType == 2){//加载更多
						// On load more, a null page leaves goodsList unchanged.
						if(null != resultList){
							goodsList.addAll(resultList);
						}
					}else if(refreshType == 1){//刷新
						goodsList = resultList;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String currentTime = dateFormat.format(System.currentTimeMillis());
						listRefreshView.onHeaderRefreshComplete("最近更新:"+ currentTime);
						listRefreshView.onHeaderRefreshComplete();
					}
					// Refresh and load more hand the updated list to the existing adapter. A first
					// load already gave it to the new adapter.
					if(refreshType != 0){
						mGoodsFourClassGridAdapter.setList(goodsList);
					}
				}
			}else{
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		}
		return false;
	}
	
	@Override public void onClick(View v) {}
	@OnItemClick(R.id.gvGoods)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		GoodsDetailsFragment goodsDetailsFragment=new GoodsDetailsFragment();
		Bundle mBundle = new Bundle();
		// GoodsDetailsFragment.initView reads this CategoryGoodsFourEntity from the "goods"
		// key.
		mBundle.putSerializable("goods", goodsList.get(position));
		switchToFragment(R.id.tabcontent, goodsDetailsFragment,true,mBundle);
	}
	
	@Override protected boolean validateData() {return false;}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshType = 2;
		// Example with pageIndex 1 and pageTotal 3: this pull requests page 2. handleMessage first
		// steps pageIndex back to 1, then takes 2 from the server on success. On failure it stays
		// at 1, so the next pull asks for page 2 again.
		if (pageIndex < pageTotal) {// 小于总页数时对数据请求
			pageIndex++;
			
			this.showProgressBar(getActivity(), "");
			Thread mThread = new Thread(this);
			mThread.start();
		} else {
			listRefreshView.onFooterRefreshComplete();
			// At the last page no request is made. The footer is closed here because handleMessage
			// won't run.
			Toast(getApplicationContext(), "没有更多啦");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshType = 1;
		// A header refresh always restarts at page 1, and handleMessage then replaces goodsList
		// with that page.
		pageIndex = 1;
		
		this.showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
	}
	
}
