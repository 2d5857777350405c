/*
 * Checks that getProfileCapablity loads a test clip into each given VideoView and reports through
 * that view's own listener. Firing one view's prepared callback and the other view's error
 * callback must reach only the matching result list.
 */
package com.lansarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ProfileCapabilityTest {

	@Test
	public void eachViewReportsToItsOwnListener() {
		VideoView first = new VideoView(RuntimeEnvironment.getApplication());
		VideoView second = new VideoView(RuntimeEnvironment.getApplication());
		List<Integer> firstResults = new ArrayList<>();
		List<Integer> secondResults = new ArrayList<>();
		// One LansarexVideo instance handles both views, so the results show whether a later call
		// displaces the earlier view's listener.
		LansarexVideo video = new LansarexVideo();
		video.getProfileCapablity(first, firstResults::add);
		video.getProfileCapablity(second, secondResults::add);

		ShadowVideoView firstShadow = shadowOf(first);
		ShadowVideoView secondShadow = shadowOf(second);
		assertEquals("http://video.example/smcpmptv.mp4", firstShadow.getVideoPath());
		assertEquals("http://video.example/smcpmptv.mp4", secondShadow.getVideoPath());
		// Shadows only record the listeners, so the test fires them itself.
		firstShadow.getOnPreparedListener().onPrepared(new MediaPlayer());
		MediaPlayer viewsPlayer = new MediaPlayer();
		// viewsPlayer is kept so that its state can be checked after the error.
		secondShadow.getOnErrorListener().onError(viewsPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		// Success is reported as 0 and failure as 1.
		assertEquals(List.of(0), firstResults);
		assertEquals(List.of(1), secondResults);
		// The view stops its own playback; the player it handed over is not released behind its back.
		assertEquals(ShadowVideoView.STOP, secondShadow.getCurrentVideoState());
		assertNotEquals(ShadowMediaPlayer.State.END, shadowOf(viewsPlayer).getState());
	}
}
