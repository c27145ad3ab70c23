/*
 * A notice dialog that shows a title, a message, an image button and a progress bar from a layout
 * looked up by name. The constructor wires the button's clicks to the dialog itself, and onClick
 * forwards them to whatever listener setBtOnclickListener last stored. Callers drive the bar
 * through setProgress.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.sdk.util.ResourceUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView content;
	public ImageView button;
	public ProgressBar progressBar;
	private View mView;
	private View.OnClickListener listener;

	public UpdateDialog(Context context, String title, String message) {
		super(context);
		// A transparent window, so only the inflated layout's own background shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mView = inflateView(context, "kkk_notice_action", "layout");
		setContentView(mView);
		titleView = (TextView) ResourceUtil.findViewByName(mView, context, "kkk_notice_action_title", "id");
		content = (TextView) ResourceUtil.findViewByName(mView, context, "kkk_notice_action_content", "id");
		button = (ImageView) ResourceUtil.findViewByName(mView, context, "kkk_notice_action_ok", "id");
		progressBar = (ProgressBar) ResourceUtil.findViewByName(mView, context, "kkk_notice_action_progress", "id");
		button.setOnClickListener(this);
		titleView.setText(title);
		content.setText(message);
	}

	/**
	 * Looks the resource up by name in the app's own package. getIdentifier returns 0 when the
	 * name or type is unknown.
	 */
	public static View inflateView(Context context, String name, String type) {
		return LayoutInflater.from(context).inflate(getId(context, name, type), null);
	}

	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * With no listener set, button clicks do nothing. The dialog never dismisses itself here, so
	 * closing it is up to the listener.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

	public void setBtOnclickListener(View.OnClickListener l) {
		listener = l;
	}
	
	/**
	 * ProgressBar clamps the value to the range 0 to max, so 150 against a max of 100 shows a full
	 * bar.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
