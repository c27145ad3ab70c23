/*
 * Reads device facts as strings: OS release, model, SIM operator, IMEI, MAC address, a network
 * class, screen size, an encoded device string and a "lat,lon" location. It also stores an on/off
 * flag for the notice. Most readers catch exceptions from the system services and fall back to a
 * default such as "", "4" or "0,0". getScreenSize and the notice flag methods let errors through.
 * getDeviceHash is built from getDeviceId, getModel and getScreenSize, so changing any of their
 * formats changes its result.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        String os = "";
        try {
            os = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return os;
    }

    /**
     * 获取系统版型号
     */
    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取SIM卡运营商代码，获取不到时返回"4"。
     */
    public static String getSimOperator(Context context) {
        // The value starts at "4" and keeps it when the operator string is empty or the lookup
        // throws, so callers never get an empty code.
        String carrierNumber = "4";
        try {
            String carrier = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getSimOperator();
            if (carrier.length() > 0) {
                carrierNumber = carrier;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierNumber;
    }

    /**
     * 获取手机IMEI
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager teleManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // An exception, such as a missing permission, leaves the result as "". Whatever the
            // service returns, null included, is passed on as is.
            deviceId = teleManager.getDeviceId();
            System.out.println(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // On failure the result stays "". Otherwise whatever getMacAddress returns is passed
            // on unchanged.
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 获取网络状态 1为3G，2为2G，3为wifi，4为未知
     */
    public static String getNetworkType(Context context) {
        // Stays "4" when neither mobile nor Wi-Fi is connected or connecting, or when a lookup
        // throws. For example, a null NetworkInfo ends in the catch below.
        String networkState = "4";
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State mobileState = connectManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State wifiState = connectManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            // Mobile is checked first, so a device with both mobile and Wi-Fi up reports a mobile
            // code, not "3".
            if (mobileState == NetworkInfo.State.CONNECTED
                    || mobileState == NetworkInfo.State.CONNECTING) {
                // The subtype comes from the active network, not from the mobile entry checked
                // above.
                int netType = connectManager.getActiveNetworkInfo().getSubtype();

                // EVDO 0, A and B, HSDPA and UMTS count as "1". Every other subtype, LTE included,
                // falls to "2".
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkState = "1";
                        break;
                    default:
                        networkState = "2";
                        break;
                }

            } else if (wifiState == NetworkInfo.State.CONNECTED
                    || wifiState == NetworkInfo.State.CONNECTING) {
                networkState = "3";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkState;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenSize(Context context) {
        WindowManager localWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Width and height in pixels joined by "*", e.g. a 1080 by 1920 display gives "1080*1920".
        return localDisplayMetrics.widthPixels + "*"
                + localDisplayMetrics.heightPixels;
    }

    /**
     * 获取设备的标识码
     */
    public static String getDeviceHash(Context context) {
        String deviceHash = null;
        // The three values are joined with no separator before encoding. If getDeviceId returns
        // null, string concatenation puts the text "null" into the input.
        deviceHash = DeviceInfo.getDeviceId(context) + DeviceInfo.getModel()
                + DeviceInfo.getScreenSize(context);
        deviceHash = EncodeUtil.encode(deviceHash);
        return deviceHash;
    }

    /**
     * 保存公告的状态 默认为true 注意 ： 该方法的修改对同一个应用的不同进程是不起作用的
     */
    public static void saveNoticeState(Context context, boolean noticeState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "kkk_notice_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notice_state", noticeState);
        // commit writes synchronously, so getNoticeState in this process sees the new value once
        // this returns.
        editor.commit();
    }

    public static boolean getNoticeState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "kkk_notice_state", Context.MODE_PRIVATE);
        // Returns true when the flag was never saved.
        boolean readNoticeState = sharedPreferences.getBoolean("notice_state",
                true);
        return readNoticeState;
    }

    /**
     * 获取手机的地理，返回的是"lat,lon"，如果为找到，返回"0,0"。
     */
    public static String getLocationString(Context context) {
        // A null location or any exception from LocationUtil leaves "0,0". Otherwise latitude 31.2
        // and longitude 121.5 give "31.2,121.5".
        String locationString = "0,0";
        try {
            Location location = LocationUtil.getLocation(context);
            if (location != null) {
                locationString = location.getLatitude() + ","
                        + location.getLongitude();
            }
        } catch (Exception e) {

        }
        return locationString;
    }

}
