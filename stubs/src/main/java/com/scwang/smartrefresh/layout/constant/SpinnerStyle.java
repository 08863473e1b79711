/* Stand-in for SmartRefreshLayout 1.0.x (not served): how a header/footer moves while pulled. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves in with the content. */
    Translate,
    /** Stays at the edge and grows with the pull. */
    Scale
}
