// Stand-in for the MobileCore ad SDK, which no registry here serves: it shows no ads, it only
// remembers the ad units it was started with and reports STICKEEZ ready when it is among them.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class MobileCore {
	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNITS { STICKEEZ, OFFERWALL }

	private static List<AD_UNITS> units = Arrays.asList();

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		units = Arrays.asList(adUnits);
	}

	public static void setStickeezReadyListener(OnReadyListener listener) {
		if (units.contains(AD_UNITS.STICKEEZ))
			listener.onReady(AD_UNITS.STICKEEZ);
	}

	public static void showStickee(Activity activity) {
		Log.d("MobileCore", "stand-in shows a stickee on " + activity.getLocalClassName());
	}
}
