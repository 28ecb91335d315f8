// Stand-in for the host app's mainlib BaseFragment: support Fragment base with the first-visible and page-view flags, the first visible hint, and a toast helper.
package com.calbedor.mainlib.common.view;

import android.animation.Animator;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    private boolean mFirstVisible = true;
    private boolean mPvEnabled = true;

    /** True until the subclass marks its first visible load done. */
    public boolean isFirstVisible() {
        return mFirstVisible;
    }

    public void setFirstVisible(boolean firstVisible) {
        mFirstVisible = firstVisible;
    }

    /**
     * Like the host's pager base: a fragment shown at once (added straight into an activity, or the current page of a
     * pager) is told it is visible once its view is on screen, until it marks its first visible load done.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFirstVisible && getUserVisibleHint() && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && mFirstVisible && getUserVisibleHint()) {
                        setUserVisibleHint(true);
                    }
                }
            });
        }
    }

    public boolean isPvEnabled() {
        return mPvEnabled;
    }

    public void setPvEnabled(boolean pvEnabled) {
        mPvEnabled = pvEnabled;
    }

    public void showToast(String msg) {
        if (getActivity() != null && msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Property-animator transition hook; no animator by default. */
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return null;
    }
}
