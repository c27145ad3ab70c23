/*
 * Builds the content of the floating panel from KkkService.gameInfo: a hide control, an optional
 * ad image and up to eight menu items in two rows of four. Images are decoded from the SD cache
 * first and fetched through ApiClient when that fails. FloatView keeps the tweet and package
 * red-dot views and their shown flags. showRedDot turns them on and FloatItemClickListener clears
 * them on click, and both sides mirror the state into the tweet_show and package_show preferences,
 * so it survives rebuilding the view.
 */
package cn.draritro.sdk.ui.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.AdEntry;
import cn.draritro.sdk.entry.MenuEntry;
import cn.draritro.sdk.util.DimenUtils;
import cn.draritro.sdk.util.DrawableUtils;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.SdStorage;
import cn.draritro.sdk.util.Utils;

import java.io.File;
import java.util.List;

public class FloatView {
    /**
     * Null until a menu item of type 1 is built; showRedDot checks for that.
     */
    ImageView tweetDot;
    /**
     * Null until a menu item of type 4 is built; showRedDot checks for that.
     */
    ImageView packageDot;
    /**
     * Used for inflation, preferences and starting activities; FloatItemClickListener casts it to
     * Activity.
     */
    Context context;
    public View floatView;
    private LinearLayout container;
    /**
     * In-memory copy of the tweet_show preference for this view; set when the dot is shown and
     * cleared by FloatItemClickListener.
     */
    boolean tweetShown;
    boolean packageShown;

    public FloatView(final Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are not applied here;
        // whoever adds floatView to a window must supply them.
        this.floatView = LayoutInflater.from(context).inflate(ResourceUtil2.getResId(context, "layout", "kkk_float_view"), null);
        initViews();
    }

