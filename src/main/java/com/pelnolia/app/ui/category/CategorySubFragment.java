/*
 * Shows the contents of the category passed in the "category" argument as one grid: a brand group
 * followed by its subcategories. initView starts a chain of two background fetches that fill one
 * shared categoryList. First run() fetches the brands, then handleMessage wraps them as one entry
 * and starts a second run() for the subcategories. That second reply is appended and handed to the
 * adapter. mTask tells run and handleMessage which step is current, and
 * ConstantsUtil.NetworkStatus tells the handler whether to read the reply.
 */
package com.pelnolia.app.ui.category;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.category.adapter.CategorySubAdapter;
import com.pelnolia.app.ui.scene.GoodsFourFragment;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategorySubFragment extends BaseFragment implements Runnable,CategorySubAdapter.onCheckedData {
	@ViewInject(R.id.tvCategory)
	private TextView tvCategory;
	@ViewInject(R.id.gvSubCategory)
	private GridView gvSubCategory;

	private CategoryEntity categoryEntity;
	private CategorySubAdapter mCategorySubAdapter; 
	private Task mTask;
	/**
	 * Shared with mCategorySubAdapter from initView on, and filled in place: the brand entry
	 * first, then the subcategories.
	 */
	private List<CategoryEntity> categoryList = new ArrayList<CategoryEntity>();

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_category_sub;
	}
	
	@Override
	protected void initView() {
		// The "category" argument must be present; its name is used below and run() uses its pk.
		categoryEntity = (CategoryEntity) getArguments().getSerializable("category");
		setHeadBtn();
		setHeadTitle(categoryEntity.getName());
		mCategorySubAdapter = new CategorySubAdapter(getActivity(),categoryList);
		mCategorySubAdapter.setOnCheckedItem(this);
		gvSubCategory.setAdapter(mCategorySubAdapter) ;
		// The list belongs to the fragment instance, so if initView runs again on an instance that
		// has already loaded, nothing is fetched again and the adapter gets the kept entries.
		if(categoryList.size() < 1) {
			mTask = new Task(TaskType.TS_GetBrandSub);
			showProgressBar(getActivity(),"");
			Thread mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected boolean validateData() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every message already queued, so a waiting reply is not handled; a
		// reply sent later still reaches handleMessage, where the getActivity check drops it.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void run() {
		Message message = mHandler.obtainMessage();

		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			// mTask is read here and again for message.what, so a new task must not be set until
			// the handler has taken the reply to this one, as the chain in handleMessage does.
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetCategory:
				try {
					Thread.sleep(10);										
					paramsMap = new HashMap<String, Object>();
					// Second step: asks for the classes whose parentId is this category's pk.
					paramsMap.put("parentId", categoryEntity.getPk());
					
					DatalistResultEntity resultGetGoodsClass = HttpInterface
							.getDataListHttpInf(paramsMap,
									ConstantsUtil.GetGoodsClassById,
									CategoryEntity.class);
					message.obj = resultGetGoodsClass;

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case TaskType.TS_GetCategorySub:
				try {
					Thread.sleep(1000);
					
					paramsMap = new HashMap<String, Object>();
					// Takes the parent from the task parameters under "chkEntity" rather than from
					// the fragment's argument.
					CategoryEntity chkEntity=(CategoryEntity) mTask.getTaskParam().get("chkEntity");
					paramsMap.put("parentId", chkEntity.getPk());
					
					DatalistResultEntity resultGetGoodsClass = HttpInterface
							.getDataListHttpInf(paramsMap,
									ConstantsUtil.GetGoodsClass,
									CategoryEntity.class);
					message.obj = resultGetGoodsClass;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case TaskType.TS_GetBrandSub:
				try {
					Thread.sleep(10);
					
					paramsMap = new HashMap<String, Object>();
					// First step: asks for the brands of this category, keyed by classId.
					paramsMap.put("classId", categoryEntity.getPk());
					
					DatalistResultEntity resultGetGoodsClass = HttpInterface
							.getDataListHttpInf(paramsMap,
									ConstantsUtil.GetBrandByGoodsClass,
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
		switch (msg.what) {
		case TaskType.TS_GetCategory:
			// The progress bar is hidden here, at the end of the chain started in initView, or
			// below when the first step fails.
			hideProgressBar();
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityCategoryList = (DatalistResultEntity) msg.obj;
				if (resultEntityCategoryList.getResult() == 0) {
					Toast(getApplicationContext(),
							resultEntityCategoryList.getResultInfo());
				} else if (resultEntityCategoryList.getResult() == 1) {
					//添加列表数据
					ArrayList<CategoryEntity> mList = (ArrayList<CategoryEntity>) resultEntityCategoryList.getDataList();
					// addAll appends after the brand entry added in the first step, and setList
					// hands the same list back to the adapter.
					categoryList.addAll(mList);
					//显示数据
					mCategorySubAdapter.setList(categoryList);
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;
		case TaskType.TS_GetCategorySub:
		case TaskType.TS_GetBrandSub:
			// Only a successful step goes on to 300; any other outcome ends the chain here.
			if (!ConstantsUtil.NetworkStatus || ((DatalistResultEntity) msg.obj).getResult() != 1) {
				hideProgressBar();
			}
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityCategoryList = (DatalistResultEntity) msg.obj;
				if (resultEntityCategoryList.getResult() == 0) {
					Toast(getApplicationContext(),
							resultEntityCategoryList.getResultInfo());
				} else if (resultEntityCategoryList.getResult() == 1) {
					List<CategoryEntity> itemList = (ArrayList<CategoryEntity>) resultEntityCategoryList.getDataList();
					CategoryEntity entity = new CategoryEntity();
					// The brands become the children of one made-up entry named 品牌, so they show
					// as a single group ahead of the subcategories.
					entity.setName("品牌");
					entity.setChildren(itemList);
					categoryList.add(entity);
					// Reassigned only now, after this reply has been taken, and the second thread
					// reads this new task.
					mTask = new Task(TaskType.TS_GetCategory);
					Thread cThread = new Thread(this);
					cThread.start();
					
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

	private void showForCategoryThird(int index) {
		//加载，参数
		mTask = new Task(TaskType.TS_GetBrandSub);
		HashMap<String,Object> pMap =new HashMap<String, Object>();
		// index must lie within categoryList; the entry is passed to the thread under "chkEntity".
		pMap.put("chkEntity", categoryList.get(index));
		mTask.setTaskParam(pMap);
		Thread mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void getAllCheckData(CategoryEntity checkItem) {
		GoodsFourFragment goodsFourFragment = new GoodsFourFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("goods", checkItem);
		mBundle.putString("type", "const_category");
		switchToFragment(R.id.tabcontent, goodsFourFragment, true, mBundle);
	}
}
