/*
 * Shows the remembered username with a loading animation and, two seconds later, logs in with the
 * stored credentials unless the user has chosen another account first. cancelAutoLogin and
 * switchAccount set the cancelled flag and cancel any running task; startAutoLogin checks that
 * flag before creating the task, so switching during the delay keeps the request from being sent.
 * A failed auto login also falls back to switchAccount.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.ResourceUtil2;

/**
 * 自动登录
 */
public class AutoLoginPanel extends LoginPanel {
	private AsyncTask loginTask;

	View.OnClickListener clickListener;

	Activity activity;

	/**
	 * Set to true and never cleared; once true, this panel starts no login.
	 */
	private boolean cancelled;

	public AutoLoginPanel(final Activity activity, View.OnClickListener clickListener) {
		super(activity, "kkk_login_auto");
		this.clickListener = clickListener;
		this.activity = activity;
		bindViews(activity, clickListener);

		// The 2000 ms delay leaves time to tap the change-account link before the request starts.
		view.postDelayed(new AutoLoginDelayedRunnable(this, activity), 2000L);
	}

	private void bindViews(final Activity activity, View.OnClickListener clickListener) {
		TextView textView = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_auto_username"));
		if(KkkService.userData != null) {
			textView.setText(KkkService.userData.userName);
		}

		ImageView imageView = (ImageView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_loading_img"));
		// Assumes the image's drawable is an AnimationDrawable; the cast fails otherwise.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();

		TextView otherAccountView = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_auto_change_account"));
		otherAccountView.setTag(1);
		otherAccountView.setOnClickListener(clickListener);
	}

	public void cancelAutoLogin() {
		cancelled = true;

		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	public void startAutoLogin(final Activity activity) {
		if (!cancelled) {
			loginTask = new AutoLoginTask(this).execute(new Integer[0]);
		}
	}

	/**
	 * 取消自动登录并切换到其他账号登录
	 */
	public void switchAccount(Activity activity) {
		cancelled = true;

		if (loginTask != null) {
			loginTask.cancel(true);
		}

		// Clears the session flag and user data before reloading it, then fires a synthetic click
		// tagged 11 through the shared listener, the same way a tagged button would.
		KkkService.sessionActive = false;

		KkkService.userData = null;
		KkkService.initUserData(activity);

		View view = new View(activity);
		view.setTag(11);
		view.setOnClickListener(clickListener);
		view.performClick();
	}
}
