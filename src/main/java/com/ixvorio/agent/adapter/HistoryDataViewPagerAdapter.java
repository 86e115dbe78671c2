/*
 * Supplies day, week and month data pages to a ViewPager by position, with each tab title taken
 * from the array passed in. Each of the three fragments is created on first request and then
 * reused. Any position past 2 gets a new day fragment that is not kept.
 */
package com.ixvorio.agent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvorio.agent.fragment.DayDataFragment;
import com.ixvorio.agent.fragment.MonthDataFragment;
import com.ixvorio.agent.fragment.WeekDataFragment;

/**
 * 历史数据的适配器
 */

public class HistoryDataViewPagerAdapter extends FragmentPagerAdapter {

    private DayDataFragment DayFragment;
    private WeekDataFragment WeekFragment;
    private MonthDataFragment MonthFragment;

    private String[] mTitles;//标题数组

    public HistoryDataViewPagerAdapter(FragmentManager fm, String[] mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to day, week and month. Each fragment is built the first time
        // its position is asked for.
        if (position == 0) {
            if (DayFragment == null) {
                DayFragment = new DayDataFragment();
            }
            return DayFragment;
        } else if (position == 1) {
            if (WeekFragment == null) {
                WeekFragment = new WeekDataFragment();
            }
            return WeekFragment;
        } else if (position == 2) {
            if (MonthFragment == null) {
                MonthFragment = new MonthDataFragment();
            }
            return MonthFragment;
        }
        // Reached only when there are more than three titles, because getCount uses
        // mTitles.length.
        return new DayDataFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be within mTitles, or the lookup throws.
        return mTitles[position];
    }
}
