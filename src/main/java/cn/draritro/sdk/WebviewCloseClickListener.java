/*
 * A click listener that finishes the WebviewPageActivity it was built with, whatever view was
 * clicked.
 */
package cn.draritro.sdk;

import android.view.View;

class WebviewCloseClickListener
  implements View.OnClickListener
{
  WebviewCloseClickListener(WebviewPageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.finish();
  }
  
  final WebviewPageActivity activity;
}