    private void initViews() {
        // GONE, so the close button takes no space.
        this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_close")).setVisibility(View.GONE);
        this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_hide")).setOnClickListener(new FloatViewCloseListener(this));
        // Without game info neither the ad nor the menu is built, and the panel has only its hide
        // control.
        if (KkkService.gameInfo != null) {
            AdEntry floatAd = KkkService.gameInfo.getFloatAd();
            if (floatAd != null) {
                ImageView imageView = (ImageView) this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_ad"));
                imageView.setVisibility(View.VISIBLE);
                // The ad uses cache slot 0, while menu items use slots 1 to 8, so their cached
                // files are looked up separately.
                File adFile = SdStorage.getCacheFile(0, floatAd.getImageUrl());
                Bitmap adBitmap = Utils.decodeBitmapFromSDCard(this.context, adFile);
                if (adBitmap != null) {
                    imageView.setImageDrawable(DrawableUtils.toDrawable(this.context, adBitmap));
                } else {
                    // On a cache miss, ApiClient fetches the image into the view; any exception is
                    // only printed, and the click listener below is still set.
                    try {
                    	ApiClient.getInstance(this.context).loadImage(floatAd.getImageUrl(), imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                imageView.setOnClickListener(new FloatAdClickListener(this,floatAd));
            }
            initMenuItems();
        }
    }

    /**
     * The slot is 1-based: the item comes from items.get(slot - 1) and uses that cache slot.
     */
    private void addMenuItem(final List items, final LinearLayout row, final int slot, final LinearLayout itemView) {
        LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_layout"));
        ImageView imageView = (ImageView) itemView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_img"));
        TextView textView = (TextView) itemView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_title"));
        // items is a raw List, so each element must be a MenuEntry or this cast throws.
        final MenuEntry menuEntry = (MenuEntry) items.get(slot - 1);
        final String type = menuEntry.getType();
        // Only types 1 and 4 get a dot field; if two items share a type, the later slot's dot
        // replaces the earlier one's.
        if ("1".equals(type)) {
            this.tweetDot = (ImageView) itemView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_dot"));
            // Restores the dot from preferences so it stays visible after the view is rebuilt.
            if (PrefsUtil.getBoolean(this.context, "tweet_show")) {
            	this.tweetDot.setVisibility(View.VISIBLE);
            	tweetShown = true;
            }
        } else if ("4".equals(type)) {
        	this.packageDot = (ImageView) itemView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_dot"));
            if (PrefsUtil.getBoolean(this.context, "package_show")) {
            	this.packageDot.setVisibility(View.VISIBLE);
            	packageShown = true;
            }
        }
        File iconFile = SdStorage.getCacheFile(slot, menuEntry.getIconUrl());
        File pressedFile = SdStorage.getCacheFile(slot, menuEntry.getPressedIconUrl());
        Bitmap icon = Utils.decodeBitmapFromSDCard(this.context, iconFile);
        Bitmap pressedIcon = Utils.decodeBitmapFromSDCard(this.context, pressedFile);
        // Both cached icons must decode. If either one is missing, both URLs go to
        // loadImageWithFallback instead of building the state-list drawable.
        if (icon == null || pressedIcon == null) {
        	ApiClient.getInstance(this.context).loadImageWithFallback(menuEntry.getIconUrl(), menuEntry.getPressedIconUrl(), imageView);
        } else {
            imageView.setImageDrawable(Utils.getStateListDrawable(this.context, icon, pressedIcon));
        }
        textView.setText(menuEntry.getTitle());
        

		// The listener gets the slot number, which becomes part of its click-counter key.
		itemLayout.setOnClickListener(new FloatItemClickListener(this, type, slot, menuEntry));
        
        row.addView(itemView);
    }

    // The first row holds items 1 to 4, a second row items 5 to 8.
    private void initMenuItems() {
        if (KkkService.gameInfo != null) {
            List infos = KkkService.gameInfo.getMenus();
            if (infos != null && infos.size() != 0) {
                this.container = (LinearLayout) this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_container"));
                // lastSlot caps the first loop at 4. For example, 6 items give slots 1 to 4 here
                // and 5 to 6 below, while 10 items stop at slot 8 and items 9 and 10 are never
                // shown.
                int lastSlot;
                LinearLayout firstRow = new LinearLayout(this.context);
                if (infos.size() > 4) {
                    lastSlot = 4;
                } else {
                    lastSlot = infos.size();
                }
                for (int slot = 1; slot <= lastSlot; slot++) {
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(this.floatView.getContext()).inflate(ResourceUtil2.getResId(this.context, "layout", "kkk_float_view_item"), null);
                    // Every item except slot 4 gets a 21dp right margin, so a full row has gaps
                    // only between items. With 3 items, slot 4 is never reached and the last item
                    // keeps its margin.
                    if (slot != 4) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = DimenUtils.dip2px(this.context, 21);
                        itemView.setLayoutParams(layoutParams);
                    }
                    addMenuItem(infos, firstRow, slot, itemView);
                }
                this.container.addView(firstRow);
                // A single row gets a 10dp bottom margin and the method ends. With two rows, the
                // first keeps its default params and the second row carries 10dp of spacing above
                // and below.
                if (infos.size() <= 4) {
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.bottomMargin = DimenUtils.dip2px(this.context, 10);
                    firstRow.setLayoutParams(layoutParams2);
                    return;
                }
                if (infos.size() > 8) {
                    lastSlot = 8;
                } else {
                    lastSlot = infos.size();
                }
                LinearLayout secondRow = new LinearLayout(this.context);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.topMargin = DimenUtils.dip2px(this.context, 10);
                layoutParams3.bottomMargin = DimenUtils.dip2px(this.context, 10);
                secondRow.setLayoutParams(layoutParams3);
                for (int slot = 5; slot <= lastSlot; slot++) {
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(this.floatView.getContext()).inflate(ResourceUtil2.getResId(this.context, "layout", "kkk_float_view_item"), null);
                    // Same rule as the first row, with slot 8 as the row's last item; with 6
                    // items, slot 6 still gets a right margin.
                    if (slot != 8) {
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams4.rightMargin = DimenUtils.dip2px(this.context, 21);
                        itemView.setLayoutParams(layoutParams4);
                    }
                    addMenuItem(infos, secondRow, slot, itemView);
                }
                this.container.addView(secondRow);
            }
        }
    }

    /**
     * Only turns dots on and saves that; turning them off happens in FloatItemClickListener. A dot
     * whose menu item was never built is ignored, and nothing is saved for it.
     */
    public void showRedDot(boolean showTweet, boolean showPackage) {
    	Logger.d("display red dot , showTweetDot:" + showTweet + ",showPackageDot:" + showPackage);
        if (showTweet) {
        	if (this.tweetDot != null) {
        		tweetShown = true;
        		this.tweetDot.setVisibility(View.VISIBLE);
        		PrefsUtil.putBoolean(this.context, "tweet_show", true);
        	}
        }
        if (showPackage) {
        	if (this.packageDot != null) {
        		packageShown = true;
        		this.packageDot.setVisibility(View.VISIBLE);
        		PrefsUtil.putBoolean(this.context, "package_show", true);
        	}
        }
    }
}
