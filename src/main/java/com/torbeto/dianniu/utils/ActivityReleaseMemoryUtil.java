/*
 * Gives screens one shared instance with helpers that let go of view content: the activity's
 * layout is swapped for an empty one, every child is removed from each given view group, and each
 * given list is emptied. Null entries in the varargs are skipped.
 */
package com.torbeto.dianniu.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbeto.dianniu.R;

import java.util.List;

/**
 * 释放内存
 */
public class ActivityReleaseMemoryUtil {

    /**
     * Created eagerly when the class loads; the private constructor stops any other instance.
     */
    private static final ActivityReleaseMemoryUtil ourInstance = new ActivityReleaseMemoryUtil();

    public static ActivityReleaseMemoryUtil getInstance() {
        return ourInstance;
    }

    private ActivityReleaseMemoryUtil() {
    }


    public void setContentViewNull(Activity activity) {
        LayoutInflater inflater= LayoutInflater.from(activity);
        View layoutNull = inflater.inflate(R.layout.view_null, null);
        activity.setContentView(layoutNull);
    }

    public void clearViewGroups(ViewGroup... viewGroups) {
        for (ViewGroup vg : viewGroups) {
            if (vg != null)
                vg.removeAllViews();
        }
    }

    public void clearList(List... lists) {
        for (List list : lists) {
            if (list!=null)
                list.clear();
        }

    }
}
