/*
 * Stand-in for the ImmersionBar 2.x lazy-loading fragment (com.gyf.barlibrary; not served by Maven
 * Central): a support Fragment that tells its subclass when the person is first meant to see it
 * (onLazyBeforeView, possibly before its view exists), when it is first seen with its view in
 * place (onLazyAfterView), and each time it comes into view or leaves it (onVisible /
 * onInvisible), whether through a pager's visible hint, show/hide, or the activity's
 * resume/pause. Each time it comes into view, initImmersionBar runs if immersionBarEnabled.
 */
package com.gyf.barlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ImmersionFragment extends Fragment {

    private boolean viewReady;
    private boolean resumed;
    private boolean lazyBeforeDone;
    private boolean lazyAfterDone;
    private boolean shown;

    /** Sets up the status bar for this page. */
    public abstract void initImmersionBar();

    public boolean immersionBarEnabled() {
        return true;
    }

    /** Hook: the first time the page is meant to be seen, possibly before its view exists. */
    public void onLazyBeforeView() {
        // for subclasses
    }

    /** Hook: the first time the page is seen with its view in place (load its data here). */
    public void onLazyAfterView() {
        // for subclasses
    }

    /** Hook: each time the page comes into view. */
    public void onVisible() {
        // for subclasses
    }

    /** Hook: each time the page leaves view. */
    public void onInvisible() {
        // for subclasses
    }

    private void updateVisibility() {
        boolean wanted = getUserVisibleHint() && !isHidden();
        if (wanted && !lazyBeforeDone) {
            lazyBeforeDone = true;
            onLazyBeforeView();
        }
        boolean nowShown = wanted && viewReady && resumed;
        if (nowShown && !lazyAfterDone) {
            lazyAfterDone = true;
            onLazyAfterView();
        }
        if (nowShown && !shown) {
            shown = true;
            if (immersionBarEnabled()) {
                initImmersionBar();
            }
            onVisible();
        } else if (!nowShown && shown) {
            shown = false;
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        updateVisibility();
    }
}
