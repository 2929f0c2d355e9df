/*
 * Supplies the pages of a two-tab pager: position 0 builds a new cash reward fragment and position
 * 1 a new product reward fragment. The page count is whatever number the constructor was given,
 * not the number of cases in getItem.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanrelin.liveon.propertystreet.Fragment.CashRewardFragment;
import com.lanrelin.liveon.propertystreet.Fragment.ProductRewardFragment;

public class PagerAdapter4 extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    /**
     * The tab count is stored as given and returned unchanged by getCount, so the pager asks
     * getItem for positions 0 to NumOfTabs - 1.
     */
    public PagerAdapter4(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new CashRewardFragment();
            case 1:
                return new ProductRewardFragment();
              default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
