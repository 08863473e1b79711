/* Stand-in for YCExpandLib (com.yc.expandlib, not served): the expandable container; the app shows and hides it with setVisibility. */
package com.yc.expandlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the part that folds out.
 */
public class ExpandLayout extends FrameLayout {

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
