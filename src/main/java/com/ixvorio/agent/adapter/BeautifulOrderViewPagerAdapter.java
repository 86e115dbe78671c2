/*
 * Supplies the order-list pages of a ViewPager by position, with each tab title taken from the
 * array passed in. Positions 0 to 4 map to the all, to-activate, preempted, activate-success and
 * cancelled fragments. Each fragment is kept in a field and returned again on later calls. Any
 * other position gets a new all-orders fragment that is not kept.
 */
package com.ixvorio.agent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvorio.agent.fragment.BeautifulOrderActivateSuccessFragment;
import com.ixvorio.agent.fragment.BeautifulOrderAllFragment;
import com.ixvorio.agent.fragment.BeautifulOrderCancelFragment;
import com.ixvorio.agent.fragment.BeautifulOrderPreemptedFragment;
import com.ixvorio.agent.fragment.BeautifulOrderToActivateFragment;

/**
 * 靓号订单列表的适配器
 */

public class BeautifulOrderViewPagerAdapter extends FragmentPagerAdapter {

    private BeautifulOrderAllFragment AllFragment;
    private BeautifulOrderToActivateFragment TaFragment;
    /**
     * These three fragments are created with the adapter, while the first two are created on first
     * request. No shown code sets these fields back to null, so their null checks in getItem never
     * create anything.
     */
    private BeautifulOrderPreemptedFragment PrFragment = new BeautifulOrderPreemptedFragment();
    private BeautifulOrderActivateSuccessFragment AsFragment = new BeautifulOrderActivateSuccessFragment();
    private BeautifulOrderCancelFragment CaFragment = new BeautifulOrderCancelFragment();

    private String[] mTitles;//标题数组

    public BeautifulOrderViewPagerAdapter(FragmentManager fm, String[] mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so the
     * cached fields mainly serve repeated calls made on this adapter itself.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (AllFragment == null) {
                AllFragment = new BeautifulOrderAllFragment();
            }
            return AllFragment;
        } else if (position == 1) {
            if (TaFragment == null) {
                TaFragment = new BeautifulOrderToActivateFragment();
            }
            return TaFragment;
        } else if (position == 2) {
            if (PrFragment == null) {
                PrFragment = new BeautifulOrderPreemptedFragment();
            }
            return PrFragment;
        } else if (position == 3) {
            if (AsFragment == null) {
                AsFragment = new BeautifulOrderActivateSuccessFragment();
            }
            return AsFragment;
        } else if (position == 4) {
            if (CaFragment == null) {
                CaFragment = new BeautifulOrderCancelFragment();
            }
            return CaFragment;
        }
        // Reached only when there are more than five titles, because getCount follows mTitles.
        // Each call for such a position builds a new fragment.
        return new BeautifulOrderAllFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below mTitles.length, or the array lookup throws.
        return mTitles[position];
    }
}
