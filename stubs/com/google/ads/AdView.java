// Stand-in for the ad SDK, which no registry here serves: it fetches no ad and shows a plain
// green box of its size; a load is logged and received at once, and a click opens nothing, so
// the user is back at once.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize size;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(0xFF43A047);
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				listener.onPresentScreen(AdView.this);
				listener.onLeaveApplication(AdView.this);
				listener.onDismissScreen(AdView.this);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d("Ads", "loadAd");
		listener.onReceiveAd(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
