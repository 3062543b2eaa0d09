/*
 * Shows the "for you" section as a row of radio-button tabs over a ViewPager of category pages,
 * built from a column list fetched off the main thread. initView creates the task, shows a
 * progress bar and starts a thread running run(), which makes the HTTP request and sends the
 * outcome through mHandler; handleMessage reacts to that message. On a success result it builds
 * tabs and pages in the same order, so tab index i and page index i refer to the same column. Tab
 * checks and page swipes then keep each other in step through the two listeners registered after
 * the views exist.
 */
package com.pelnolia.app.ui.foryou;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.entity.DatalistResultEntity;
import com.pelnolia.app.entity.ForYouEntity;
import com.pelnolia.app.logic.HttpInterface;
import com.pelnolia.app.logic.Task;
import com.pelnolia.app.logic.TaskType;
import com.pelnolia.app.ui.foryou.adapter.PageFragmentAdapter;
import com.pelnolia.app.utils.ConstantsUtil;
import com.pelnolia.app.utils.NetUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 为你推荐页面的父Fragment，按栏目分页显示
 */
public class ForYouParentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, Runnable {

	private PageFragmentAdapter adapter = null;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private Task mTask;
	private List<ForYouEntity> columnList = new ArrayList<ForYouEntity>();
	@ViewInject(R.id.radioColumn) private RadioGroup radioColumn;
	@ViewInject(R.id.vPageForYou) private ViewPager viewPager;

	@Override
    public int getLayoutResId() {
        return R.layout.fragment_foryou;
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	protected void initView() {
		// The task ID picks the branch in run() and comes back as message.what, so handleMessage
		// can match the reply to this request.
		mTask = new Task(TaskType.TS_GetForYou);
		showProgressBar(getActivity(), "");

		// run() makes a blocking HTTP call, so it runs on its own thread and hands its result back
		// through the handler.
		Thread mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void run() {
		Message message = mHandler.obtainMessage();

		// When offline, message.obj stays null, and only the shared NetworkStatus flag tells
		// handleMessage to show the network error instead of reading the result.
		if (NetUtil.isNetworkConnected(getActivity())) {
			ConstantsUtil.NetworkStatus = true;
			switch (mTask.getTaskID()) {
				case TaskType.TS_GetForYou:
					try {
						Thread.sleep(10);
						paramsMap = new HashMap<String, Object>();
						paramsMap.put("parentId", -1);
						DatalistResultEntity resultGetForYou = HttpInterface.getDataListHttpInf(paramsMap,ConstantsUtil.GetForYou,ForYouEntity.class);
						message.obj = resultGetForYou;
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
		// what is set on both branches, so a message is sent whether or not the network was
		// reachable.
		message.what = mTask.getTaskID();
		mHandler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dropped when the fragment was destroyed (screen left or rebuilt) before the result came.
		if (getActivity() == null) return false;

		DatalistResultEntity resultEntityForYouList;
		hideProgressBar();
		switch (msg.what) {
			case TaskType.TS_GetForYou:
				// NetworkStatus is a static flag that run() writes just before sending, so this
				// reads the outcome of the check for this request.
				if (ConstantsUtil.NetworkStatus) {
					resultEntityForYouList = (DatalistResultEntity) msg.obj;
					// Result 0 shows the server's message, and 1 builds the tabs and pages; any
					// other value only hides the progress bar.
					if (resultEntityForYouList.getResult() == 0) {
						Toast(getApplicationContext(), resultEntityForYouList.getResultInfo());
					} else if (resultEntityForYouList.getResult() == 1) {
						columnList = (ArrayList) resultEntityForYouList.getDataList();
						initTab();
						initViewPager();
						// This check resolves to the first tab because initTab gave button i the
						// id i. It runs before the listener is attached, so it does not call
						// setCurrentItem.
						radioColumn.check(0);
						viewPager.setOnPageChangeListener(this);
						radioColumn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// checkedId是当前选中的按钮的ID，与页面下标一致
								viewPager.setCurrentItem(checkedId);
							}
						});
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


	/**
	 * 初始化顶部分类TAB
	 */
	private void initTab() {
		for (int i = 0; i < columnList.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tab_rb_line, null);
			// The button id equals its column index; check(0) and the checked-change listener rely
			// on this to map ids straight to pages.
			rb.setId(i);
			rb.setText(columnList.get(i).getName());
			rb.setTextColor(this.getResources().getColorStateList(R.color.selector_foryou_tab_txt));
			// A weight of 1.0 on every button splits the row width equally among the tabs.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			radioColumn.addView(rb, params);
		}
	}


	/**
	 * 初始化:ViewPager
	 */
	private void initViewPager() {
		int count = columnList.size();
		for (int i = 0; i < count; i++) {
			ForYouEntity columnEntity = columnList.get(i);
			Bundle data = new Bundle();
			// Each page receives its own column entity and its index i as arguments, matching tab
			// i.
			data.putSerializable("columnEntity", columnEntity);
			data.putInt("cur", i);
			ForYouCategoryFragment fragment = new ForYouCategoryFragment();
			fragment.setArguments(data);
			fragmentList.add(fragment);
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
	}

	/** 设置选中分类 */
	private void setTab(int idx) {
		// This assumes child idx is the tab for page idx, which holds because initTab adds one
		// button per column in page order.
		RadioButton rb = (RadioButton) radioColumn.getChildAt(idx);
		rb.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.setCurrentItem(position);
		// Checking the button fires onCheckedChanged, which calls setCurrentItem with the same
		// index. For example, swiping to page 2 checks id 2, which selects page 2 again, so there
		// is no further movement.
		setTab(position);
	}

}
