/*
 * A modal dialog for typing in a limit value. init loads a layout by resource name from the app
 * package, binds the title, the input field, a single action button, a two-button bottom row and a
 * close icon, and blocks the back key and outside touches. Callers then fill in texts and click
 * handlers through the setters and read the typed value with getLimit. The single action button
 * and the bottom row are alternatives: showBottomAction hides the first and shows the second.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {

    public TextView tvTitleView;// 标题

    public EditText etContentView;// 内容

    public TextView tvActionView;// 操作

    // 底部操作
    public TextView bottomLeftView;// 操作

    public TextView bottomRightView;// 操作

    private LinearLayout llActionView;// 操作

    private ImageView closeView;

    /**
     * The theme is found by name at runtime. getIdentifier returns 0 if the style is missing, and
     * Dialog then falls back to the platform's default dialog theme.
     */
    public SetLimitDialog(Context context) {
        super(context, context.getResources().getIdentifier(
                "kkk_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    /**
     * Returns the raw text, possibly empty, with no trimming or number parsing, so callers must
     * validate it themselves.
     */
    public String getLimit() {
        return etContentView.getText().toString();
    }
    /**
     * Every view id is resolved by name, so the layout must define tv_title, tv_content,
     * tv_action, iv_close, ll_action, tv_left and tv_right or the matching field stays null.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier(
                "kkk_set_limit_dialog", "layout", context.getPackageName()));

        tvTitleView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_title", "id", getContext().getPackageName()));
        // The id is named like a text view, but the view behind it must be an EditText or this
        // cast throws ClassCastException.
        etContentView = (EditText) findViewById(context.getResources()
                .getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources()
                .getIdentifier("iv_close", "id", getContext().getPackageName()));

        llActionView = (LinearLayout) findViewById(context.getResources()
                .getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources()
                .getIdentifier("tv_right", "id", getContext().getPackageName()));
        
        // The close icon starts hidden, and only showCloseImage brings it back.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);

        // 拦截返回键
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }});
    }

    /**
     * This overload only sets the single action button's label. The two-argument overload labels
     * the bottom row instead, and neither changes which row is visible.
     */
    public void setAction(String btnText) {
        tvActionView.setText(btnText);
    }

    // 底部操作
    public void setAction(String btnLeftText,String btnRightText) {
        bottomLeftView.setText(btnLeftText);
        bottomRightView.setText(btnRightText);
    }

    public void setActionClick(View.OnClickListener tvOnclickListener) {
        tvActionView.setOnClickListener(tvOnclickListener);
    }

    // 底部操作
    public void setBottomActionClick(View.OnClickListener leftOnclickListener,View.OnClickListener rightOnclickListener) {
        bottomLeftView.setOnClickListener(leftOnclickListener);
        bottomRightView.setOnClickListener(rightOnclickListener);
    }

    public void setTitle(String title){
        tvTitleView.setText(title);
    }

    // 底部操作
    public void  showBottomAction(){
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void showCloseImage(){
        closeView.setVisibility(View.VISIBLE);
    }
}
