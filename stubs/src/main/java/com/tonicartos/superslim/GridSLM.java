/* Stand-in for SuperSLiM 0.4.x (not served): the grid section layout and its row parameters. */
package com.tonicartos.superslim;

import android.view.ViewGroup;

/**
 * A section whose rows are laid out in columns of at least the column width.
 */
public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {

        private int mColumnWidth = -1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                mColumnWidth = ((LayoutParams) source).mColumnWidth;
            }
        }

        /** Grid parameters carrying over width, height, margins and section fields of {@code other}. */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new LayoutParams(other);
        }

        /** Narrowest a column may be, px. */
        public void setColumnWidth(int columnWidth) {
            mColumnWidth = columnWidth;
        }
    }
}
