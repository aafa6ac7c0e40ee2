/*
 * Pager adapter over a fixed list of prebuilt views. Each page is the view at its index; it is
 * added to the container when instantiated and removed when destroyed. Titles are optional, and
 * with a null list getPageTitle returns null.
 */
package com.example.carhelp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序显示views的翻页适配器
 */
public class MyPagerAdapters extends PagerAdapter {
	private ArrayList<View> views;
	private List<String> titles;

	public MyPagerAdapters(ArrayList<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles.get(position);
	}
}
