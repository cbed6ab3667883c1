/*
 * Custom view group that draws a fixed title and icon over a background drawable, all rotated
 * about the view's top-left corner. The constructor reads background and rotateDegrees from a
 * custom XML namespace, defaulting to btn_cancel and 30 degrees. onMeasure sizes the view to the
 * drawable's intrinsic size and dispatchDraw reuses that size, so measuring must precede drawing.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.mtgifx.R;

public class ButtonTools extends ViewGroup {
	TextView titleView;
	ImageView iconView;
	private int backgroundRes;
	private Drawable background;
	private float rotateDegrees;
	private int intrinsicHeight;
	private int intrinsicWidth;

	/**
	 * attrs is dereferenced, so this view must be inflated from XML rather than built with a null
	 * AttributeSet.
	 */
	public ButtonTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		final String xmlNamespace = "http://custom-attrs.example";

		initChildViews(context);

		backgroundRes = attrs.getAttributeResourceValue(xmlNamespace, "background", R.drawable.btn_cancel);
		background = context.getResources().getDrawable(backgroundRes);
		rotateDegrees = attrs.getAttributeFloatValue(xmlNamespace, "rotateDegrees", 30.0f);
	}

	private void initChildViews(Context context) {
		titleView = new TextView(context);
		titleView.setTextSize(28.0f);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setText(R.string.app_name);
		titleView.setTextColor(0xF0FFFFFF);
		iconView = new ImageView(context);
		iconView.setBackgroundResource(R.drawable.icon);
		addView(titleView);
		addView(iconView);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.rotate(rotateDegrees);
		background.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		background.draw(canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		titleView.measure(r - l, b - t);
		iconView.measure(r - l, b - t);
		int iconWidth = iconView.getMeasuredWidth();
		int iconHeight = iconView.getMeasuredHeight();
		int titleWidth = titleView.getMeasuredWidth();
		int titleHeight = titleView.getMeasuredHeight();
		// The title starts 15 px right of the icon's width and ends 5 px above the bottom: with
		// height 100 and title height 40 it spans 55 to 95.
		titleView.layout(iconWidth + 5 + 10, getHeight() - titleHeight - 5, getWidth(), getHeight() - 5);
		iconView.layout(5, getHeight() + 5 - iconHeight, iconWidth, getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		intrinsicHeight = background.getIntrinsicHeight();
		intrinsicWidth = background.getIntrinsicWidth();
		// Only an exact 90 degrees swaps width and height; other angles, such as the 30 default,
		// keep the drawable's own size.
		if (rotateDegrees == 90.0f) {
			setMeasuredDimension(intrinsicHeight, intrinsicWidth);
		} else {
			setMeasuredDimension(intrinsicWidth, intrinsicHeight);
		}
	}
}
