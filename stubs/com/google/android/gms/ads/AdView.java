// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): a grey placeholder; no ad network here, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
  private AdListener adListener;

  public AdView(Context context) {
    this(context, null);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The grey box labelled Ad is always shown, whereas the real AdView stays empty until an ad
    // loads.
    setBackgroundColor(Color.LTGRAY);
    TextView label = new TextView(context);
    label.setText("Ad");
    label.setTextColor(Color.DKGRAY);
    addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adListener != null) {
        adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "no ad network here"));
      }
    });
  }
}
