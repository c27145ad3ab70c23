/*
 * Looks up resource ids by name and type in the app's own package, and finds child views from such
 * names.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.view.View;

public class ResourceUtil {
	public static int getResId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and that 0 goes to findViewById unchanged.
	 */
	public static View findViewByName(View parentView, Context context,
			String name, String defType) {
		return parentView.findViewById(getResId(context, name, defType));
	}
}
