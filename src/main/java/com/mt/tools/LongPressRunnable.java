package com.mt.tools;

import android.view.View;

/**
 * Delayed task that performs a long press on the horizontal list item still under the touch point.
 * It runs only if that child is still on screen, and acts only when hasStableWindow() holds and
 * the adapter data has not changed; the outcome sets the list's touch mode.
 */
class LongPressRunnable extends WindowStateTracker
	implements Runnable
{

    LongPressRunnable(AbsHorizontalListView listView)
    {
        super(listView);
    }

    public void run()
    {
        // Children are indexed from the first visible position, so motionPosition 12 with
        // firstPosition 10 gives child 2; null means it has scrolled off.
        View view = listView.getChildAt(listView.motionPosition - listView.firstPosition);
        if(view != null)
        {
            int position = listView.motionPosition;
            // The id is read before the checks so it is passed along with the position.
            long id = listView.adapter.getItemId(listView.motionPosition);
            boolean handled;
            if(hasStableWindow() && !listView.dataChanged)
                handled = AbsHorizontalListView.performLongPress(listView, view, position, id);
            else
                handled = false;
            // Unhandled sets TOUCH_MODE_DONE_WAITING. Handled sets TOUCH_MODE_REST and clears pressed state.
            if(!handled)
            {
                listView.touchMode = AbsHorizontalListView.TOUCH_MODE_DONE_WAITING;
            } else
            {
                listView.touchMode = AbsHorizontalListView.TOUCH_MODE_REST;
                listView.setPressed(false);
                view.setPressed(false);
            }
        }
    }
}
