/*
 * Builds SDK dialogs, shows them at once and returns them still showing, so callers can add
 * listeners or dismiss them later. The three public tips variants differ only in which of the
 * close and cancel controls they ask the shared builder to show.
 */
package cn.draritro.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.draritro.sdk.ui.TipsDialog;

/**
 * 创建并显示SDK的各种对话框
 */
public class DialogHelper {

    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        // Declared final so the dismiss listener can reach it; that listener stops the animation
        // started below whenever the dialog goes away, by cancel or by dismiss.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog.stopAnimation();
            }
        });
        dialog.startAnimation();
        dialog.show();
        return dialog;
    }

    private static TipsDialog showTips(Activity activity, boolean showClose, boolean showCancel, String title, String content, String action, String cancel) {
        TipsDialog dialog = new TipsDialog(activity, showClose, showCancel);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(action);
        dialog.setCancelText(cancel);
        dialog.show();
        return dialog;
    }

    /** 无关闭按钮, 有取消按钮 */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String action, String cancel) {
        return showTips(activity, false, true, title, content, action, cancel);
    }

    /** 有关闭按钮, 无取消按钮 */
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String action) {
        // Without a cancel button there is no cancel text to pass, so null goes in its place.
        return showTips(activity, true, false, title, content, action, null);
    }

    public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String title, String content, String action) {
        return showTips(activity, false, false, title, content, action, null);
    }

    public static Dialog showNoticeAdDialog(Activity activity, String imageUrl, String detailUrl, String title) {
        // The image and detail URLs reach the dialog constructor exactly as given.
        NoticeDialog dialog = new NoticeDialog(activity, imageUrl, detailUrl, title);
        dialog.show();
        return dialog;
    }
}
