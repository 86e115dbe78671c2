/*
 * Shows the number orders as five tabs over a ViewPager, with one fragment built from each tab
 * title. The call order in onCreate matters: the titles are set before the fragments are built.
 * The pager also gets its adapter before the tab layout is linked to it, so the tabs exist when
 * the custom title views are attached.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.BeautifulOrderViewPagerAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.fragment.BeautifulOrderAllFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//靓号订单
public class BeautifulOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private BeautifulOrderViewPagerAdapter adapter;//pageradapter
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPager vp;
    /**
     * With 5 tabs and a limit of 5, the tabs use fixed mode. A larger tab count would switch them
     * to scrollable mode.
     */
    public static final int MOVABLE_COUNT = 5;//符合横向滑动的数量
    private int tabCount = 5;
    private String[] mTitles = {"全部", "预占", "待激活", "激活成功", "订单取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautiful_order);
        findviewbyid();
        initDatas();
        initViewPager();
        initTabLayout();
    }

    //初始化tablelayout
    private void initTabLayout() {
        tabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.normal_f6));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.view_height));
        // setupWithViewPager rebuilds the tabs from the adapter, so each tab is fetched only after
        // this call and given an inflated text view with its title.
        tabLayout.setupWithViewPager(vp);
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // 给tab设置自定义的标题视图
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview_main, tabLayout, false);
            view.setText(titles.get(i));
            tab.setCustomView(view);
        }
    }

    //初始化ViewPager
    private void initViewPager() {
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    private void initDatas() {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.size(); i++) {
            // One fragment is built per title, in the same order, so tab i and page i always
            // match.
            fragments.add(BeautifulOrderAllFragment.newInstance(titles.get(i)));
        }
    }

    private void findviewbyid() {
        titles = Arrays.asList(mTitles);
        vp = (ViewPager) findViewById(R.id.historydata_vp);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * This adapter serves the prebuilt fragment list, so its page count equals the number of
     * titles.
     */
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
}
