/*
 * Checks the name that getNetworkInfo gives the active network. The helper installs a shadowed,
 * connected NetworkInfo of a given type and subtype, then asks a fresh LansarexVideo about it.
 */
package com.lansarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each call replaces the active network on the same shadowed ConnectivityManager, so the
	 * assertions can run one after another inside one test.
	 */
	private String networkWith(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
		return new LansarexVideo().getNetworkInfo(context);
	}

	@Test
	public void namesTheActiveNetwork() {
		assertEquals("wifi", networkWith(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("lte", networkWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		assertEquals("evdo_b", networkWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_B));
		// Ethernet is neither wifi nor mobile and is expected to map to unknown, as is having no
		// active network at all.
		assertEquals("unknown", networkWith(ConnectivityManager.TYPE_ETHERNET, 0));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("unknown", new LansarexVideo().getNetworkInfo(context));
	}
}
