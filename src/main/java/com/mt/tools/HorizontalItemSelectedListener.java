/*
 * Callbacks a horizontal adapter view fires when a child becomes selected or when the selection
 * clears.
 */
package com.mt.tools;

import android.view.View;

public interface HorizontalItemSelectedListener {

    void onItemSelected(HorizontalAdapterView adapterView, View selectView, int position, long id);

    void onNothingSelected(HorizontalAdapterView adapterView);
}
