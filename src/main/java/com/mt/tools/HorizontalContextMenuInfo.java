/*
 * Passes the item view, its list position and its row id to a context-menu handler; the
 * constructor fills the three public fields.
 */
package com.mt.tools;

import android.view.ContextMenu;
import android.view.View;

/**
 *横向ListView的ContextMenu信息实现类
 */
public class HorizontalContextMenuInfo
    implements ContextMenu.ContextMenuInfo
{
    public HorizontalContextMenuInfo(View view, int position, long id)
    {
        this.view=view;
        this.position=position;
        this.itemId=id;
    }
    
    public View view;
    public int position;
    public long itemId;
}
