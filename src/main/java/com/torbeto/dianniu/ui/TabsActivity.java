/*
 * Gives subclasses a single call, showTabs, that installs a layout and joins its tab strip to its
 * pager. A FragmentStatePagerAdapter serves the ready-made fragment array by index and also
 * supplies the strip's tab views. It inflates separate layouts for the selected and unselected
 * states, each labelled from the titles array. Subclasses call showTabs from onCreate after
 * super.onCreate, and analytics session tracking runs in onResume and onPause.
 */
package com.torbeto.dianniu.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lhh.apst.library.CustomPagerSlidingTabStrip2;
import com.lhh.apst.library.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.tabstrip.fragments.APSTSViewPager;

/**
 * Base of the "my ..." screens (MyAmActivity, MyQAnswerActivity, MyCollectionActivity,
 * MyPartInActActivity): under the title bar a tab strip over a pager, one tab per fragment, laid out
 * as MyReleaseActActivity does it.
 */
public abstract class TabsActivity extends BaseActivity {

	/**
	 * Shows the pages in the layout's CustomPagerSlidingTabStrip2 (stripId) and APSTSViewPager
	 * (pagerId); titles[i] names pages[i].
	 */
	protected void showTabs(int layout, int stripId, int pagerId, Fragment[] pages, CharSequence[] titles) {
		setContentLayoutAll(layout);
		CustomPagerSlidingTabStrip2 strip = (CustomPagerSlidingTabStrip2) findViewById(stripId);
		APSTSViewPager pager = (APSTSViewPager) findViewById(pagerId);
		// Setting the offscreen limit to the page count keeps every tab's fragment alive while
		// swiping, so a tab's list is not rebuilt when the user comes back to it.
		pager.setOffscreenPageLimit(pages.length);
		pager.setAdapter(new TabsAdapter(getSupportFragmentManager(), pages, titles));
		strip.setIndicatorHeight(4);
		strip.setViewPager(pager);
	}

	private class TabsAdapter extends FragmentStatePagerAdapter implements
			CustomPagerSlidingTabStrip2.CustomTabProvider {

		private final LayoutInflater mInflater = LayoutInflater.from(TabsActivity.this);
		private final Fragment[] pages;
		private final CharSequence[] titles;

		private TabsAdapter(FragmentManager fm, Fragment[] pages, CharSequence[] titles) {
			super(fm);
			this.pages = pages;
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			// The same fragment objects passed to showTabs are returned rather than new ones, and
			// titles needs at least as many entries as pages, or getPageTitle goes out of bounds.
			return pages[position];
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public View getSelectTabView(int position, View convertView) {
			return tab(position, convertView, R.layout.custom_shop_select);
		}

		@Override
		public View getDisSelectTabView(int position, View convertView) {
			return tab(position, convertView, R.layout.custom_shop_disselect);
		}

		private View tab(int position, View convertView, int layout) {
			// A recycled tab view is reused as it is; only its text is set again.
			if (convertView == null) {
				convertView = mInflater.inflate(layout, null);
			}
			// Both tab layouts must contain a TextView with the id tvTab.
			TextView tv = (TextView) ViewHolder.get(convertView, R.id.tvTab);
			tv.setText(getPageTitle(position));
			return convertView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
