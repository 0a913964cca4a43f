/*
 * Full-screen image gallery activity that reads a list of image URLs and a start index from its
 * launching intent. It pages through the images with a fragment adapter and draws one small dot
 * per image in a row below. The page listener keeps currentPage and the dots in step, turning the
 * old dot back to normal and the newly selected one to focus. initImmersionBar runs before
 * setContentView to style the status and navigation bars.
 */
package com.torbeto.dianniu.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;

public class MyViewPager extends FragmentActivity {

    /**
     * Callers must put both extras on the intent; the URL list is required because its size is
     * read unguarded.
     */
    public static final String EXTRA_IMAGE_URLS = "intent_extra_image_urls";
    public static final String EXTRA_IMAGE_INDEX = "intent_extra_image_index";
    HackyViewPager pager;
    ImageViewPagerAdapter adapter;
    private ImageView[] tips;
    private ArrayList<String> url_list;
    /**
     * Index of the page whose dot is highlighted; the page listener reads it to clear the old dot.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_my_viewpager);
        pager = (HackyViewPager) findViewById(R.id.hacky_view_pager);
        LinearLayout tipsBox = (LinearLayout) findViewById(R.id.tipsBox);

        // get intent
        Intent intent = getIntent();
        // getStringArrayListExtra returns null when the extra is absent, and url_list.size() below
        // then throws.
        url_list = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // Defaults to page 0; an index outside the list leaves every dot unhighlighted at start.
        currentPage = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);

        {
            tips = new ImageView[url_list.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView img = new ImageView(this);
                // Each dot is 5dp square, converted to pixels for this screen.
                img.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 5), Utils
                        .dip2px(this, 5)));
                tips[i] = img;
                if (i == currentPage) {
                    img.setBackgroundResource(R.drawable.ic_focus_);
                } else {
                    img.setBackgroundResource(R.drawable.ic_normal);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // These margins are raw pixels, not dp, so spacing varies with screen density.
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                tipsBox.addView(img, layoutParams);
            }
        }

        adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), url_list);
        pager.setAdapter(adapter);
        // Called after setAdapter so the requested page exists; with index 2 and five URLs, the
        // third image shows first.
        pager.setCurrentItem(currentPage);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old dot must be cleared before currentPage is overwritten, or the previous
                // focus would never be reset.
                tips[currentPage].setBackgroundResource(R.drawable.ic_normal);
                currentPage = position;
                tips[position].setBackgroundResource(R.drawable.ic_focus_);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.hacky_view_pager)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .init();
    }
}
