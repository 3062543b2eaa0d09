/*
 * Shows the child categories of one top-level goods category in a grid, chosen by the "cur" index
 * from its arguments. Each time the page becomes visible it shows a progress bar and starts run()
 * on a new thread, which fetches the full category list and posts it to mHandler. handleMessage
 * then fills the grid and the header image. The static ConstantsUtil.NetworkStatus flag set in run
 * tells handleMessage whether to read the reply or show the network message. Tapping a grid item
 * opens CategorySubFragment with that child.
 */
package com.pelnolia.app.ui.category;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.CategoryEntity;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.category.adapter.CategoryGridAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryItemFragment extends BaseFragment implements Runnable, AdapterView.OnItemClickListener{
	/**
	 * Indexes both the fetched top-level list and the four-entry categoryImg, so it must be 0 to 3
	 * and below the number of categories returned; CategoryNewFragment passes 0 for its only page.
	 */
	private int cur;
	private Activity activity;
	@ViewInject(R.id.imgCategory)
	private ImageView imgCategory;
	@ViewInject(R.id.lvForYouCategory)
	private GridView gvCategory;

	private Task mTask;
	private List<CategoryEntity> categoryList;
	private CategoryGridAdapter mCategoryGridAdapter;
	private int categoryImg[] = { R.drawable.icon_category_clothes,
			R.drawable.icon_category_food, R.drawable.icon_category_housing,
			R.drawable.icon_category_walk, };

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_category_new;
	}

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		cur = bundle.getInt("cur");
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		// A page the system rebuilds gets its saved arguments back without setArguments.
		cur = getArguments().getInt("cur");
		// Handler(this) binds to the looper of the thread running onAttach, so replies posted from
		// run() are handled on that thread, where views may be touched.
		mHandler = new Handler(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 页面可见时加载类别数据
		if(isVisibleToUser) {
			// A fresh fetch starts on every switch to visible, so paging back to this page loads
			// the list again.
			mTask = new Task(TaskType.TS_GetCategory);
			showProgressBar(getActivity(),"");
			Thread mThread = new Thread(this);
			mThread.start();		
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	public void run() {
		Message message = mHandler.obtainMessage();
		// The flag is a static shared with the other screens; handleMessage reads it only after
		// this thread has set it, because the message is sent afterward.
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

		// Sent on both the connected and the offline path; offline, message.obj stays null and
		// handleMessage reads only the flag.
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
				// Result 0 shows the server's message and 1 fills the grid; any other code only
				// hides the progress bar.
				if (resultEntityCategoryList.getResult() == 0) {
					Toast(getApplicationContext(),
							resultEntityCategoryList.getResultInfo());
				} else if (resultEntityCategoryList.getResult() == 1) {
					categoryList = (ArrayList<CategoryEntity>) resultEntityCategoryList
							.getDataList();
					// Only the children of the entry at cur are shown; for example, cur 0 shows
					// the children of the first returned category. categoryList is kept for
					// onItemClick.
					mCategoryGridAdapter = new CategoryGridAdapter(getActivity(),
						    categoryList.get(cur).getChildren());
					gvCategory.setAdapter(mCategoryGridAdapter) ;
					imgCategory.setImageResource(categoryImg[cur]);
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

	@Override
	@OnItemClick(R.id.lvForYouCategory)
	public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
		CategorySubFragment categorySubFragment = new CategorySubFragment();
		Bundle mBundle = new Bundle();
		// index is the grid position, which matches the position in the same children list the
		// adapter was built on.
		mBundle.putSerializable("category", categoryList.get(cur).getChildren().get(index));
		switchToFragment(R.id.tabcontent, categorySubFragment, true, mBundle);
	}
	
	
}
