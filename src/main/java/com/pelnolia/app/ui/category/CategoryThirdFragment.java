/*
 * Shows a grid of the entries below one category passed in the fragment arguments, loading them on
 * a background thread and showing them on the main thread. initView picks the request (brands when
 * the level is "2", sub-categories otherwise), shows a progress bar and starts a thread that runs
 * run(). run calls HttpInterface and posts a Message to mHandler whose what is the task id, and
 * handleMessage then fills the grid through a CategoryGridAdapter. Tapping a cell opens
 * GoodsFourFragment for that entry. The two threads share mTask, categoryEntity, paramsMap and the
 * global ConstantsUtil.NetworkStatus flag, which run writes before sending and handleMessage
 * reads.
 */
package com.pelnolia.app.ui.category;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.category.adapter.CategoryGridAdapter;
import com.pelnolia.app.ui.scene.GoodsFourFragment;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 三级商品分类
 */
public class CategoryThirdFragment extends BaseFragment implements Runnable {
	@ViewInject(R.id.gvCategoryThird)
	private GridView gvCategoryThird;

	/**
	 * Set in initView before the thread starts; its id picks the request in run, travels as
	 * message.what and picks the branch in handleMessage.
	 */
	private Task mTask;

	/**
	 * Starts empty and is replaced by the server list on success; onItemClick indexes it by grid
	 * position, so it must stay the list the adapter shows.
	 */
	private List<CategoryEntity> categoryList = new ArrayList<>();

	private CategoryEntity categoryEntity;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_category_third;
	}

	@Override
	protected void initView() {
		// The arguments must hold a CategoryEntity under "category": its level is read below with
		// no null check.
		categoryEntity = (CategoryEntity) getArguments().getSerializable("category");
		setHeadBtn();
		// 2为品牌，其余为分类
		String level = categoryEntity.getLevel();
		// Level "2" sends a brand request keyed by classId under the header "品牌"; any other level,
		// null included, sends a sub-category request keyed by parentId under the entry's name.
		if ("2".equals(level)) {
			setHeadTitle("品牌");
			mTask = new Task(TaskType.TS_GetBrandSub);
		} else {
			setHeadTitle(categoryEntity.getName());
			mTask = new Task(TaskType.TS_GetCategorySub);
		}
		// Hidden again in handleMessage once run's message arrives.
		showProgressBar(getActivity(), "");
		Thread mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void run() {
		Message message = mHandler.obtainMessage();
		// When offline no request is made: message.obj stays null and the flag is false, so
		// handleMessage shows the network toast instead of reading obj.
		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
			case TaskType.TS_GetCategorySub:
				try {
					Thread.sleep(10);
					paramsMap = new HashMap<String, Object>();
					paramsMap.put("parentId", categoryEntity.getPk());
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
			}

		} else {
			ConstantsUtil.NetworkStatus = false;
		}
		// Set on every path, the offline one included, so handleMessage always reaches its case
		// and hides the progress bar.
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
		case TaskType.TS_GetCategorySub:
		case TaskType.TS_GetBrandSub:
			if (ConstantsUtil.NetworkStatus) {
				DatalistResultEntity resultEntityCategoryList = (DatalistResultEntity) msg.obj;
				// Result 0 shows the server's message, 1 replaces the list and adapter, and any
				// other value leaves the grid as it was.
				if (resultEntityCategoryList.getResult() == 0) {
					Toast(getApplicationContext(),
							resultEntityCategoryList.getResultInfo());
				} else if (resultEntityCategoryList.getResult() == 1) {// 成功时
					categoryList = (ArrayList<CategoryEntity>) resultEntityCategoryList
							.getDataList();
					CategoryGridAdapter mCategoryGridAdapter = new CategoryGridAdapter(
							getActivity(), categoryList);
					gvCategoryThird.setAdapter(mCategoryGridAdapter);
				}
			} else {
				Toast(getApplicationContext(), R.string.app_network);
			}
			break;

		}
		return false;
	}

	@OnItemClick(R.id.gvCategoryThird)
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		GoodsFourFragment goodsFourFragment = new GoodsFourFragment();
		Bundle mBundle = new Bundle();
		// The tapped entry goes under "goods" with type "const_category", in the tabcontent
		// container.
		mBundle.putSerializable("goods", categoryList.get(position));
		mBundle.putString("type", "const_category");
		switchToFragment(R.id.tabcontent, goodsFourFragment, true, mBundle);
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

}
