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

/**
 * Floating menu panel built from the game info's ad and menu items. It tracks the two red dots,
 * tweet and package, which are persisted in prefs.
 */
public class FloatView {
    ImageView tweetDot;
    ImageView packageDot;
    Context context;
    public View floatView;
    private LinearLayout container;
    boolean tweetShown;
    boolean packageShown;

    public FloatView(final Context context) {
        this.context = context;
        this.floatView = LayoutInflater.from(context).inflate(ResourceUtil2.getResId(context, "layout", "kkk_float_view"), null);
        initViews();
    }

    private void initViews() {
        // GONE, so the close button takes no space.
        this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_close")).setVisibility(View.GONE);
        this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_hide")).setOnClickListener(new FloatViewCloseListener(this));
        // With no game info loaded, neither the ad nor the menu is built.
        if (KkkService.gameInfo != null) {
            AdEntry floatAd = KkkService.gameInfo.getFloatAd();
            if (floatAd != null) {
                ImageView imageView = (ImageView) this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_ad"));
                imageView.setVisibility(View.VISIBLE);
                // Slot 0 of the cache is the ad. Menu items use slots 1 to 8.
                File f2 = SdStorage.getCacheFile(0, floatAd.getImageUrl());
                Bitmap decodeBitmapFromSDCard = Utils.decodeBitmapFromSDCard(this.context, f2);
                if (decodeBitmapFromSDCard != null) {
                    imageView.setImageDrawable(DrawableUtils.toDrawable(this.context, decodeBitmapFromSDCard));
                } else {
                    try {
                    	ApiClient.getInstance(this.context).loadImage(floatAd.getImageUrl(), imageView);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                imageView.setOnClickListener(new FloatAdClickListener(this,floatAd));
            }
            initMenuItems();
        }
    }

    /**
     * The index i is 1-based: item i comes from items.get(i - 1) and uses cache slot i.
     */
    private void addMenuItem(final List items, final LinearLayout linearLayout, final int i, final LinearLayout linearLayout2) {
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_layout"));
        ImageView imageView = (ImageView) linearLayout2.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_img"));
        TextView textView = (TextView) linearLayout2.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_title"));
        final MenuEntry menuEntry = (MenuEntry) items.get(i - 1);
        final String type = menuEntry.getType();
        // Type "1" owns the tweet dot and type "4" the package dot. A dot reference stays null
        // unless a menu item of its type exists.
        if ("1".equals(type)) {
            this.tweetDot = (ImageView) linearLayout2.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_dot"));
            // The persisted flag restores a dot still unread from an earlier session.
            if (PrefsUtil.getBoolean(this.context, "tweet_show")) {
            	this.tweetDot.setVisibility(View.VISIBLE);
            	tweetShown = true;
            }
        } else if ("4".equals(type)) {
        	this.packageDot = (ImageView) linearLayout2.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_item_dot"));
            if (PrefsUtil.getBoolean(this.context, "package_show")) {
            	this.packageDot.setVisibility(View.VISIBLE);
            	packageShown = true;
            }
        }
        File file = SdStorage.getCacheFile(i, menuEntry.getIconUrl());
        File file2 = SdStorage.getCacheFile(i, menuEntry.getPressedIconUrl());
        Bitmap bitmap = Utils.decodeBitmapFromSDCard(this.context, file);
        Bitmap bitmap2 = Utils.decodeBitmapFromSDCard(this.context, file2);
        // Both the normal and pressed icons must be cached to build the state drawable. Otherwise
        // both are loaded from the network.
        if (bitmap == null || bitmap2 == null) {
        	ApiClient.getInstance(this.context).loadImageWithFallback(menuEntry.getIconUrl(), menuEntry.getPressedIconUrl(), imageView);
        } else {
            imageView.setImageDrawable(Utils.getStateListDrawable(this.context, bitmap, bitmap2));
        }
        textView.setText(menuEntry.getTitle());
        

		linearLayout3.setOnClickListener(new FloatItemClickListener(this, type, i, menuEntry));
        
        linearLayout.addView(linearLayout2);
    }

    // The first row holds items 1 to 4, a second row items 5 to 8.
    private void initMenuItems() {
        if (KkkService.gameInfo != null) {
            List infos = KkkService.gameInfo.getMenus();
            if (infos != null && infos.size() != 0) {
                this.container = (LinearLayout) this.floatView.findViewById(ResourceUtil2.getResId(this.context, "id", "kkk_float_view_container"));
                int i;
                LinearLayout linearLayout = new LinearLayout(this.context);
                // The first row is capped at 4. For example, 6 items give a row of 4, then a row
                // holding items 5 and 6.
                if (infos.size() > 4) {
                    i = 4;
                } else {
                    i = infos.size();
                }
                for (int i2 = 1; i2 <= i; i2++) {
                    LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(this.floatView.getContext()).inflate(ResourceUtil2.getResId(this.context, "layout", "kkk_float_view_item"), null);
                    // The last slot in each row (4 or 8) gets no right margin, so rows end flush.
                    if (i2 != 4) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = DimenUtils.dip2px(this.context, 21);
                        linearLayout2.setLayoutParams(layoutParams);
                    }
                    addMenuItem(infos, linearLayout, i2, linearLayout2);
                }
                this.container.addView(linearLayout);
                // A single row gets the bottom margin here and returns. The second row carries its
                // own top and bottom margins instead.
                if (infos.size() <= 4) {
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.bottomMargin = DimenUtils.dip2px(this.context, 10);
                    linearLayout.setLayoutParams(layoutParams2);
                    return;
                }
                // Items past the 8th are never shown.
                if (infos.size() > 8) {
                    i = 8;
                } else {
                    i = infos.size();
                }
                LinearLayout linearLayout3 = new LinearLayout(this.context);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.topMargin = DimenUtils.dip2px(this.context, 10);
                layoutParams3.bottomMargin = DimenUtils.dip2px(this.context, 10);
                linearLayout3.setLayoutParams(layoutParams3);
                for (int i2 = 5; i2 <= i; i2++) {
                    LinearLayout linearLayout4 = (LinearLayout) LayoutInflater.from(this.floatView.getContext()).inflate(ResourceUtil2.getResId(this.context, "layout", "kkk_float_view_item"), null);
                    if (i2 != 8) {
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams4.rightMargin = DimenUtils.dip2px(this.context, 21);
                        linearLayout4.setLayoutParams(layoutParams4);
                    }
                    addMenuItem(infos, linearLayout3, i2, linearLayout4);
                }
                this.container.addView(linearLayout3);
            }
        }
    }

    /**
     * A dot is set and persisted only if its menu item exists. Otherwise the request is ignored.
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
