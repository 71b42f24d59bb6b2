/*
 * Shows the caller's fragments as pages in list order. getItem returns the fragment at that index
 * and getCount is the list size, so the list must be complete before the pager asks for pages.
 */
package com.dallerio.outp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器：按顺序显示给定的Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
