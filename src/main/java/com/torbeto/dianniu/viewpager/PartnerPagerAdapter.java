/*
 * Pages through a list of partner levels, building a PartnerFragment from each entry's level and
 * status. setData swaps the list, and because getItemPosition returns POSITION_NONE every existing
 * page is dropped and rebuilt from the new data.
 */
package com.torbeto.dianniu.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torbeto.dianniu.data.PartnerDetailData;

import java.util.List;

public class PartnerPagerAdapter extends FragmentStatePagerAdapter {
    List<PartnerDetailData> mData;

    public PartnerPagerAdapter(FragmentManager fm, List<PartnerDetailData> data) {
        super(fm);
        mData = data;
    }

    public void setData(List<PartnerDetailData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return PartnerFragment.newInstance(mData.get(position));
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list shows no pages.
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
