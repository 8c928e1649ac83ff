/*
 * Watches a grid's scrolling and calls onLoadMore once the last visible position comes within
 * visibleThreshold of the item count. A loading flag then blocks further calls until the item
 * count rises above the count last seen. A drop in the count resets the page counter to zero.
 */
package com.obverio.myapplication;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last visible row comes within the visible threshold of the
 * end. Page 1 is loaded by the caller, so the first onLoadMore passes 1; no page is asked for
 * again until the list has grown, and a list that shrinks (a new category) starts over.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * This starts true, so nothing is requested until the first page's items raise the count above
     * zero.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A smaller count means the list was replaced. With zero items the flag stays set and
        // waits for the new first page; otherwise the remaining rows become the new baseline.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: with 25 items, a threshold of 5 and the last visible position at 20, 20 + 5 >=
        // 25, so the next page is requested. Loading is set before the call, so scrolls made
        // during the request ask for nothing.
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
