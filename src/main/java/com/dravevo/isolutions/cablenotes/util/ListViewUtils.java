package com.dravevo.isolutions.cablenotes.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to show all rows at once. This is intended for lists inside another scrolling
 * container.
 */
public class ListViewUtils {
    /**
     * Sets ListView height dynamically based on the height of the items.
     *
     * @param listView to be resized
     * @return true if the listView is successfully resized, false otherwise
     */
    public static boolean fitHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int totalHeight = 0;
        View view = null;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        // Dividers go between rows only. Example: 3 rows of 48 with divider 1 give 144 + 2 = 146.
        // With 0 rows the total is −dividerHeight.
        totalHeight += (listView.getDividerHeight() * (count - 1));
        // Requires the ListView to already have layout params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;

    }

}
