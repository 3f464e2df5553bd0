/*
 * Vertical index for the city list. onDraw splits the view height into 27 equal rows, and
 * onTouchEvent maps a touch's y onto the same rows. Moving onto a new row stores it in choose,
 * draws it red, shows it in the optional overlay and reports it to the listener. Lifting the
 * finger clears the choice and hides the overlay.
 */
package com.jallara.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] letters = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row height is height/27; e.g. a 540 px bar gives 20 px rows, 14 px text, and "A" (row 1)
		// drawn with its baseline at 36 px.
		float height = (float) getHeight() / letters.length;
		paint.setTextSize(height * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			canvas.drawText(letters[i], getWidth() / 2f, height * (i + 0.8f),
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same division as onDraw: y = 390 on a 540 px bar gives 390/540*27 = 19.5, truncated to
		// 19, which is "S".
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < letters.length) {
			// Reached only for a new row inside 0–26; further moves within the same row fire no
			// callback.
			choose = index;
			if (textView != null) {
				textView.setText(letters[index]);
				textView.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
		}
		invalidate();
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}
}
