/*
 * Checks that getCurrentBandwidth measures a locally paced link, and that it returns 64 once that
 * link is gone.
 */
package com.lansarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speedtest.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class BandwidthTest {

	@Test
	public void measuresTheLinkAndFallsBackTo64() throws Exception {
		SpeedTestServer server = SpeedTestServer.start(512);
		int kbitPerSecond = new LansarexVideo().getCurrentBandwidth();
		assertTrue("measured " + kbitPerSecond, kbitPerSecond > 256 && kbitPerSecond <= 640);
		server.stop();
		// The proxy properties still point at the stopped server's port, so this request fails.
		assertEquals(64, new LansarexVideo().getCurrentBandwidth());
	}
}
