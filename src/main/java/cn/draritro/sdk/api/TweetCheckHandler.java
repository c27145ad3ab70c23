/*
 * Turns the update JSON into two red-dot flags. It reads the object keyed by the game id, compares
 * its tweet and package times with those saved in preferences, and saves any newer time. It then
 * reports both flags to the listener on the handler's looper.
 */
package cn.draritro.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.sdk.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查动态与礼包是否有更新（红点提示）的 Handler
 */
class TweetCheckHandler extends Handler {
    final ApiClient api;
    final RedPointListener callback;
    final Context context;

    TweetCheckHandler(ApiClient api, Looper looper, RedPointListener callback, Context context) {
        super(looper);

        this.api = api;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String result = (String) msg.obj;

        if (callback != null) {
            // A null or empty response means both flags are false and nothing is saved.
            if (TextUtils.isEmpty(result)) {
                callback.onRedPoint(false, false);
            } else {
                boolean tweetRedPoint = false;
                boolean packageRedPoint = false;
                try {
                    JSONObject gameObj = new JSONObject(result);
                    JSONObject jsonObj = gameObj.getJSONObject(ApiClient.gameId);
                    long tweet = jsonObj.getLong("tweet");
                    // Both values are read before any comparison, so a missing key or game id
                    // throws before anything is saved and the listener gets false, false.
                    long packAge = jsonObj.getLong("package");
                    //取出已保存的时间与新获取到的时间比较，如果新的值大于保存的值，则有新消息，否则无新消息
                    long oldTweet = PrefsUtil.getLong(context, "tweet_time");
                    long oldPackage = PrefsUtil.getLong(context, "package_time");
                    // For example, a saved 100 and a fetched 150 set the flag and store 150, so
                    // the next check that fetches 150 shows no red dot.
                    if (tweet > oldTweet) {
                        tweetRedPoint = true;
                        //保存本次获取的最新数据
                        PrefsUtil.putLong(context, "tweet_time", tweet);
                    }
                    if (packAge > oldPackage) {
                        packageRedPoint = true;
                        //保存本次获取的最新数据
                        PrefsUtil.putLong(context, "package_time", packAge);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onRedPoint(tweetRedPoint, packageRedPoint);
            }
        }
    }
}
