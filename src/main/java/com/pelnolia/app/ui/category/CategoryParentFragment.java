/*
 * Shows four grids of goods categories on one screen, each filled with the children of one fixed
 * top-level category from a single fetch. initView sizes the header and starts run() on a new
 * thread. run fetches the category list and posts it to mHandler, and handleMessage hides the
 * progress bar and fills all four grids. The static ConstantsUtil.NetworkStatus flag set by run
 * decides whether the reply is read or the network message is shown. Tapping an item in any grid
 * opens CategorySubFragment with that item.
 */
package com.pelnolia.app.ui.category;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.MainActivity;
import com.pelnolia.app.ui.category.adapter.CategoryGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.pelnolia.app.widget.PullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryParentFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,Runnable{	
	@ViewInject(R.id.fragment_category_head_title)
	private LinearLayout fragment_category_head_title;
	@ViewInject(R.id.gvCategoryClothes)
	private GridView gvCategoryClothes;
	@ViewInject(R.id.gvCategoryFood)
	private GridView gvCategoryFood;
	@ViewInject(R.id.gvCategoryHousing)
	private GridView gvCategoryHousing;
	@ViewInject(R.id.gvCategoryWalk)
	private GridView gvCategoryWalk;
	
	private Task mTask;
	/**
	 * Starts empty and is replaced by the fetched list on success; onItemClick indexes into it.
	 */
	private List<CategoryEntity> categoryList = new ArrayList<CategoryEntity>();
	/**
	 * Positions of the four top-level categories in categoryList; they stay 0 until a successful
	 * reply sets them to 0, 1, 2 and 3.
	 */
	private int clothes,food,housing,walk;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_category;
	}

	@Override
	protected void  initView() {
		ViewGroup.LayoutParams lp = fragment_category_head_title.getLayoutParams();
		// Integer division: with a screen height of 1920, mheight is 384, del is 128 and the
		// header gets 256, about two thirds of a fifth of the screen.
		int mheight = MainActivity.height/5;
		final int del = mheight/3;
		lp.height = mheight-del;
		fragment_category_head_title.setLayoutParams(lp);
		
		// The fetch starts every time initView runs, and the progress bar stays up until
		// handleMessage hides it.
		mTask = new Task(TaskType.TS_GetCategory);
		showProgressBar(getActivity(),"");
		Thread mThread = new Thread(this);
		mThread.start();		
	}
		
	@Override
	public void onClick(View arg0) {
		
		
	}

	@Override
	protected boolean validateData() {
		return false;
	}
	
	@Override
	public void run() {
		// Obtained before the network check so that a reply goes out on both paths; offline, obj
		// stays null and only the flag is read.
		Message message = mHandler.obtainMessage();
		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetCategory:
				try {
					Thread.sleep(10);				
					paramsMap = new HashMap<String, Object>();
					DatalistResultEntity resultGetGoodsClass = HttpInterface
							.getDataListHttpInf(paramsMap,
									ConstantsUtil.GetGoodsClass,
									CategoryEntity.class);
					message.obj = resultGetGoodsClass;

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else {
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
		case TaskType.TS_GetCategory:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityCategoryList = (DatalistResultEntity) msg.obj;
				// Result 0 shows the server's message and 1 fills the grids; other codes show
				// nothing once the progress bar is hidden.
				if (resultEntityCategoryList.getResult() == 0) {
					Toast(getApplicationContext(),
							resultEntityCategoryList.getResultInfo());
				} else if (resultEntityCategoryList.getResult() == 1) {
					categoryList = (ArrayList<CategoryEntity>) resultEntityCategoryList
							.getDataList();
					// Fixed order: the first four returned categories go to the clothes, food,
					// housing and walk grids, so the reply needs at least four entries.
					clothes=0;food=1;housing=2;walk=3;
					CategoryGridAdapter mCategoryClothesAdapter = new CategoryGridAdapter(
						    getActivity(),categoryList.get(clothes).getChildren());
					gvCategoryClothes.setAdapter(mCategoryClothesAdapter) ;
					CategoryGridAdapter mCategoryFoodAdapter = new CategoryGridAdapter(
						    getActivity(),categoryList.get(food).getChildren());
					gvCategoryFood.setAdapter(mCategoryFoodAdapter) ;
					CategoryGridAdapter mCategoryHousingAdapter = new CategoryGridAdapter(
						    getActivity(),categoryList.get(housing).getChildren());
					gvCategoryHousing.setAdapter(mCategoryHousingAdapter) ;
					CategoryGridAdapter mCategoryWalkAdapter = new CategoryGridAdapter(
						    getActivity(),categoryList.get(walk).getChildren());
					gvCategoryWalk.setAdapter(mCategoryWalkAdapter) ;
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	@OnItemClick({R.id.gvCategoryClothes,R.id.gvCategoryFood,R.id.gvCategoryHousing,R.id.gvCategoryWalk})
	public void onItemClick(AdapterView<?> v, View view,int position, long id) {
		CategorySubFragment categorySubFragment = new CategorySubFragment();
		Bundle mBundle = new Bundle();
		// The grid's view id picks the category, and position indexes that category's children,
		// the list its adapter was built on.
		switch (v.getId()) {
		case R.id.gvCategoryClothes:
			mBundle.putSerializable("category", categoryList.get(clothes).getChildren().get(position));
			break;
		case R.id.gvCategoryFood:
			mBundle.putSerializable("category", categoryList.get(food).getChildren().get(position));
			break;
		case R.id.gvCategoryHousing:
			mBundle.putSerializable("category", categoryList.get(housing).getChildren().get(position));
			break;
		case R.id.gvCategoryWalk:
			mBundle.putSerializable("category", categoryList.get(walk).getChildren().get(position));
			break;
		// The annotation binds only the four ids above, so clicks from those grids never reach
		// this branch.
		default:
			break;
		}	
		
		switchToFragment(R.id.tabcontent, categorySubFragment, true, mBundle);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}	
}
