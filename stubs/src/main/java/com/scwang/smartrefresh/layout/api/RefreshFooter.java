/* Stand-in for SmartRefreshLayout 1.0.x (not served): the pull-up footer. */
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /** Shows (true) or clears (false) the "no more data" state. */
    void setLoadmoreFinished(boolean finished);
}
