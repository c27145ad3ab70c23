/*
 * Posts params to url through ApiClient, reads the whole response as one string and sends it to
 * the handler as msg.obj, with what left at 0.
 */
package cn.draritro.sdk.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.sdk.util.Logger;

/**
 * 主动发起的网络请求类
 */
class RequestRunnable implements Runnable {

    final ApiClient api;
    final String url;
    final String params;
    final Handler handler;

    RequestRunnable(ApiClient api, String url, String params, Handler handler) {

        this.api = api;
        this.url = url;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        //发起请求并读取返回结果
        String result = api.readStreamToString(api.openPostStream(url, params));
        // Null or empty responses become "", so a receiver that casts msg.obj to String gets an
        // empty string instead of null.
        if (TextUtils.isEmpty(result)){
            result="";
        }
        Logger.d("response result:"+result);
        Message msg = new Message();
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
