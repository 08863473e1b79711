/* Stand-in for SuperSLiM 0.4.x (not served): the linear section layout. */
package com.tonicartos.superslim;

/**
 * A section whose rows are stacked in one column.
 */
public class LinearSLM {
    public static final int ID = 1;
}
