/*
 * An abstract base for account-screen views that supplies a shared web page, a shared
 * refresh-callback list and ready-made hint dialogs. Subclasses register refresh callbacks through
 * setOnRefreshView, and any view's refreshView later runs every registered callback from the
 * static list kept on AccountActivity. The show methods build a fresh BaseHintDialog on each call
 * and keep the newest one in baseHintDialog. The one-button form closes the dialog itself and then
 * runs an optional callback. The two-button form leaves closing to the caller's listeners.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAccountView extends RelativeLayout
{
    /**
     * Only the one-argument constructor fills this (through init); views built from XML keep null
     * here until setActivity is called.
     */
    AccountActivity accountActivity;
    Dialog loadDialog;
    BaseHintDialog baseHintDialog;

    /**
     * Static, so one page is shared by every instance, and each initWebView call replaces it.
     */
    public static WebViewPage   webViewPage;

    public BaseAccountView (Context context)
    {
        super (context);
        init ();
    }

    /**
     * Unlike the one-argument constructor, this does not call init, so accountActivity starts as
     * null.
     */
    public BaseAccountView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public BaseAccountView (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    private void init ()
    {
        accountActivity = AccountActivity.getInstance ();
    }

    /** 初始化WebView */
    public View initWebView (String url, Activity activity)
    {
        // Delegates with a null title view, so no title binding is made.
        return this.initWebView (url, activity, null);
    }

    public View initWebView (String url, Activity activity, TextView titleTextView)
    {
        // A new page is built on every call; the old static page is dropped, not reused.
        webViewPage = new WebViewPage (activity);
        webViewPage.setActivity (activity);
        if (titleTextView != null)
        {
            webViewPage.setTitleTextView (titleTextView);
        }
        webViewPage.loadUrl (url);
        return webViewPage;
    }

    /**
     * Runs each registered callback in the order it was added; a null or empty shared list makes
     * this a no-op.
     */
    public void refreshView ()
    {
        if (AccountActivity.cachedList != null)
        {
            int size = AccountActivity.cachedList.size ();
            if (size > 0)
            {
                // Unchecked cast: every element must be an OnRefreshView, or the loop throws
                // ClassCastException.
                for (OnRefreshView view : (List<OnRefreshView>) AccountActivity.cachedList)
                {
                    view.onRefreshView ();
                }
            }
        }
    }

    public void setActivity (AccountActivity activity)
    {
        this.accountActivity = activity;
    }

    /**
     * 将刷新回调加入AccountActivity的刷新队列
     * 
     * @param v
     */
    protected void setOnRefreshView (OnRefreshView v)
    {
        // The shared list is created on first registration. Entries are never filtered or removed
        // here, so registering the same callback twice makes it run twice per refresh.
        if (AccountActivity.cachedList == null)
        {
            AccountActivity.cachedList = new ArrayList<> ();
        }
        AccountActivity.cachedList.add (v);
        
        Logger.d ("onRefreshView.tostring  " + v.toString());
    }
    
    public interface OnRefreshView
    {
        public void onRefreshView ();
    }
    
    public interface HintDialogCallback
    {
        public void dismiss ();
    }

    public void showBindEmailDialogOk (final HintDialogCallback callback)
    {
        showDialog ("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", callback);
    }

    public void showBindPhoneErr ()
    {
        showDialog ("绑定失败", "绑定手机失败，请再试一试", "再试一次", null);
    }

    public void showBindPhoneOk (final HintDialogCallback callback)
    {
        showDialog ("绑定成功", "绑定手机成功", "回到个人中心", callback);
    }

    /**
     * Two-button form: the listeners are attached as given, and nothing here closes the dialog. It
     * is returned so the caller's listeners can dismiss it.
     */
    public BaseHintDialog showDialog (String title, String content, String leftAction, String rightAction,
            OnClickListener leftListener, OnClickListener rightListener)
    {
        baseHintDialog = new BaseHintDialog (getContext ());
        baseHintDialog.setTitle (title);
        baseHintDialog.setContent (content);
        baseHintDialog.setAction (leftAction, rightAction);
        baseHintDialog.showBottomAction ();
        baseHintDialog.setBottomActionClick (leftListener, rightListener);
        baseHintDialog.show ();
        return baseHintDialog;
    }

    /**
     * One-button form: the button dismisses the dialog before running the callback, and a null
     * callback just closes it.
     */
    public void showDialog (String title, String content, String action, final HintDialogCallback callback)
    {
        baseHintDialog = new BaseHintDialog (getContext ());
        baseHintDialog.setTitle (title);
        baseHintDialog.setContent (content);
        baseHintDialog.setAction (action);
        baseHintDialog.setActionClick (new OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Reads the field at click time, not a local copy of this dialog.
                baseHintDialog.dismiss ();
                if (callback != null)
                {
                    callback.dismiss ();
                }
            }
        });
        baseHintDialog.show ();
    }
    
    public void showEmailDialogOk ()
    {
        showDialog ("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", null);
    }
    
    public void showPasswordErr ()
    {
        showDialog ("当前密码填写错误", "您当前填写的密码有误，请确认后重新填写", "再试一次", null);
    }
    
    public void showPasswordLengthShort ()
    {
        showDialog ("密码长度不符合要求", "您设置的新密码长度不符合要求\n请重新填写", "再试一次", null);
    }
    
    public void showRealNameErr ()
    {
        showDialog ("认证失败", "实名认证信息失败，请再试一试", "再试一次", null);
    }

    public void showRechargeLimitErr ()
    {
        showDialog ("设置失败", "设置充值限额失败，请再试一试", "再试一次", null);
    }

    public void showRechargeLimitOk (final HintDialogCallback callback)
    {
        showDialog ("设置成功", "设置充值限额成功", "回到个人中心", callback);
    }

    public void showSaveUserinfoErr ()
    {
        showDialog ("保存失败", "保存信息失败，请再试一试", "再试一次", null);
    }

    public void showSaveUserinfoOk (final HintDialogCallback callback)
    {
        showDialog ("保存成功", "保存信息成功", "回到个人中心", callback);
    }

    public void showUnBindPhoneErr ()
    {
        showDialog ("解绑失败", "解绑手机失败，请再试一试", "再试一次", null);
    }

    /**
     * For the account name "abc", the content reads: remember the login password of account "abc";
     * after unbinding the phone, a lost password cannot be recovered.
     */
    public BaseHintDialog showUnBindPhoneHint (String accountName, OnClickListener leftListener,
            OnClickListener rightListener)
    {
        return showDialog ("账号安全提示", "请谨记账号\"" + accountName + "\"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑",
                "重置密码", leftListener, rightListener);
    }

    public void showUnBindPhoneOk (final HintDialogCallback callback)
    {
        showDialog ("解绑成功", "解绑手机成功", "回到个人中心", callback);
    }

    public void showUnbindEmailDialogOk (final HintDialogCallback callback)
    {
        showDialog ("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", callback);
    }

    public void showUpdatePwdErr ()
    {
        showDialog ("修改密码失败", "修改密码失败，请再试一试", "再试一次", null);
    }
    
    /**
     * Same title and button as the no-argument form, but with caller-supplied text in the body.
     */
    public void showUpdatePwdErr (String content)
    {
        showDialog ("修改密码失败", content, "再试一次", null);
    }

    public void showUpdatePwdOk (final HintDialogCallback callback)
    {
        showDialog ("修改密码成功", "修改密码成功", "回到个人中心", callback);
    }

}
