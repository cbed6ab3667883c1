package com.mt.tools;

import android.view.View;

class PressStateRunnable extends WindowStateTracker
	implements Runnable
{

    PressStateRunnable(AbsHorizontalListView AbsHorizontalListView)
    {
        super(AbsHorizontalListView);
        listView2 = AbsHorizontalListView;
    }

    /**
     * Runs only while the list is pressed and has a selection.
     */
    public void run()
    {
        if(listView2.isPressed() && listView2.selectedPosition >= 0)
        {
            // The child index is the adapter position minus the first visible position.
            int i = listView2.selectedPosition - listView2.firstPosition;
            View view = listView2.getChildAt(i);
            if(!listView2.dataChanged)
            {
                boolean flag;
                // Long press needs a stable window. When it is handled, pressed state is cleared
                // on the list and the child.
                if(hasStableWindow())
                    flag = AbsHorizontalListView.performLongPress(listView2, view, listView2.selectedPosition, listView2.selectedRowId);
                else
                    flag = false;
                if(flag)
                {
                    listView2.setPressed(false);
                    view.setPressed(false);
                }
            } else
            {
                // After a data change, pressed state is cleared without a long press.
                listView2.setPressed(false);
                if(view != null)
                    view.setPressed(false);
            }
        }
    }

    final AbsHorizontalListView listView2;
}
