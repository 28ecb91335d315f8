// Stand-in for the host app's commonlib AHBaseSlidingBarAdapter: an item adapter for a sliding tab bar, with page titles.
package com.calbedor.commonlib.view.tabbar;

import android.widget.BaseAdapter;

public abstract class AHBaseSlidingBarAdapter extends BaseAdapter {

    public abstract String getPageTitle(int position);
}
