/*
 * Pager adapter that serves fragments from a caller-owned list and titles pages from a fixed array
 * of three string resources. getTabView builds a custom tab view showing the same title as
 * getPageTitle.
 */
package com.g3.cloud.box.apapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.fragment.PageFragment;

import java.util.List;

/**
 * 推广信息的三个页面：云搜索(sem) / 云新闻(news) / 云广告(ad)
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	/** 调用方在构造之后才填入页面，所以保留同一个列表 */
	private List<PageFragment> fragments;
	/**
	 * Indexed by page position; only positions 0 to 2 have a title.
	 */
	private int[] tabTitles = new int[]{R.string.str_tab_sem, R.string.str_tab_news, R.string.str_tab_ad};

	public SimpleFragmentPagerAdapter(FragmentManager fm, Context context, List<PageFragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The list size is read on each call, so pages added after construction are counted once
		// the pager is notified of the change.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(tabTitles[position]);
	}

	/**
	 * 自定义标签
	 */
	public View getTabView(int position) {
		// Inflated without a parent, so the root's layout parameters are not applied here.
		View view = LayoutInflater.from(context).inflate(R.layout.g_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_tab_title);
		textView.setText(getPageTitle(position));
		return view;
	}
}
