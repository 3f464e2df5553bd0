/*
 * Shows a confirm/cancel prompt from a custom layout and reports the choice through a
 * CustomCallBcak. Each button first dismisses the dialog, then calls back with one shared map: the
 * cancel button puts "error" under "click" and the confirm button puts "success".
 */
package com.zenriro.custom.ui.library.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CustomMyDialog {

	/**
	 * 显示带确定/取消按钮的提示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示信息
	 * @param callBcak
	 *            回调函数
	 */
	public static void hintDialog(Context context, String message,
			final CustomCallBcak callBcak) {

		LayoutInflater inflaterDl = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(
				R.layout.custom_common_hinti_dalog, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;

		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Four fifths of the screen width, e.g. 1080 pixels gives 864.
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		// The content is set after show(), once the AlertDialog has built its own layout, so the
		// inflated view replaces it.
		dialog.getWindow().setContentView(layout);

		TextView message_tv = (TextView) layout
				.findViewById(R.id.custom_message);

		message_tv.setText(message);
		final Map<String, Object> map = new HashMap<String, Object>();
		layout.findViewById(R.id.custom_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						map.put("click", "error");
						callBcak.callBack(map);
					}
				});
		layout.findViewById(R.id.custom_queding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						map.put("click", "success");
						callBcak.callBack(map);
					}
				});

		// Outside taps no longer close the dialog, but the back key still can, and then no
		// callback runs.
		dialog.setCanceledOnTouchOutside(false);
	}

}
