/*
 * Adapts lookups given as type then name to ResourceUtil.getResId, which takes name then type; the
 * three methods behave identically.
 */
package cn.draritro.sdk.util;

import android.content.Context;

/**
 * 按 (类型, 名称) 查找资源id
 */
public class ResourceUtil2 extends ResourceUtil {
    public static int getResId(Context context, String type, String name) {
        return ResourceUtil.getResId(context, name, type);
    }

    public static int getId(Context context, String type, String name) {
        return ResourceUtil.getResId(context, name, type);
    }

    public static int getResourceId(Context context, String type, String name) {
        return ResourceUtil.getResId(context, name, type);
    }
}
