/*
 * A modal hint dialog with a title, a body and either one action button or a left/right button
 * pair. Its layout, theme and view ids are all looked up by name at run time. The back key and
 * outside touches cannot close it, and the close icon starts hidden. Callers set the texts and
 * listeners and then call show.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示dialog
 */
public class BaseHintDialog extends Dialog
{

    /**
     * Hidden in init; it becomes visible only through showCloseImage.
     */
    private ImageView  closeView;

    public TextView   tvTitleView;
    public TextView   tvContentView;
    public TextView   tvActionView;
    private LinearLayout llActionView;
    public TextView   bottomLeftView;
    public TextView   bottomRightView;

    /**
     * The theme is resolved by its resource name within the host package rather than through a
     * compiled constant.
     */
    public BaseHintDialog (Context context)
    {
        super (context, context.getResources ().getIdentifier ("kkk_gift_dialog", "style", context.getPackageName ()));
        init (context);
    }

    public void init (Context context)
    {
        // Each id is resolved by name, so the layout must contain all seven views. A missing name
        // resolves to 0, findViewById then returns null, and the first call on that view throws.
        setContentView (context.getResources ().getIdentifier ("kkk_base_dialog", "layout", context.getPackageName ()));
        tvTitleView = (TextView) findViewById (context.getResources ().getIdentifier ("tv_title", "id",
                getContext ().getPackageName ()));
        tvContentView = (TextView) findViewById (context.getResources ().getIdentifier ("tv_content", "id",
                getContext ().getPackageName ()));
        tvActionView = (TextView) findViewById (context.getResources ().getIdentifier ("tv_action", "id",
                getContext ().getPackageName ()));
        closeView = (ImageView) findViewById (context.getResources ().getIdentifier ("iv_close", "id",
                getContext ().getPackageName ()));
        llActionView = (LinearLayout) findViewById (context.getResources ().getIdentifier ("ll_action", "id",
                getContext ().getPackageName ()));
        bottomLeftView = (TextView) findViewById (context.getResources ().getIdentifier ("tv_left", "id",
                getContext ().getPackageName ()));
        bottomRightView = (TextView) findViewById (context.getResources ().getIdentifier ("tv_right", "id",
                getContext ().getPackageName ()));
        closeView.setVisibility (View.GONE);
        // Together with the key listener below, only the buttons or the close icon can dismiss the
        // dialog.
        this.setCanceledOnTouchOutside (false);
        setOnKeyListener (new OnKeyListener ()
        {
            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // 禁止dialog点击随意消失
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // Consumes both the down and up events of back so the default cancel never
                    // runs; other keys return false and pass through.
                    return true;
                }
                return false;
            }
        });

        // Only reachable once showCloseImage has made the icon visible.
        closeView.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                dismiss ();
            }
        });

    }

    /**
     * Text for the single action button; the two-argument overload fills the bottom pair instead.
     */
    public void setAction (String content)
    {
        tvActionView.setText (content);
    }

    public void setAction (String leftContent, String rightContent)
    {
        bottomLeftView.setText (leftContent);
        bottomRightView.setText (rightContent);
    }

    public void setActionClick (View.OnClickListener listener)
    {
        tvActionView.setOnClickListener (listener);
    }

    /**
     * Either listener may be null, which leaves that button with no click action.
     */
    public void setBottomActionClick (View.OnClickListener leftListener, View.OnClickListener rightListener)
    {
        bottomLeftView.setOnClickListener (leftListener);
        bottomRightView.setOnClickListener (rightListener);
    }

    public void setContent (String content)
    {
        tvContentView.setText (content);
    }

    public void setTitle (String content)
    {
        tvTitleView.setText (content);
    }

    /**
     * Swaps the single action button for the bottom two-button row; call this before show when
     * using two actions.
     */
    public void showBottomAction ()
    {
        tvActionView.setVisibility (View.GONE);
        llActionView.setVisibility (View.VISIBLE);
    }

    public void showCloseImage ()
    {
        closeView.setVisibility (View.VISIBLE);
    }
}
