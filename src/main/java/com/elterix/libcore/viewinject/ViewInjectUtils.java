/*
 * Fills fields annotated with ViewInject with the view whose id is the annotation's value. The
 * views are looked up under a root view: the activity's decor view, or the container view given
 * for a fragment.
 */
package com.elterix.libcore.viewinject;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elterix.libcore.log.SNLoger;

import java.lang.reflect.Field;

/**
 * 为@ViewInject注解的成员变量注入view
 */
public final class ViewInjectUtils {

	public static void injectViews(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void injectFragmentViews(Fragment fragment, View containerView) {
		inject(fragment, containerView);
	}

	private static void inject(Object target, View root) {
		// Walks up the class hierarchy and stops before Object, so annotated fields declared in
		// superclasses are filled too.
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// When no view under root has the id, findViewById returns null and the field
					// is set to null.
					field.set(target, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					SNLoger.e("inject view error", e);
				}
			}
		}
	}
}
