/*
 * Dialog showing a gift title, description and code, with a copy action and a close icon. The
 * constructor applies the kkk_gift_dialog style, and init inflates kkk_dialog_gift and resolves
 * every view id by name at runtime. Callers then fill the texts through the setters and attach
 * their own click handler to the copy view. Touching outside does not dismiss it, so the close
 * icon is the on-screen way out.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {

	public TextView title;
	public TextView content;
	public TextView giftCodeView;
	TextView copyCodeView;
	private ImageView closeView;

	public GiftDialog(Context context) {
		// The style, layout and ids are looked up by name in the host package, so resources with
		// these names must exist, or getIdentifier returns 0.
		super(
				context,
				context.getResources().getIdentifier("kkk_gift_dialog",
						"style", context.getPackageName()));
		init(context);
	}

	public void init(Context context) {
		setContentView(context.getResources().getIdentifier("kkk_dialog_gift",
				"layout", context.getPackageName()));

		copyCodeView = (TextView) findViewById(context.getResources()
				.getIdentifier("copy_code", "id", getContext().getPackageName()));
		title = (TextView) findViewById(context.getResources().getIdentifier(
				"title", "id", getContext().getPackageName()));
		content = (TextView) findViewById(context.getResources().getIdentifier(
				"content", "id", getContext().getPackageName()));
		giftCodeView = (TextView) findViewById(context.getResources()
				.getIdentifier("gift_code", "id", getContext().getPackageName()));
		closeView = (ImageView) findViewById(context.getResources()
				.getIdentifier("iv_close", "id", getContext().getPackageName()));
		this.setCanceledOnTouchOutside(false);

		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * Sets the label of the copy-code view, the same view that setCopyCodeClick gives a handler.
	 */
	public void setCloseText(String text) {
		this.copyCodeView.setText(text);
	}

	public void setCode(String text) {
		this.giftCodeView.setText(text);
	}

	public void setContent(String text) {
		this.content.setText(text);
	}
	
	public void setCopyCodeClick(View.OnClickListener onClickListener) {
		this.copyCodeView.setOnClickListener(onClickListener);
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		// This overloads Dialog.setTitle(CharSequence), and a String argument selects it. It
		// writes to the layout's own title view rather than the window title.
		this.title.setText(title);
	}
}
