/*
 * Toggle view for notices: an image button inside a container, with an on/off state read from and
 * written back to DeviceInfo. init inflates kkk_hint_notify, loads the two icons, reads the saved
 * state and shows the matching icon. Each click on the button or its container flips state and
 * calls refreshBindView, which swaps the icon and saves the new value, so the field, the icon and
 * the stored value stay in step.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.draritro.sdk.util.DeviceInfo;

public class NoticeView extends RelativeLayout implements View.OnClickListener {
	/** 公告通知栏 */
	ImageButton noticeView;
	/** 公告状态**/
	boolean state;
	/** 公告通知栏 */
	private RelativeLayout rl_notice;
	
	private Drawable noticeImageOn;
	
	private Drawable noticeImageOff;
	
	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(getResources().getIdentifier("kkk_hint_notify",
				"layout", getContext().getPackageName()), this);
		
		noticeView = (ImageButton) findViewById(getResources().getIdentifier("ib_notice",
				"id", getContext().getPackageName()));
		
		rl_notice = (RelativeLayout) findViewById(getResources().getIdentifier("rl_notice",
				"id", getContext().getPackageName()));
		
		
		noticeView.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		
		
		noticeImageOn = context.getResources().getDrawable(getResources().getIdentifier("kkk_voice_on", "drawable", context.getPackageName()));
		noticeImageOff = context.getResources().getDrawable(getResources().getIdentifier("kkk_voice_off", "drawable", context.getPackageName()));
		
		// The icons have to be loaded before this point because refreshBindView uses them. On this
		// first call it also writes the value just read back unchanged.
		state = DeviceInfo.getNoticeState(context);
		// 初始化背景图片
		refreshBindView(state);	
	}

	
	/**
	 * Both branches set the icon and persist the value in one step, so a later view starts in the
	 * last state chosen.
	 */
	private void refreshBindView(boolean state) {
		if (state) {
			noticeView.setImageDrawable(noticeImageOn);
			//保存状态
			DeviceInfo.saveNoticeState(getContext(), true);
		}else {
			noticeView.setImageDrawable(noticeImageOff);
			//保存状态
			DeviceInfo.saveNoticeState(getContext(), false);
		}
	}

	@Override
	public void onClick(View v) {
		// The button and its container share this listener, so a tap on either flips the state
		// once: true becomes false and shows the off icon, and false becomes true and shows the on
		// icon.
		if (v == noticeView || rl_notice == v) {
			// 点击按钮刷新背景
			if (state) {
				state = false;
				refreshBindView(state);
			} else {
				state = true;
				refreshBindView(state);
			}
		}
	}
}
