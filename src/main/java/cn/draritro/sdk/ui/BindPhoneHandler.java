/*
 * Applies SendCodeRunnable's messages to the BindPhoneView on the thread whose looper this handler
 * was created on. Messages 1 and 3 show a seconds countdown on the bind or unbind code button, or
 * a retry label when obj is -1. Message 2 toasts the string in obj. Message 4 restores the initial
 * label, on the bind button when obj is 1 and on the unbind button otherwise.
 */
package cn.draritro.sdk.ui;

import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.util.ToastUitl;

class BindPhoneHandler extends Handler
{
    final BindPhoneView view;

    BindPhoneHandler(BindPhoneView view) {
        super();
        this.view = view;
    }
    @Override
    public void handleMessage(Message msg) {
        if(msg.what==1||msg.what==3){
            int time = (Integer)msg.obj;
            if(time==-1){
                if(msg.what==1){
                    view.btnGetCode.setText("重新获取");
                }else {
                    view.btnGetCodeUnbind.setText("重新获取");
                }
            }else {
                if(msg.what==1){
                    view.btnGetCode.setText(time+"秒");
                }else {
                    view.btnGetCodeUnbind.setText(time+"秒");
                }

            }

        }
        else if(msg.what==2){
            ToastUitl.ToastMessage(view.getContext(),(String) msg.obj);
        }
        else if(msg.what==4){
            int flag = (Integer) msg.obj;
            if(flag==1){
                view.btnGetCode.setText("获取验证码");
            }else {
                view.btnGetCodeUnbind.setText("获取验证码");
            }
        }
    }
}
