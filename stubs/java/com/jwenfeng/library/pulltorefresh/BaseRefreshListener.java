// Stand-in for the PullToRefreshLayout library (com.jwenfeng), written from this app's calls.
package com.jwenfeng.library.pulltorefresh;

/**
 * Told when a pull on a PullToRefreshLayout is let go far enough.
 */
public interface BaseRefreshListener {
    /** Pulled down at the top: load the first page again; end with finishRefresh(). */
    void refresh();

    /** Pulled up at the bottom: load the next page; end with finishLoadMore(). */
    void loadMore();
}
