package cn.draritro.sdk;

import android.view.View;

class WebviewBackClickListener
  implements View.OnClickListener
{
  WebviewBackClickListener(WebviewPageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.finish();
  }
  
  final WebviewPageActivity activity;
}
