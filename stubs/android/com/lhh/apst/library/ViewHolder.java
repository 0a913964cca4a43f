/*
 * Stand-in for the AdvancedPagerSlidingTabStrip library's view-holder helper (not served by Maven
 * Central): finds a child view by id and remembers it in the parent's tag, so later lookups skip
 * the search.
 */
package com.lhh.apst.library;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = view.getTag() instanceof SparseArray
                ? (SparseArray<View>) view.getTag() : null;
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
