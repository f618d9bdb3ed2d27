package com.alvovik.hb.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab host. getItem hands back the very fragments in the list, so a caller holding the
 * list reaches the fragments that are shown. Tab i is titled titles[i].
 */
public class FrameVpAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;
	private String[] titles;

	public FrameVpAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
