/*
 * Shows a notice as a borderless dialog with an image and a close button. The close button
 * dismisses it through DialogCloseListener. Tapping the image runs AdClickListener, which reports
 * the tap and opens the notice URL. ApiClient loads the image into its view.
 */
package cn.draritro.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.draritro.sdk.api.ApiClient;

class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, String imageUrl, String content,
			final String registerTime) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogView = inflater.inflate(
				ResourceUtil2.getId(context, "layout", "kkk_notice_ad"), null);
		ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceUtil2
				.getId(context, "id", "kkk_notice_ad_close"));

		closeBtn.setOnClickListener(new DialogCloseListener(this));
		ImageView adImageView = (ImageView) dialogView
				.findViewById(ResourceUtil2.getId(context, "id", "kkk_notice_ad_img"));

		adImageView
				.setOnClickListener(new AdClickListener(this, context));
		// A failure while starting the image load is only printed, so the dialog still gets its
		// content view.
		try {
			ApiClient.getInstance(context).loadImage(imageUrl, adImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(dialogView);

	}
}
