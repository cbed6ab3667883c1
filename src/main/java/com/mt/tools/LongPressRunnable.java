package com.mt.tools;

import android.view.View;

class LongPressRunnable extends WindowStateTracker
	implements Runnable
{

    LongPressRunnable(AbsHorizontalListView AbsHorizontalListView)
    {
        super(AbsHorizontalListView);
        listView3 = AbsHorizontalListView;
    }

    public void run()
    {
        // Position becomes a child index. Nothing happens if that child is not on screen.
        int i = listView3.motionPosition;
        int j = i - listView3.firstPosition;
        View view = listView3.getChildAt(j);
        if(view != null)
        {
            int k = listView3.motionPosition;
            long l = listView3.adapter.getItemId(listView3.motionPosition);
            boolean flag;
            // Long press needs a stable window and unchanged data.
            if(hasStableWindow() && !listView3.dataChanged)
                flag = AbsHorizontalListView.performLongPress(listView3, view, k, l);
            else
                flag = false;
            // Unhandled sets touchMode 2. Handled sets -1 and clears pressed state.
            if(!flag)
            {
                listView3.touchMode = 2;
            } else
            {
                listView3.touchMode = -1;
                listView3.setPressed(false);
                view.setPressed(false);
            }
        }
    }

    final AbsHorizontalListView listView3;
}
