/*
 * Shows three history-data pages in a ViewPager under a fixed tab strip, one tab per entry in
 * mTitles; the pages come from HistoryDataViewPagerAdapter, which receives the same titles.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.HistoryDataViewPagerAdapter;
import com.ixvorio.agent.base.BaseActivity;

public class HistoryDataActivity extends BaseActivity {
    private ViewPager pager;
    private HistoryDataViewPagerAdapter adapter;
    private TabLayout sliding_tabs;
    private String[] mTitles = new String[]{"昨日", "周", "月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historydata);
        initdata();
        findviewbyid();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initdata() {

    }



    private void findviewbyid() {
        pager = (ViewPager) findViewById(R.id.historydata_vp);
        sliding_tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        sliding_tabs.setTabMode(TabLayout.MODE_FIXED);
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[0]));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[1]));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[2]));
        adapter = new HistoryDataViewPagerAdapter(getSupportFragmentManager(), mTitles);
        pager.setAdapter(adapter);
        // setupWithViewPager links swipes and tab taps and rebuilds the tabs from the adapter, so
        // the titles the adapter reports are the ones that end up shown.
        sliding_tabs.setupWithViewPager(pager);
        sliding_tabs.setTabsFromPagerAdapter(adapter);
    }
}
