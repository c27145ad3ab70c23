/*
 * RelativeLayout counterpart of the focus indicator layout. The attribute constructor adds one
 * hidden image, centered vertically. Once the XML children are inflated, every direct EditText
 * child toggles that image's visibility from its focus state: visible on gaining focus, invisible
 * on losing it.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.draritro.sdk.util.ResourceUtil2;

public class CustomRelativeLayout extends RelativeLayout {

	ImageView imageView;
	
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    imageView = new ImageView(context);
	    imageView.setBackgroundResource(ResourceUtil2.getResourceId(context, "drawable", "kkk_login_register_org_line"));
	    imageView.setVisibility(View.INVISIBLE);
	    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // The rule centers the image vertically in this layout. No horizontal rule is set, so it
	    // stays at the left edge.
	    lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
	    addView(imageView,lp);
	}
	
	public CustomRelativeLayout(Context context) {
	    super(context);
	}
	
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    
	    // Runs only after inflation, because the XML children do not exist in the constructor.
	    // Non-EditText children and fields nested deeper are skipped, and a listener set earlier
	    // on an EditText is overwritten.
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
