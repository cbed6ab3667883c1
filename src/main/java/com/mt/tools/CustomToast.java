/*
 * Toast that shows a text in a custom inflated layout, centered on screen. Each show method
 * inflates a fresh view, puts the text into its toast_text view, installs it as the toast's view,
 * sets duration and gravity and shows it, so one instance can be shown again with new text.
 */
package com.mt.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.mtgifx.R;

import java.lang.ref.WeakReference;

/**
 * 自定义样式Toast
 */
public class CustomToast extends Toast {

	View view= null;
	TextView textView = null;
	/**
	 * The context is held weakly, so the toast does not keep it alive; get() returns null once it
	 * has been collected, so callers keep it alive while showing.
	 */
	private WeakReference contextRef;
	
	public CustomToast(Context context) {
		super(context);
		contextRef = new WeakReference(context);
	}

	public void showCentered(String text) {
		view = View.inflate((Context) contextRef.get(), R.layout.toast_view, null);
		textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		setView(view);
		this.setDuration(Toast.LENGTH_SHORT);
		this.setGravity(Gravity.CENTER, 0, 0);
		super.show();
	}
	
	/**
	 * 
	 * @param text 显示的文字
	 * @param length 显示时长
	 */
	public void showWithDuration(String text, int length) {
		// length goes straight to setDuration, for example Toast.LENGTH_LONG.
		view = View.inflate((Context) contextRef.get(), R.layout.toast_view, null);
		textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		setView(view);
		this.setDuration(length);
		this.setGravity(Gravity.CENTER, 0, 0);
		super.show();
	}
	
	public void showVertical(String text) {
		// The vertical layout must also contain a toast_text view, because the lookup below uses
		// the same id.
		view = View.inflate((Context) contextRef.get(),
				R.layout.vertical_toast_view, null);
		textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		setView(view);
		this.setDuration(Toast.LENGTH_SHORT);
		this.setGravity(Gravity.CENTER, 0, 0);
		super.show();
	}
}
