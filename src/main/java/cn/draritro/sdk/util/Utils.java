/*
 * Static helpers for package queries, installing a bundled APK, building drawables and bitmaps,
 * validating account input with regular expressions, and generating random credentials. The
 * package queries share getPackageInfo, whose null result stands for a package that is not
 * installed.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

public class Utils {

    public static boolean isPackageInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 asks only for basic package info; a missing package is caught and turned
            // into null instead of an exception.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 已安装包的versionCode, 未安装为0 */
    public static int AppCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? 0 : info.versionCode;
    }

    /** {versionName, versionCode}, 未安装为null */
    public static String[] getNameCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? null : new String[]{info.versionName, String.valueOf(info.versionCode)};
    }

    /** 把assets中的apk复制到缓存目录后安装 */
    public static void installPackageByAssertFile(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            // Uses the external cache when available, else the internal cache; the file is named
            // after the asset and is overwritten on each call.
            File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), assetName);
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            installPackage(context, apk);
        } catch (Exception e) {
            // Any failure is logged and not rethrown; a failed copy means no install is started.
            Logger.d(e.getMessage());
        }
    }

    public static void installPackage(Context context, File apk) {
        SdStorage.installApk(context, apk);
    }

    /** 游戏传入的密钥原样交给充值插件 */
    public static String decode(String s) {
        return s;
    }

    public static Drawable getStateListDrawable(Context context, Bitmap normal, Bitmap pressed) {
        StateListDrawable d = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable uses the first matching entry
        // and the empty state set matches every state; in the other order the pressed image would
        // never show.
        d.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressed));
        d.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        return d;
    }

    public static Bitmap decodeBitmapFromSDCard(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // BitmapFactory returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** 5-20位字母或数字 */
    public static boolean usernameValidationForLogin(String s) {
        // matches() must cover the whole string: "user1" passes, while "usr" and "user_1" fail.
        return s != null && s.matches("[A-Za-z0-9]{5,20}");
    }

    /** 5-20位字母与数字组合 */
    public static boolean usernameValidationForRegister(String s) {
        // Also requires at least one letter and one digit: "abcde" passes login but fails here,
        // and "abc12" passes both.
        return usernameValidationForLogin(s) && s.matches(".*[A-Za-z].*") && s.matches(".*[0-9].*");
    }

    /** 6-20位字母或数字 */
    public static boolean passwordValidation(String s) {
        return s != null && s.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean phoneValidation(String s) {
        // Exactly eleven digits, the first being 1.
        return s != null && s.matches("1[0-9]{10}");
    }

    public static boolean idNumberValidation(String s) {
        // Eighteen characters: 17 digits, then a digit or an X in either case.
        return s != null && s.matches("[0-9]{17}[0-9Xx]");
    }

    public static boolean emailValidation(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 随机8位: 两个小写字母加六位数字 */
    public static String getRandomUserNameOrPassword() {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        // 'a' plus 0 to 25 covers a through z; a result looks like "qk042917".
        sb.append((char) ('a' + r.nextInt(26))).append((char) ('a' + r.nextInt(26)));
        for (int i = 0; i < 6; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }
}
