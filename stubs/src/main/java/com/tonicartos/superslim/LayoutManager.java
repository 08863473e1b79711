/* Stand-in for SuperSLiM 0.4.x (not served): a RecyclerView layout manager for sectioned lists; here each section is laid out as a plain vertical list with its header as the first row. */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows are laid out top to bottom in adapter order, so every section (header row, then its
 * content rows) reads as in a linear section with an inline header.
 */
public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp != null;
    }

    /**
     * Row parameters: which section layout manager (slm) the row's section uses, the adapter
     * position of the section's first row (its header), and for headers how they are shown.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /** Header shown as a row of its own, above the section's content. */
        public static final int HEADER_INLINE = 0x01;

        public int headerDisplay = HEADER_INLINE;

        private int mSlm = LinearSLM.ID;
        private int mFirstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                headerDisplay = other.headerDisplay;
                mSlm = other.mSlm;
                mFirstPosition = other.mFirstPosition;
            }
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public void setSlm(int slm) {
            mSlm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }
    }
}
