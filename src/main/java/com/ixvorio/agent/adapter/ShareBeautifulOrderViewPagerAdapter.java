/*
 * Supplies five order-list fragments to a ViewPager, one fragment type for each position from 0 to
 * 4, with tab titles taken from the array passed to the constructor. Each fragment is stored in a
 * field and handed back on later calls instead of being built again.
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

public class ShareBeautifulOrderViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both getCount and getPageTitle read this array, so its length sets the page count and
     * position n uses title n.
     */
    private String[] mTitles;
    private BeautifulOrderAllFragment AllFragment;
    private BeautifulOrderToActivateFragment TaFragment;
    /**
     * These three fragments are created together with the adapter, while the first two are created
     * only when first requested, so getItem returns these three directly.
     */
    private BeautifulOrderPreemptedFragment PrFragment = new BeautifulOrderPreemptedFragment();
    private BeautifulOrderActivateSuccessFragment AsFragment = new BeautifulOrderActivateSuccessFragment();
    private BeautifulOrderCancelFragment CaFragment = new BeautifulOrderCancelFragment();

    public ShareBeautifulOrderViewPagerAdapter(FragmentManager fm, String[] mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }


    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet. Keeping
     * instances in fields also returns the same object if it is asked again.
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

        // If more than five titles are given, every position past 4 gets a new
        // BeautifulOrderAllFragment on each call.
        return new BeautifulOrderAllFragment();
    }


    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below mTitles.length, or the array access throws.
        return mTitles[position];
    }


}
