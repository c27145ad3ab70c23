/*
 * Ticks the send-code button once per second. Each run lowers the shared static
 * LoginPanel.countdownSeconds. While time is left it shows the wait text and reposts itself after
 * 1000 ms. At zero it stops and restores the button.
 */
package cn.draritro.sdk.ui.account2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.TextView;

import cn.draritro.sdk.util.ResourceUtil2;

final class CountdownTask implements Runnable {
	final LoginPanel outer;
	final TextView view;

	CountdownTask(LoginPanel outer, TextView view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void run() {
		LoginPanel.countdownSeconds--;
		if (LoginPanel.countdownSeconds <= 0) {
			// Resets to 60 so the next startCountdown starts from a full minute. The button is
			// made clickable again with its normal text colour and background.
			LoginPanel.countdownSeconds = 60;
			view.setText("获取验证码");
			view.setClickable(true);
			// 可点击后，重新设置其字体颜色＆背景
			Resources resources = view.getResources();
			int textColorId = ResourceUtil2.getResId(view.getContext(), "drawable", "kkk_text_color_5_selector");
			ColorStateList textColors = resources.getColorStateList(textColorId);
			view.setTextColor(textColors);
			int backgroundId = ResourceUtil2.getResId(view.getContext(), "drawable", "kkk_org_gray_shape");
			view.setBackgroundResource(backgroundId);
		} else {
			view.setText("等待" + LoginPanel.countdownSeconds + "s");
			view.postDelayed(this, 1000);
		}
	}
}
