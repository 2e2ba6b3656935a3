// Stand-in for Google Mobile Ads' AdView: an empty view whose loads fail (no ad server).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {}

	public void setAdSize(AdSize size) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fail(listener);
	}
}
