/*
 * Static helpers and shared app state used by the screens. The logged-in user, the company being
 * edited and the current city live in static fields that any screen may read or replace. asynTask
 * runs a task's run() on a fresh thread and delivers its result to updateUI() on the main thread,
 * optionally behind a loading dialog. The remaining methods are toast, blank-check, URL-encoding,
 * screen-starting and city-sorting helpers.
 */
package com.jallara.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.activity.R;
import com.jallara.bean.Citys;
import com.jallara.bean.SubsidAccount;
import com.jallara.bean.User;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Util {

	/** 当前登录的用户，未登录时为null */
	public static User user;

	/** 正在编辑的子公司 */
	public static SubsidAccount account;

	/** 当前城市 */
	public static String nowCity = "北京";

	public static void asynTask(Context context, IAsynTask task) {
		asynTask(context, null, task);
	}

	/**
	 * 在后台线程运行task.run()，结果交给UI线程的task.updateUI()；有提示信息时显示载入对话框
	 */
	public static void asynTask(Context context, String message,
			final IAsynTask task) {
		// A null message means no dialog; otherwise the dialog is shown here, on the calling
		// thread, before the worker starts.
		final Dialog dialog = message == null ? null : loading(context,
				message);
		// Bound to the main looper, so updateUI can touch views whichever thread called asynTask.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Serializable result = task.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed before updateUI runs; isShowing skips it if it
						// is already gone.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						task.updateUI(result);
					}
				});
			}
		}).start();
	}

	private static Dialog loading(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(message);
		Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
		// Not cancelable, so back cannot close it while the task is still running.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String toUTF(String str) {
		try {
			// For example, "ab&12" becomes "ab%2612" and a space becomes "+", so the value cannot
			// split or end a query parameter.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void getIntent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 打开cls，附带编辑状态state */
	public static void getIntent(Context context, Class<?> cls, String state) {
		context.startActivity(new Intent(context, cls).putExtra("state", state));
	}

	/** 城市按拼音排序，GPS定位城市由调用者放在首位，不在其中 */
	public static List<Citys> paixu(List<Citys> citys) {
		List<Citys> list = new ArrayList<Citys>();
		for (Citys city : citys) {
			// Only entries without this marker pinyin are copied, and the input list itself is
			// left unchanged.
			if (!"GSP定位城市".equals(city.getPinpin())) {
				list.add(city);
			}
		}
		Collections.sort(list, new Comparator<Citys>() {
			@Override
			public int compare(Citys a, Citys b) {
				// Case is ignored, e.g. "Beijing" sorts before "shanghai".
				return a.getPinpin().compareToIgnoreCase(b.getPinpin());
			}
		});
		return list;
	}

	public static void setUser(User user) {
		Util.user = user;
	}

	public static User getUser() {
		return user;
	}
}
