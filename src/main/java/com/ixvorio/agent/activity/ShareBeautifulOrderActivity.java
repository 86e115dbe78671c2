/*
 * Shows a five-page tabbed screen of order lists, with one page per status title. onCreate first
 * binds the views and turns mTitles into titles. It then builds one ShareBeautifulOrderAllFragment
 * per title, gives the ViewPager an adapter over that list, and links the TabLayout to the pager.
 * The steps must run in that order: titles must exist before the fragments are built, and the
 * pager needs its adapter before tabs are created from it.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.ShareBeautifulOrderViewPagerAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.fragment.ShareBeautifulOrderAllFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareBeautifulOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TabLayout tabLayout;
	private ViewPager vp;
	private ShareBeautifulOrderViewPagerAdapter adapter;
	public static final int MOVABLE_COUNT = 5;
	private int tabCount = MOVABLE_COUNT;// 标签数量
	private String[] mTitles = new String[] { "全部", "预占", "已预约","已发货", "已激活" };
	private List<String> titles;
	private LinearLayout iv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_beautiful_order);
		findviewbyid();
		initDatas();
		initViewPager();
		initTabLayout();
	}

	/**
	 * tabCount starts at MOVABLE_COUNT, so 5 > 5 is false and the tabs are fixed; only more than
	 * five tabs would scroll.
	 */
	private void initTabLayout() {
		// 设置TabLayout的模式
		tabLayout.setTabMode(tabCount > MOVABLE_COUNT ? TabLayout.MODE_SCROLLABLE
				: TabLayout.MODE_FIXED);
		// 设置指示器颜色和高度
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(
				R.color.normal_f6));
		tabLayout.setSelectedTabIndicatorHeight((int) getResources()
				.getDimension(R.dimen.view_height));
		// Creates one tab per adapter page; the loop below assumes titles and fragments have the
		// same size, five each, since a longer titles list would leave getTabAt returning null.
		tabLayout.setupWithViewPager(vp);
		for (int i = 0; i < titles.size(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);

			// Inflating with the TabLayout as parent but attachToRoot false applies its layout
			// params without adding the view; setCustomView attaches it instead.
			TextView textView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tabview_main, tabLayout, false);

			textView.setText(titles.get(i));
			tab.setCustomView(textView);
		}
	}

	private void initViewPager() {
		vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	private List<Fragment> fragments;

	private void initDatas() {
		fragments = new ArrayList<>();
		for (int i = 0; i < titles.size(); i++) {
			fragments.add(ShareBeautifulOrderAllFragment.newInstance(titles
					.get(i)));
		}
	}

	private void findviewbyid() {
		titles = Arrays.asList(mTitles);
		vp = (ViewPager) findViewById(R.id.historydata_vp);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// initTabLayout sets the mode again from tabCount.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		iv_return = (LinearLayout) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

}
