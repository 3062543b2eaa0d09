/* Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields and binds @OnClick, @OnItemClick and
   @OnRadioGroupCheckedChange methods of the handler's own class by reflection; written from this project's callers. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		for (Field f : handler.getClass().getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null) continue;
			View v = root.findViewById(vi.value());
			if (!f.getType().isInstance(v)) {
				Log.w(TAG, "skip field " + f.getName() + ": " + (v == null ? "no view" : v.getClass().getName()));
				continue;
			}
			try {
				f.setAccessible(true);
				f.set(handler, v);
			} catch (IllegalAccessException e) {
				Log.e(TAG, f.getName(), e);
			}
		}
		for (Method m : handler.getClass().getDeclaredMethods()) {
			OnClick c = m.getAnnotation(OnClick.class);
			OnItemClick i = m.getAnnotation(OnItemClick.class);
			OnRadioGroupCheckedChange r = m.getAnnotation(OnRadioGroupCheckedChange.class);
			if (c != null) bind(root, c.value(), View.class, handler, m);
			if (i != null) bind(root, i.value(), AdapterView.class, handler, m);
			if (r != null) bind(root, r.value(), RadioGroup.class, handler, m);
		}
	}

	private static void bind(View root, int[] ids, Class<?> type, Object handler, Method m) {
		m.setAccessible(true);
		Listener l = new Listener(handler, m);
		for (int id : ids) {
			View v = root.findViewById(id);
			if (!type.isInstance(v)) {
				Log.w(TAG, "skip " + m.getName() + " on id " + id + ": " + (v == null ? "no view" : v.getClass().getName()));
			} else if (type == AdapterView.class) {
				((AdapterView<?>) v).setOnItemClickListener(l);
			} else if (type == RadioGroup.class) {
				((RadioGroup) v).setOnCheckedChangeListener(l);
			} else {
				v.setOnClickListener(l);
			}
		}
	}

	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
			RadioGroup.OnCheckedChangeListener {
		private final Object handler;
		private final Method method;

		Listener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		public void onClick(View v) {
			call(v);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			call(group, checkedId);
		}

		private void call(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				if (t instanceof RuntimeException) throw (RuntimeException) t;
				if (t instanceof Error) throw (Error) t;
				throw new RuntimeException(t);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
