/*
 * Hosts a ViewPager whose pages are CategoryItemFragment instances, one per entry of columnList,
 * each told its page index through the "cur" argument. initView builds the page list and the
 * adapter on the child fragment manager, then registers this fragment as the page listener.
 */
package com.pelnolia.app.ui.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnolia.app.BaseFragment;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.foryou.adapter.PageFragmentAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CategoryNewFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, Runnable {

	@ViewInject(R.id.vPageCategory)
	private ViewPager viewPager;
	private PageFragmentAdapter adapter = null;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Only its length is used: one slot means one page, created with cur 0.
	 */
	private String[] columnList = new String[1];

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_category_parent;
	}

	@Override
	protected void initView() {
		// Cleared first so that a repeated initView does not add a second set of pages.
		fragmentList.clear();
		initViewPager();
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	private void initViewPager() {
		for (int i = 0; i < columnList.length; i++) {
			Bundle data = new Bundle();
			data.putInt("cur", i);
			CategoryItemFragment fragment = new CategoryItemFragment();
			fragment.setArguments(data);
			fragmentList.add(fragment);
		}
		// The child fragment manager makes the pages owned by this fragment rather than by the
		// activity.
		adapter = new PageFragmentAdapter(getChildFragmentManager(),
				fragmentList);
		viewPager.setAdapter(adapter);
	}

	private void addBFragment() {

		FragmentTransaction fragmentTransaction = this.getChildFragmentManager()
				.beginTransaction();
		// 添加一个新的子Fragment
		CategoryItemFragment bFragment = new CategoryItemFragment();
		// Container id 0 adds the fragment without placing it in any view; it is known by the tag
		// "b" and removed by popping the back-stack entry of the same name.
		fragmentTransaction.add(0, bFragment, "b");

		// 将该Fragment的事务执行记录加入到back栈中
		fragmentTransaction.addToBackStack("b");
		// Commits even after the host's state has been saved, so this change can be lost if that
		// state is restored.
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected boolean validateData() {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void run() {

	}

	@Override
	public void onPageSelected(int position) {
		viewPager.setCurrentItem(position);
	}

}
