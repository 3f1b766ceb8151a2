package com.dravevo.isolutions.cablenotes;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list nears its end, then waits for totalItemCount to grow before it
 * may call again. A load that adds no rows leaves loading set, so no further calls are made.
 */
public abstract class EndlessScrollListener implements
		AbsListView.OnScrollListener {
	// The minimum number of items to have below your current scroll
	// position
	// before loading more.
	private int visibleThreshold = 0;
	// The current offset index of data you have loaded
	private int currentPage = 0;
	// The total number of items in the dataset after the last load
	private int previousTotal = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex = 0;

	public EndlessScrollListener() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// If the total item count is lower than before, the list was
		// reset, so go back to the starting page.
		if (totalItemCount < previousTotal) {
			this.currentPage = this.startingPageIndex;
			this.previousTotal = totalItemCount;
			if (totalItemCount == 0) {
				// Keeps loading set so that the next non-empty list counts as a finished load and
				// does not itself trigger onLoadMore.
				this.loading = true;
			}
		}
		// If it’s still loading, we check to see if the dataset
		// count has
		// changed, if so we conclude it has finished loading and
		// update the current page
		// number and total item count.
		if (loading && (totalItemCount > previousTotal)) {
			loading = false;
			previousTotal = totalItemCount;
			currentPage++;
		}

		// If it isn’t currently loading, we check to see if we have
		// breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore
		// to fetch the data.
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem
				+ visibleThreshold)) {
			// With visibleThreshold 0 this fires once the last row is visible: total 20, 8
			// visible, first 12 gives 20 - 8 <= 12. currentPage is 1 after the first data arrives,
			// so the first call asks for page 2.
			onLoadMore(currentPage + 1, totalItemCount);
			loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Don't take any action on changed
	}

	// Defines the process for actually loading more data based on
	// page
	public abstract void onLoadMore(int page, int totalItemsCount);

}
