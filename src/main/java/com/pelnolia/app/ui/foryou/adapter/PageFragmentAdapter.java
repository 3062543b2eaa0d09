/*
 * Serves a ViewPager its pages from a fixed list of Fragments, page i being list item i, and the
 * page count follows the list size.
 */
package com.pelnolia.app.ui.foryou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 以Fragment列表作为页面的ViewPager适配器
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public PageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the page's fragment is not already held by the
		// manager.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
