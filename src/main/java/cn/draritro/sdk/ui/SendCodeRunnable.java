/*
 * Requests an SMS code on a worker thread, then runs the 60-second resend countdown for a
 * BindPhoneView. The reply's code_sign and timeout are stored on the view for the later bind or
 * unbind request. All UI updates go to the view's handler as messages with what from 1 to 4. The
 * finally block clears isSendCode on every path, so a new request can start only after the
 * countdown ends, stops early or fails.
 */
package cn.draritro.sdk.ui;

import android.os.Looper;
import android.os.Message;

import cn.draritro.sdk.api.KkkApiClient;

import org.json.JSONObject;

class SendCodeRunnable implements Runnable{
    final BindPhoneView view;
    final  int flag;
    final String phoneNumber;

    SendCodeRunnable(BindPhoneView view,int flag,String phoneNumber){
        this.view = view;
        this.flag = flag;
        this.phoneNumber =phoneNumber;
    }
    @Override
    public void run() {

        // Prepares a Looper for this worker thread; the finally block quits it, so the loop at
        // the end returns and the thread ends.
        Looper.prepare();
        // Flag 1 requests SMS type 3 (bind); any other flag requests type 4 (unbind).
        int smsType = 4;//手机解绑短信
        if (flag == 1) {
            smsType = 3;//手机绑定短信
        }
        String result = KkkApiClient.createHttpClient(view.getContext()).sendCode(phoneNumber, smsType);
        JSONObject jsonObject;
        try {
            if(view.loadDialog!=null){
                view.loadDialog.dismiss();
            }
            // A null result from sendCode makes this throw; the catch then sends the failure
            // message.
            jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                String data = KkkApiClient.createHttpClient(view.getContext())
                        .parseJsonData(result);
                JSONObject codeData = new JSONObject(data);
                view.codeSign = codeData.getString("code_sign");
                view.timeout = codeData.getString("timeout");
                // Ticks are sent as 60, 59, down to 1, one per second, then -1 after the loop, so
                // the retry label appears about 60 seconds after the first tick.
                int time = 60;
                while (time > 0) {
                    // A form switch by BindPhone ends the countdown early: message 4 resets the
                    // label, and the flag is cleared for the next countdown.
                    if (view.isRefreshBindView) {
                        Message msg= new Message();
                        msg.what = 4;
                        msg.obj = flag;
                        view.handler.sendMessage(msg);
                        view.isRefreshBindView = false;
                        return;
                    }
                    Message msg = new Message();
                    if (flag == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                    msg.obj = time;
                    view.handler.sendMessage(msg);
                    // An interrupt only shortens that one tick; the countdown goes on.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                }
                Message msg = new Message();
                if (flag == 1) {
                    msg.what = 1;
                } else {
                    msg.what = 3;
                }
                msg.obj = -1;
                view.handler. sendMessage(msg);
            } else {
                // A nonzero code shows the server's msg as a toast.
                Message msg = new Message();
                msg.what = 2;
                msg.obj=jsonObject.getString("msg");
                view.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = "发送验证码失败";
            view.handler.sendMessage(msg);
        }finally {
            view.isSendCode=false;
            Looper.myLooper().quit();
        }
        Looper.loop();
    }
}
