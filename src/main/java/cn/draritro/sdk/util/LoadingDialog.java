/*
 * Builds a dialog that shows a frame animation and a message on a clear, dimmed window. Its layout
 * and views are looked up by name through ResourceUtil2. Callers set the text with setMessage and
 * drive the animation with startAnimation and stopAnimation.
 */
package cn.draritro.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带帧动画和提示文字的loading界面
 * 
 */
class LoadingDialog extends Dialog {
	private TextView messageView;
	private AnimationDrawable frameAnimation;

	public LoadingDialog(final Context context) {
		super(context);
		// The clear background lets only the layout itself show. requestWindowFeature must run
		// before setContentView, which comes last.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 调节透明度
		getWindow().setDimAmount(0.8f);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(ResourceUtil2.getId(context,"layout", "kkk_loading"),
				null);
		messageView = (TextView) dialogView.findViewById(ResourceUtil2.getId(context,"id",
				"kkk_loading_message"));
		ImageView loadingImage = (ImageView) dialogView
				.findViewById(ResourceUtil2.getId(context,"id", "kkk_loading_img"));
		// The kkk_loading_img view's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
		setContentView(dialogView);

	}

	void startAnimation() {

		// The isRunning checks turn repeated start or stop calls into no-ops.
		if (frameAnimation != null) {
			if (!frameAnimation.isRunning()) {
				frameAnimation.start();
			}
		}
	}

	void setMessage(String message) {
		messageView.setText(message);
	}

	void stopAnimation() {
		if (frameAnimation != null) {
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
			}
		}
	}
}
