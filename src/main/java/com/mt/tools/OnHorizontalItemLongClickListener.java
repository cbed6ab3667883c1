/*
 * Callback run when an item of a HorizontalAdapterView is long-pressed.
 */
package com.mt.tools;

import android.view.View;

/**
 *横向的ListView的Item长按监听接口
 */
public interface OnHorizontalItemLongClickListener
{
    boolean onItemLongClick(HorizontalAdapterView parent, View view, int position, long id);
}
