package com.mt.tools;

import android.view.View;

/**
 * Delayed task that, while the horizontal list is still pressed with a selection, turns that press
 * into a long press on the selected child. If the adapter data changed meanwhile it only clears
 * the pressed state of the list and the child.
 */
class PressStateRunnable extends WindowStateTracker
	implements Runnable
{

    PressStateRunnable(AbsHorizontalListView listView)
    {
        super(listView);
    }

    public void run()
    {
        // Nothing happens once the press was released or no item is selected (selectedPosition
        // below 0).
        if(listView.isPressed() && listView.selectedPosition >= 0)
        {
            // Child index is the selected position minus the first visible position.
            View view = listView.getChildAt(listView.selectedPosition - listView.firstPosition);
            if(!listView.dataChanged)
            {
                boolean handled;
                if(hasStableWindow())
                    handled = AbsHorizontalListView.performLongPress(listView, view, listView.selectedPosition, listView.selectedRowId);
                else
                    handled = false;
                // When the long press is handled both pressed states are cleared; when not, they
                // stay set.
                if(handled)
                {
                    listView.setPressed(false);
                    view.setPressed(false);
                }
            } else
            {
                listView.setPressed(false);
                if(view != null)
                    view.setPressed(false);
            }
        }
    }
}
