// Stand-in for xUtils 2 ViewUtils: binds @ViewInject fields with findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/**
	 * Binds the @ViewInject fields declared in the activity's class to views of its content.
	 */
	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/**
	 * Binds the @ViewInject fields declared in handler's class to views found under view.
	 * A field whose id is not under view keeps its value, so one handler can be injected from
	 * several views.
	 */
	public static void inject(Object handler, View view) {
		inject(handler, null, view);
	}

	private static void inject(Object handler, Activity activity, View view) {
		// Only @ViewInject is handled here, while xUtils 2 also binds event annotations such as
		// @OnClick.
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View found = activity != null ? activity.findViewById(viewInject.value())
					: view.findViewById(viewInject.value());
			if (found == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, found);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("cannot set " + field, e);
			}
		}
	}
}
