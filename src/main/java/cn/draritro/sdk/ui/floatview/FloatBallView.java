/*
 * Runs a draggable floating ball that sits in its own window over the host activity, snaps to the
 * nearer side edge on release and opens a popup menu when tapped. Touches on the icon image move
 * the window by changing its WindowManager.LayoutParams. A shared java.util.Timer runs BlinkTask
 * and IdleTask, whose messages reach FloatHandler; on the handler's thread they first fade the
 * ball and then collapse it into a half-hidden edge tab. The enabled and hidden flags choose which
 * look refreshIcon draws, and every setStates call here sets them to opposite values. Callers
 * build the view, call showFloat to show it and start the timers, and call destroy to detach it
 * and end the timer thread.
 */
package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.draritro.sdk.util.DimenUtils;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * These pixel sizes are static, so all instances share them, and each constructor recomputes
     * them from its own activity's density.
     */
    private static int iconWidth = 0;
    private static int iconHeight = 0;
    private static int hideWidth = 0;
    private static int hideHeight = 0;
    private static int dotWidth = 0;
    private static int dotHeight = 0;

    private Bitmap iconDefault;
    Bitmap iconDefaultHalf;
    private Bitmap iconTouch;
    private Bitmap iconHideRight;
    private Bitmap iconHideLeft;
    private Bitmap dotRed;
    Bitmap dotRedTrans;

    WindowManager.LayoutParams windowParams;
    WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    ImageView iconView;
    ImageView dotView;
    private FloatRootLayout rootLayout;
    private FrameLayout iconContainer;
    private FloatView popupContent;
    private PopupWindow popupWindow;

    /**
     * atRight is the edge the ball last snapped to; wasAtRight is the side last applied to
     * rootLayout's gravity, so gravity changes only when a drag crosses sides.
     */
    private boolean atRight = false;
    private boolean wasAtRight = false;
    /**
     * enabled marks the full, interactive ball and hidden marks the collapsed edge tab; both start
     * false until showFloat, and only enabled lets a drag move the window.
     */
    boolean enabled = false;
    private boolean hidden = false;
    private boolean dragged = false;

    /**
     * The touch-down point in the icon's own coordinates, kept so that during a drag the window
     * can be placed at the raw finger point minus this offset.
     */
    private float touchDownX;
    private float touchDownY;

    private TimerTask idleTask;
    private TimerTask blinkTask;
    /**
     * While this is true startTimers does nothing, so the ball does not fade or collapse while the
     * menu is open.
     */
    boolean popupShowing;
    
    /**
     * The tasks post to this handler so that view and window changes happen on the looper thread
     * that built the view, not on the timer thread.
     */
    final Handler handler = new FloatHandler(this);
    private Activity activity;
    /**
     * A single timer thread serves both tasks for this ball; destroy cancels it and drops it.
     */
    private Timer timer ;

    /**
     * The sizes must be set before initViews lays out views with them, and windowParams must exist
     * before the window is added; the view is added already GONE, so nothing shows until
     * showFloat.
     */
    public FloatBallView(Activity activity) {
        super(activity);
        this.activity = activity;
        iconWidth =  dpToPx(activity, 42);
        iconHeight = dpToPx(activity, 42);
        hideWidth = dpToPx(activity, 25);
        hideHeight = dpToPx(activity, 50);
        dotWidth = dpToPx(activity, 8);
        dotHeight = dpToPx(activity, 8);
        loadIcons(this.activity);
         initWindowParams();
         initViews();
         addView(rootLayout);
         windowManager.addView(this, windowParams);
        timer = new Timer();
    }



    /**
     * Rounds to the nearest pixel: 42 dp at density 1.5 gives 63.0 + 0.5, which becomes 63, and at
     * density 2.625 gives 110.25 + 0.5, which becomes 110.
     */
    private int dpToPx(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        return (int) (dpValue * scale + 0.5f);
    }
    private void loadIcons(Context mContext) {
        iconDefault = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_float_view_icon_default"));
        iconDefaultHalf = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_float_view_icon_default_half"));
        iconTouch = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_float_view_icon_touch"));
        iconHideLeft = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_float_view_icon_hide_left"));
        iconHideRight = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_float_view_icon_hide_right"));
        dotRed = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_dot_red"));
        dotRedTrans = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil2.getId(mContext, "drawable", "kkk_dot_red_trans"));
    }
    final void setStates(boolean hidden, boolean enabled) {

        this.hidden = hidden;
        this.enabled = enabled;
    }

    private void initWindowParams() {
        windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        windowParams = new WindowManager.LayoutParams();
        // Uses a window type from the application range, added through the activity's window
        // manager, rather than a system overlay type.
        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

        windowParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input stays with the activity and touches outside
        // the ball go to the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner; the ball
        // starts on the left edge halfway down, e.g. y is 960 on a screen 1920 px tall.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = screenHeight / 2;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Nests the icon and the dot in iconContainer inside rootLayout, which the constructor then
     * attaches to this view, and builds the 224 dp wide focusable popup whose dismiss listener
     * restarts the timers.
     */
    private void initViews() {
        if(rootLayout==null){
            rootLayout = new FloatRootLayout(this,activity);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    iconWidth,
                    iconHeight));
        }
        if(iconContainer==null){
            iconContainer = new FrameLayout(activity);
            iconContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if(iconView==null){
            iconView = new ImageView(activity);
            iconView.setLayoutParams(new FrameLayout.LayoutParams(
                    iconWidth, iconHeight
            ));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setClickable(true);
            iconView.setOnTouchListener(this);
        }
        iconContainer.addView(iconView);


        if(dotView==null) {
            dotView = new ImageView(activity);
            placeDotRight();
            // The dot starts visible if either stored flag is true; setRedDot can show it later
            // and hideDot can hide it.
            if (PrefsUtil.getBoolean(activity, "tweet_show") || PrefsUtil.getBoolean(activity, "package_show")) {
                dotView.setVisibility(VISIBLE);
            } else {
                dotView.setVisibility(View.INVISIBLE);
            }
            dotView.setScaleType(ImageView.ScaleType.FIT_XY);
            dotView.setClickable(false);
        }
        iconContainer.addView(dotView);
        popupContent = new FloatView(activity);
        popupWindow = new PopupWindow(popupContent.floatView, DimenUtils.dpToPx(activity,224),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set so that the outside-touchable popup closes when the user
        // touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new FloatViewDismissListener(this));
        applyGravity();
        rootLayout.addView(iconContainer);
        setVisibility(GONE);
    }

    /**
     * Old tasks are cancelled and replaced because a cancelled TimerTask cannot be scheduled
     * again. New tasks are scheduled only when enabled: blink after 5 s and idle after 10 s, each
     * repeating every 3 s. The ball therefore fades first and collapses about 5 s later; after the
     * collapse enabled is false, so the handler ignores later messages.
     */
    final void startTimers() {

        if (!popupShowing) {
            if (blinkTask != null) {
                try {
                    blinkTask.cancel();
                    blinkTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (idleTask != null) {
                try {
                    idleTask.cancel();
                    idleTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            blinkTask = new BlinkTask(this);
            idleTask = new IdleTask(this);
            if (enabled) {
                timer.schedule(blinkTask, 5 * 1000, 3 * 1000);
                timer.schedule(idleTask, 10 * 1000, 3 * 1000);
            }

        }
    }
    /**
     * Cancelling stops future runs, but a message a task has already posted can still reach the
     * handler.
     */
    private void stopTimers() {

        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
        if (idleTask != null) {
            idleTask.cancel();
            idleTask = null;
        }
    }
    /**
     * Exceptions from removeView are printed and swallowed so that destroy still goes on to stop
     * the timers.
     */
    private void removeFromWindow(){
        try {
            windowManager.removeView(FloatBallView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The popup opens on the ball's side, offset 52 dp in from that screen edge so it clears the
     * 42 dp icon.
     */
    private void togglePopup() {

        // counts popup opens, keyed by whether the red dot was visible
        int num = PrefsUtil.getInt(activity, "log_0_" + (dotView.getVisibility() == VISIBLE ? 1 : 0));
        PrefsUtil.putInt(activity,"log_0_" + (dotView.getVisibility() == VISIBLE ? 1 : 0), num + 1);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupShowing = false;
        } else {
            if (atRight) {
                popupWindow.showAtLocation(rootLayout, Gravity.RIGHT, dpToPx(activity, 52), 0);
            } else {
                popupWindow.showAtLocation(rootLayout, Gravity.LEFT, dpToPx(activity, 52), 0);
            }
            // Because this is set before onTouch calls startTimers, that call does nothing while
            // the menu is open.
            popupShowing = true;
        }
    }
    /**
     * In the hidden state, shows the side's 25 by 50 dp edge-tab bitmap with a faint dot low on
     * the inner side, at full opacity. In the enabled state, shows the 42 dp default icon with a
     * solid dot at the top of the inner side, at 0.7 alpha. With neither flag set, nothing
     * changes.
     */
    final void refreshIcon() {
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (hidden) {
            dotView.setImageBitmap(dotRedTrans);
            if (atRight) {
                iconView.setImageBitmap(iconHideRight);
                placeDotLeftLow();
            } else {
                iconView.setImageBitmap(iconHideLeft);
                placeDotRightLow();
            }
            layoutParams.height = hideHeight;
            layoutParams.width = hideWidth;
            iconView.setLayoutParams(layoutParams);
            windowParams.alpha = 1.0f;
            windowManager.updateViewLayout(FloatBallView.this, windowParams);
        } else if (enabled) {
            dotView.setImageBitmap(dotRed);
            if (atRight) {
                placeDotLeft();
            } else {
                placeDotRight();
            }
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            iconView.setLayoutParams(layoutParams);
            iconView.setImageBitmap(iconDefault);
            windowParams.alpha = 0.7f;
            windowManager.updateViewLayout(FloatBallView.this, windowParams);
        }
    }
    /**
     * The dot is 8 dp; the plain variants set it 3 dp from the top, and the Low variants set it 10
     * dp down to suit the taller edge tab.
     */
    private void placeDotLeft() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                dotWidth,
                dotHeight);
        dotLayout.gravity = Gravity.LEFT;
        dotLayout.topMargin = dpToPx(activity,3);
        dotLayout.rightMargin = dpToPx(activity,2);
        dotView.setLayoutParams(dotLayout);
    }
    private void placeDotRight() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                dotWidth,
                dotHeight);
        dotLayout.gravity = Gravity.RIGHT;
        dotLayout.topMargin =  dpToPx(activity,3);
        dotLayout.rightMargin = dpToPx(activity,2);
        dotView.setLayoutParams(dotLayout);
    }

    private void placeDotLeftLow() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                dotWidth,
                dotHeight);
        dotLayout.gravity = Gravity.LEFT;
        dotLayout.topMargin =  dpToPx(activity,10);
        dotView.setLayoutParams(dotLayout);
    }
    private void placeDotRightLow() {
        FrameLayout.LayoutParams dotLayout = new FrameLayout.LayoutParams(
                dotWidth,
                dotHeight);
        dotLayout.gravity = Gravity.RIGHT;
        dotLayout.topMargin = dpToPx(activity,10);
        dotView.setLayoutParams(dotLayout);
    }

    /**
     * Aligns content within rootLayout to the ball's side; onTouch calls this only when a drag
     * ends on the other side.
     */
    private void applyGravity() {

        if (atRight) {
            rootLayout.setGravity(Gravity.RIGHT);
        } else {
            rootLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Dismissing the popup fires FloatViewDismissListener, which restarts the timers, so
     * stopTimers must come after the dismiss. Message 2 is handled later on the handler's thread
     * and collapses the ball only if it is still enabled.
     */
    public void reset() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupShowing = false;
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessage(msg);
        stopTimers();
    }

    /**
     * Shows the ball in its full, enabled look and starts the fade and collapse countdown;
     * showFloat is also the way back after hide.
     */
    public void showFloat(Activity activity) {

        setVisibility(VISIBLE);
        setStates(false, true);
        refreshIcon();
        startTimers();
    }

    /**
     * Only ever shows the dot, since hiding it is hideDot's job. The sound plays whenever the ball
     * is not GONE, even when both flags are false.
     */
    public void setRedDot(boolean showTweet, boolean showPackage) {
        if (popupContent != null) {
            if(showTweet||showPackage){
                dotView.setVisibility(VISIBLE);
            }

            popupContent.showRedDot(showTweet, showPackage);
        }

        if(!isHidden()) {
            Logger.d("\u7ea2\u70b9\u66f4\u65b0\u58f0\u97f3\u63d0\u793a");
            SoundPlayer.getInstance(activity).playSound(ResourceUtil2.getId(activity, "raw", "sound"));
        }
    }

    /**
     * The window stays attached; the ball is only set GONE with its task runs stopped, and
     * showFloat brings it back.
     */
    public void hide() {
        setVisibility(GONE);
        stopTimers();
    }



    /**
     * Reports the GONE visibility set by hide or at construction, not the collapsed-tab hidden
     * flag.
     */
    public boolean isHidden() {
        return getVisibility() == GONE;
    }

    /**
     * The dismiss restarts the timers through the listener, so the window is removed first and
     * then the tasks and the timer thread are stopped.
     */
    public void destroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        removeFromWindow();
        stopTimers();
        if (timer!=null) {
            timer.cancel();
            timer= null;
        }
    }

    public void hideDot() {
        dotView.setVisibility(View.INVISIBLE);
    }


	/**
	 * Re-reads the screen size. A ball on the right is pinned to the new width so it stays at the
	 * right edge, while a ball on the left keeps its x; y is kept in both cases, and both
	 * orientations are handled the same way.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		int current_x = windowParams.x;
		int current_y = windowParams.y;

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if(atRight){
				windowParams.x =screenWidth ;
				windowParams.y = current_y;
			}else{
				windowParams.x = current_x;
				windowParams.y = current_y;
			}
			break;
			
		case Configuration.ORIENTATION_PORTRAIT:
			if(atRight){
				windowParams.x =screenWidth;
				windowParams.y = current_y;
			}else{
				windowParams.x = current_x;
				windowParams.y = current_y;	
			}
			break;

		default:
			break;
		}
		windowManager.updateViewLayout(FloatBallView.this, windowParams);
	}
	
	/**
	 * Every event stops the timers, and ACTION_UP restarts them when the ball is enabled. The
	 * method returns false so the ImageView's own touch handling still runs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		stopTimers();
		final int action = event.getAction();
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			dragged = false;

			dotView.setImageBitmap(dotRed);
			if (atRight) {
				placeDotLeft();
			} else {
				placeDotRight();
			}
			// Touching a collapsed tab switches it to the full-size touch icon with a solid dot.
			ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
			layoutParams.width = iconWidth;
			layoutParams.height = iconHeight;
			iconView.setImageBitmap(iconTouch);
			windowParams.alpha = 0.7f;
			windowManager.updateViewLayout(FloatBallView.this, windowParams);
			break;
		case MotionEvent.ACTION_UP:
			// snap to the nearer screen edge
			if (windowParams.x >= screenWidth / 2) {
				// For example, with a width of 1080 the midpoint is 540: an x of 600 becomes 1080
				// and sets atRight, and an x of 300 becomes 0.
				windowParams.x = screenWidth;
				atRight = true;
			} else if (windowParams.x < screenWidth / 2) {
				windowParams.x = 0;
				atRight = false;
			}

			
			windowManager.updateViewLayout(FloatBallView.this, windowParams);
			// A tap without a drag on the enabled ball opens or closes the popup.
			if (enabled&&!dragged&&enabled) {
				togglePopup();
			}
			// A tap on the collapsed tab expands it and opens the popup; because setStates sets
			// hidden and enabled to opposite values, only one of these two branches runs per tap.
			if (!dragged && hidden) {
				setStates(false, true);
				togglePopup();
			}
			if (enabled && dragged && atRight != wasAtRight) {
				applyGravity();
				wasAtRight = atRight;
			}
			// Replaces the touch icon with the look for the ball's state.
			refreshIcon();
			if (enabled) {
				startTimers();
			}
			touchDownY = 0;
			touchDownX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (enabled) {
				float currentX = event.getX();
				float currentY = event.getY();
					// A drag starts once either axis moves over 10 px; after that the icon follows
					// every move.
					if (dragged || Math.abs(touchDownX - currentX) > 10 || Math.abs(touchDownY - currentY) > 10) {
						dragged = true;
						// For example, a touch-down at (20, 30) in the icon with the finger at raw
						// (500, 800) places the window at (480, 770), so the touched point stays
						// under the finger.
						windowParams.x = (int) (rawX - touchDownX);
						windowParams.y = (int) (rawY - touchDownY);
						windowManager.updateViewLayout(FloatBallView.this, windowParams);
					}
				}
			break;

		default:
			break;
		}
		return false;
	}

}
