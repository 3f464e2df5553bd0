/*
 * Stand-in for xUtils' view injection (not served by the registries): fills @ViewInject fields with the
 * views found by id and binds @OnClick, @OnItemClick and @OnFocusChange methods as listeners.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object target, View root) {
		try {
			for (Field field : target.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					// An id that is not found writes null into the field in this stub, unlike
					// xUtils, which leaves the field as it was when no view is found.
					field.set(target, root.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			// A failed field write throws here, unlike xUtils, which logs the error and goes on.
			throw new IllegalStateException(e);
		}
		for (final Method method : target.getClass().getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick click = method.getAnnotation(OnClick.class);
			OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
			OnFocusChange focus = method.getAnnotation(OnFocusChange.class);
			for (int id : click != null ? click.value() : new int[0]) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							call(method, target, v);
						}
					});
				}
			}
			for (int id : itemClick != null ? itemClick.value() : new int[0]) {
				AdapterView<?> view = (AdapterView<?>) root.findViewById(id);
				if (view != null) {
					view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							call(method, target, parent, v, position, rowId);
						}
					});
				}
			}
			for (int id : focus != null ? focus.value() : new int[0]) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							call(method, target, v, hasFocus);
						}
					});
				}
			}
		}
	}

	private static void call(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
