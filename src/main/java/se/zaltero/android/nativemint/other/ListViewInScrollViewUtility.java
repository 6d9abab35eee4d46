/*
 * Makes a ListView tall enough to show all its rows at once by setting its layout height to the
 * summed heights of its measured items. Each variant gets a fresh view per position from the
 * adapter, measures it, applies its own padding or slack correction and writes the total into the
 * list's existing layout params. All three return early when no adapter is set.
 */
package se.zaltero.android.nativemint.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

public class ListViewInScrollViewUtility {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int tempHeight = 0;
        int listWidth = listView.getWidth();

        // Item width is capped at the list's current width, which getWidth() reports as 0 until
        // the list has been laid out; height is measured without limit.
        int widthMeasSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthMeasSpec, View.MeasureSpec.UNSPECIFIED);

            tempHeight = listItem.getMeasuredHeight();
            totalHeight += tempHeight;

            EzLog.d("utility", "listitem height = " + tempHeight+" .. paddintTop = "+listItem.getPaddingTop()+" bottom = "+listItem.getPaddingBottom());

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds a fixed 100 pixels of slack to the summed item heights, so three rows of 120 give
        // 460.
        params.height = totalHeight + 100 ;
        EzLog.d("utility", "height = " + params.height +" .. totalheight = "+totalHeight);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setListViewHeightBasedOnChildren2(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int tempHeight = 0;
        int listWidth = listView.getWidth();

        int widthMeasSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthMeasSpec, View.MeasureSpec.UNSPECIFIED);

            // Item padding is removed from each height and no slack is added: a 120-pixel row with
            // 10 pixels of top and bottom padding counts as 100.
            tempHeight = listItem.getMeasuredHeight() - listItem.getPaddingTop()- listItem.getPaddingBottom();
            totalHeight += tempHeight;

            EzLog.d("utility", "listitem height = " + listItem.getMeasuredHeight());

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        EzLog.d("utility", "height = " + params.height +" totalheight = "+totalHeight);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setListViewHeightBasedOnChildrenFinal(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 70;

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sums the list's padding, each item plus 70 pixels, and a divider between rows: padding
        // 8+8, two 50-pixel rows and a 2-pixel divider give 16+120+120+2 = 258; an empty adapter
        // subtracts one divider.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
