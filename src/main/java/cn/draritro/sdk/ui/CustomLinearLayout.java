/*
 * Layout that owns one extra indicator image, shown while one of its direct EditText children has
 * focus and hidden otherwise. The attribute constructor adds the image first, before inflation
 * adds the children declared in XML. onFinishInflate then gives each direct EditText a focus
 * listener, so all of those fields drive the one shared image.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.draritro.sdk.util.ResourceUtil2;

public class CustomLinearLayout extends LinearLayout {
	/**
	 * Created only by the attribute constructor and starts INVISIBLE, so nothing shows until a
	 * field gains focus.
	 */
	ImageView imageView;
	
	public CustomLinearLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    imageView = new ImageView(context);
	    imageView.setBackgroundResource(ResourceUtil2.getResourceId(context, "drawable", "kkk_login_register_org_line"));
	    imageView.setVisibility(View.INVISIBLE);
	    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // This gravity acts on the cross axis, so it centers the image vertically when the
	    // orientation is horizontal.
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    addView(imageView,lp);
	}
	
	public CustomLinearLayout(Context context) {
	    super(context);
	}
	
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    // Only direct children are checked, so an EditText nested inside another group gets no
	    // listener. Any focus listener set earlier on a matching field is replaced.
	    for (int i = 0; i < this.getChildCount(); i++) {
	        View child = this.getChildAt(i);
	        if (child instanceof EditText) {
	            ((EditText) child).setOnFocusChangeListener(new OnFocusChangeListener() {
	                @Override
	                public void onFocusChange(View v, boolean hasFocus) {
	                	if (hasFocus) {
	                		imageView.setVisibility(View.VISIBLE);
	                	}else {
	                		imageView.setVisibility(View.INVISIBLE);
						}
	                }
	            });
	        }
	    }
	}
	
	
	
}
