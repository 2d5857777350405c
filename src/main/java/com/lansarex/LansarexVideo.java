package com.lansarex;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LansarexVideo {

	private static final String TAG = "LansarexVideo";

	private String standardVideoFile = "http://video.example/smcpmptv.mp4";

	private boolean debug = true;

	//*************************************************************************
	// What this class does ?
	// 1. Decides whether main profile is possible on the device. The
	// idea is to attempt to play a reference video and check the
	// reaction. If playback fails the device doesn't support the video
	// configuration, else it does.
	//
	// See function getProfileCapablity for more details.
	//
	// 2. Attempts to find the current bandwidth of the connected network.
	//         a.) Open a http connection with a server and read a small fixed file.
	//		b.) Use timestamp on start of reading and on end of reading.
	//		c.) Divide the file size in bits by the difference in timestamps.
	//		By this measure current throughput would be measured.
	//
	// See function getCurrentBandwidth for more details
	//
	// 3. Attempts to give the current network type.
	//			a.) Uses the Android Connectivity Manager
	//          b.) In case of GPRS, Edge, Evdo etc fetches the mobile network type.
	//
	// See function getNetworkInfo for more details
	//*************************************************************************

	public interface OnProfileInfoListener {
		public void onInfo(int result);
	}

	public LansarexVideo() {
		if (debug)
			Log.d(TAG, "Lansarex Video Library Version 2");
	}

	//*************************************************************************   
	//	Playing a reference (smcpmptv.mp4) file and checking its playability using the onPrepared() and onError().
	//
	// onPrepared() : main profile supported, reports 0
	// onError() : base profile only, reports 1
	//
	//*************************************************************************

	public void getProfileCapablity(final VideoView videoView,
			final OnProfileInfoListener pInfo) {

		if (debug)
			Log.d(TAG, "In fuction getProfileCapablity");

		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (debug)
					Log.d(TAG, "Device Plays Main Profile Video");
				// Fires once the reference file is prepared. Playback never starts here, so the
				// file is decoded only far enough to prepare.
				pInfo.onInfo(0);

			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (debug)
					Log.d(TAG, "Device plays Main Profile Video");
				// Reports 1 before playback is stopped. The view stops and releases its own player
				// and drops it, so it never touches a released player afterwards.
				pInfo.onInfo(1);
				videoView.stopPlayback();
				// Returning false tells VideoView the error was not handled, so VideoView may also
				// call its completion listener or show its own error dialog.
				return false;
			}
		});

		Log.d(TAG, "Checking Video Profile Capability");

		// Setting the path starts preparation, which is why both listeners are installed before
		// this line.
		videoView.setVideoPath(standardVideoFile);

	}

	//****************************************************** 
	//
	//Measures the current bandwidth against a fixed file on
	//the test server. Returns 64 if the measurement fails.
	//*******************************************************/
	public int getCurrentBandwidth() {

		if (debug)
			Log.d(TAG, "in function getCurrentBandwidth");

		URL url;
		InputStream input = null;

		// Returned whenever any step below throws, so callers can't tell a failed measurement from
		// a real 64.
		int currentBandwidth = 64;
		try {

			url = new URL("http://speedtest.example/speedTestFiles/5kb");
			URLConnection connection;

			connection = url.openConnection();
			connection.connect();
			int lengthOfFile = connection.getContentLength();
			connection.getInputStream().close();

			if (debug)
				Log.d(TAG, "Length of File : " + lengthOfFile);

			// This opens a second request through url.openStream(), so the timed download is not
			// the connection that gave the length above.
			input = new BufferedInputStream(url.openStream());
			OutputStream output = new ByteArrayOutputStream(30 * 1024);

			long total = 0;
			byte data[] = new byte[1024];
			// The clock starts after both connections are open, so only the body transfer is timed
			// and not the connect time.
			long startTime = System.currentTimeMillis();
			if (debug)
				Log.d(TAG, "StartTime : " + startTime);

			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
			}

			long endTime = System.currentTimeMillis();

			if (debug)
				Log.d(TAG, "EndTime : " + endTime);

			if (debug)
				Log.d(TAG, "Time Diff : " + (endTime - startTime));
			// Computed from the bytes counted in total. Bits over
			// milliseconds gives kbit/s: 5120 bytes read in 80 ms is 40960 / 80 = 512. If the read
			// takes under 1 ms the long division throws ArithmeticException, and the catch returns
			// the default 64.
			currentBandwidth = (int) (((total * 8) / (endTime - startTime)));

			if (debug)
				Log.d(TAG, "CurrentBandwidth : " + currentBandwidth);

			output.flush();
			output.close();

		} catch (Exception e) {
			if (debug)
				Log.d(TAG, "Error in opening the file");
		} finally {
			// Closed here on every path, also when a read throws, which frees the download's connection.
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
		}

		return currentBandwidth;
	}

	//*******************************************************************
	//
	//  Fetches the network type and returns a string to identify the network.
	//  For mobile connections the subtype identifies the kind of
	//  connection like GPRS, Edge, Evdo etc.
	//  For Wifi the string wifi is returned.
	//
	//*******************************************************************

	public String getNetworkInfo(Context pContext) {

		ConnectivityManager cm = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is connected, which maps to "unknown".
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network
		if (info == null)
			return "unknown";
		int networkType = info.getType();
		// For Wi-Fi the subtype is not used, and only TYPE_MOBILE looks at it.
		int networkSubType = info.getSubtype();
		String ntwInfo = "unknown";

		if (debug) {
			Log.d(TAG, "Network Type: " + networkType);
			Log.d(TAG, "Network Type: " + networkSubType);

		}

		// Network types other than Wi-Fi and mobile, such as Ethernet, are left as "unknown".
		if (networkType == ConnectivityManager.TYPE_WIFI)
			ntwInfo = "wifi";
		else if (networkType == ConnectivityManager.TYPE_MOBILE) {
			switch (networkSubType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				ntwInfo = "rtt";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				ntwInfo = "cdma";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				ntwInfo = "edge";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				ntwInfo = "evdo_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				ntwInfo = "evdo_a";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				ntwInfo = "evdo_b";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				ntwInfo = "gprs";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				ntwInfo = "hsdpa";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				ntwInfo = "hspa";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				ntwInfo = "hspap";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				ntwInfo = "hsupa";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				ntwInfo = "iden";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				ntwInfo = "lte";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				ntwInfo = "umts";
				break;
			// Any mobile subtype not listed here, including newer ones, maps to "unknown".
			default:
				ntwInfo = "unknown";
				break;

			}
		}
		return ntwInfo;
	}

}
