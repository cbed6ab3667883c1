/*
 * GridView subclass adding no behavior; its constructor passes a default style of 0.
 */
package com.mt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewTest extends GridView {

	public GridViewTest(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

}
