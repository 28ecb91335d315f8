// Stand-in for the host app's mainlib BaseFragment: support Fragment base with the first-visible and page-view flags and a toast helper.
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
