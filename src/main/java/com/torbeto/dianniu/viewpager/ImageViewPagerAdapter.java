/*
 * Builds one ImageFragment for each URL in the given list. Each fragment gets its URL through its
 * argument bundle and loads it with Glide into a full-size view on a black background.
 * FragmentStatePagerAdapter drops pages that are off screen and keeps their state, so fragments
 * are rebuilt from their arguments.
 */
package com.torbeto.dianniu.viewpager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per image URL, each showing the whole image on a black screen.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> mUrls;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        // The list is stored as it is given; a null list makes getCount report zero pages.
        mUrls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mUrls.get(position));
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    /**
     * Shows the image at the URL in its arguments, fitted to the screen.
     */
    public static class ImageFragment extends Fragment {
        private static final String ARG_URL = "url";

        static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            // The URL goes into the arguments rather than a field, so it survives when the system
            // recreates the fragment from saved state.
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            // Glide.with(this) ties the request to the fragment's lifecycle, so the load is
            // stopped when the fragment is destroyed.
            Glide.with(this).load(getArguments().getString(ARG_URL)).into(imageView);
            return imageView;
        }
    }
}
