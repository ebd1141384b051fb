// Stand-in for the Alimama MMU ad SDK: the banner ad listener (this stand-in only ever calls onFailedReceiveAd).
package com.alimama.listener;

import android.view.ViewGroup;

public interface MMUListener {
	void onReceiveAd(ViewGroup adView);

	void onFailedReceiveAd();

	void onClickAd();

	void onRealClickAd();

	void onInitFinish();

	void onRequestAd();

	boolean onCloseAd();
}
