package cn.draritro.sdk.util;

import android.content.Context;
import android.view.View;

public class ResourceUtil {
	public static int getResId(Context context, String name, String defType) {
		int id = context.getResources().getIdentifier(name, defType,
				context.getPackageName());
		return id;
	}

	public static View findViewByName(View parentView, Context context,
			String name, String defType) {
		View view = parentView.findViewById(getResId(context, name, defType));
		return view;
	}
}
