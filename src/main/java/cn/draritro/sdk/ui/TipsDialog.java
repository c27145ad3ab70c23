/*
 * A tips dialog with a title, up to three content lines, a confirm button, an optional cancel
 * button and an optional close icon. The constructor inflates the layout by resource name through
 * ResourceUtil2, hides the close icon or the cancel button according to its flags, and wires each
 * of the three buttons the same way: cancel the dialog if it is showing, then call its own
 * listener if one is set. Listeners are read at click time, so they can be registered any time
 * after construction. The back key and outside touches never close the dialog.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.util.ResourceUtil2;

public class TipsDialog extends Dialog {

    private static final String CUSTOM_DIALOG_STYLE = "KKKDialog";
    
    private TextView title;
    private TextView content;
    private TextView content1;
    private TextView content2;
    private TextView action; //确认
    private TextView cancel; //取消
    private ImageView close; //关闭按钮
    
    TipsActionListener actionListener;
    TipsCancelListener cancelListener;
    TipsCloseListener closeListener;
    
    /**
     * Both flags are unboxed by the if checks, so passing null throws NullPointerException.
     */
    public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
        super(context, ResourceUtil2.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        this.setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the layout params on the root element of the XML are
        // not applied.
        View mView = inflater.inflate( ResourceUtil2.getResId(context, "layout", "kkk_dialog_tips"), null);
        this.setContentView(mView);
        
        close = (ImageView) this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_close"));
        title = (TextView) this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_title"));
        content = (TextView) this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_content"));
        content1 = (TextView) this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_content1"));
        content2 = (TextView) this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_content2"));
        action = (TextView)this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_action"));
        ImageView actionLine = (ImageView)this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_action_line"));
        cancel  = (TextView)this.findViewById(ResourceUtil2.getResId(context, "id", "kkk_dialog_cancel"));
        
        if (!showClose) {
            close.setVisibility(View.GONE);
        }

        // Hiding cancel also hides the separator line, so confirm stands alone without a leftover
        // divider.
        if (!showCancel) {
            cancel.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }
        
        // Clicks call cancel() rather than dismiss(), so a platform
        // DialogInterface.OnCancelListener, if one is set, fires for close, confirm and cancel
        // alike, before the matching Tips listener runs.
        close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        
        action.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    cancel();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Back presses are consumed here, so Dialog's default back handling never runs and the dialog
     * stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Null or empty text is ignored, so the label from the layout stays in place.
     */
    public void setActionText(String text){
        if(!TextUtils.isEmpty(text)){
            action.setText(text);
        }
    }

    public void setCancelText(String text){
        if(!TextUtils.isEmpty(text)){
            cancel.setText(text);
        }
    }
    
    /**
     * This line is made visible only when the text is non-empty. Html.fromHtml parses the markup,
     * and toString drops all styling spans while keeping line breaks. For example, "<b>Hi</b><br>"
     * becomes "Hi\n", and trim then leaves "Hi".
     */
    public void setContent1Text(String text){
        if(!TextUtils.isEmpty(text)){
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(text).toString().trim());
        }
    }
    
    public void setContent2Text(String text){
        if(!TextUtils.isEmpty(text)){
            content2.setVisibility(View.VISIBLE);
            content2.setText(Html.fromHtml(text).toString().trim());
        }
    }
    
    /**
     * Unlike the numbered content setters, this one never changes visibility. It relies on the
     * main content view's initial state in the layout.
     */
    public void setContentText(String text){
        if(!TextUtils.isEmpty(text)){
            content.setText(Html.fromHtml(text).toString().trim());
        }
    }
    
    /**
     * This overloads Dialog.setOnCancelListener by parameter type and does not replace it. The
     * stored listener is called only from the cancel button's click, after the dialog has been
     * cancelled.
     */
    public void setOnCancelListener(TipsCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }
    
    public void setOnCloseListener(TipsCloseListener closeListener){
        this.closeListener = closeListener;
    }
    
    public void setOnConfirmListener(TipsActionListener actionListener){
        this.actionListener = actionListener;
    }
    
    public void setTitleText(String text){
        if(!TextUtils.isEmpty(text)){
            title.setText(text);
        }
    }
    
    /**
     * The three callback interfaces each have one method and are invoked after the dialog is
     * cancelled, never on the back key or an outside touch.
     */
    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }
}
