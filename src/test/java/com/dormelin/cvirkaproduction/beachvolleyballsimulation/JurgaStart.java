/*
 * Launches the app through the full creation sequence and runs its main looper 17 seconds of
 * virtual time, then prints the page the web view last loaded, the first view in the banner layout
 * and the latest toast text.
 */
package com.dormelin.cvirkaproduction.beachvolleyballsimulation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: Robolectric launches the app as Android does, and this prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class JurgaStart {
	@Test
	public void start() {
		JurgaActivity activity = Robolectric.buildActivity(JurgaActivity.class).setup().get();
		// 17000 ms lies past the last timed print that JurgaActivityTest checks at 16662 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17000));
		System.out.println("page: " + shadowOf(activity.webView).getLastLoadedUrl());
		System.out.println("banner: " + ((ViewGroup) activity.findViewById(R.id.admobADLayout)).getChildAt(0));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
