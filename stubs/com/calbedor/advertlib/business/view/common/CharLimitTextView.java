// Stand-in for the host app's advert library CharLimitTextView: a plain TextView.
package com.calbedor.advertlib.business.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CharLimitTextView extends TextView {

    public CharLimitTextView(Context context) {
        super(context);
    }

    public CharLimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
