// Stand-in for the MobileCore ad SDK's ready callback (see MobileCore.java).
package com.ironsource.mobilcore;

public interface OnReadyListener {
	void onReady(MobileCore.AD_UNITS adUnit);
}
