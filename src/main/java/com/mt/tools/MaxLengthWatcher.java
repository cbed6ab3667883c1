/*
 * Truncates an EditText to maxLength characters whenever its text changes, keeps the cursor within
 * the new text and shows a toast with the limit.
 */
package com.mt.tools;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class MaxLengthWatcher implements TextWatcher {

	private int maxLength = 10000000;
	private EditText editText = null;
	private Context context = null;

	public MaxLengthWatcher(int maxLength, EditText editText, Context context) {
		this.maxLength = maxLength;
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 得到当前文本，
		Editable editable = editText.getText();
		int len = editable.length();

		// 检查文本的长度是否越过最大值
		if (len > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = editable.toString()
					.substring(0, maxLength);
			Log.i("text", "newStr:" + newStr);
			// setText triggers this watcher again, but the new text is no longer too long, so the
			// second call does nothing.
			editText.setText(newStr);
			editable = editText.getText();

			// 检查大小，看设置前的光标是否已达最大值，是，取新文本的长度，否，得到原有的索引值
			int newLen = editable.length();
			// Example: maxLength 5, text "abcdefg" with the cursor at 7 becomes "abcde" with the
			// cursor at 5; a cursor at 3 stays at 3.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新文本的光标值
			Selection.setSelection(editable, selEndIndex);

			// 当输入字符个数超过限制的大小时，提示
			Toast.makeText(context, "请将字数限制在" + maxLength + "以内!",
					Toast.LENGTH_SHORT).show();

		}
	}
}
