/*
 * Robolectric tests build JurgaActivity and drive its main looper on a virtual clock to check what
 * it does. They cover the loaded game page and settings, timed prints and a toast, banner loads
 * counted through the "Ads" log tag, and banner layout moves from ad listener calls. They also
 * cover the exit dialog on back, store intents and the load-failure path. setUp redirects
 * System.out into a buffer and records the creation time before building the activity, and
 * tearDown restores the stream.
 */
package com.dormelin.cvirkaproduction.beachvolleyballsimulation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.ads.AdListener;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JurgaActivityTest {
	/**
	 * Kept so tearDown can put the real stream back; without it later tests would print into a
	 * dead buffer.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private long createdAt;
	private JurgaActivity activity;
	private LinearLayout adLayout;

	@Before
	public void setUp() {
		// Autoflush makes each println land in out at once, and redirecting before setup catches
		// the first print made during creation.
		System.setOut(new PrintStream(out, true));
		// Taken just before building so runUntil offsets match delays the activity schedules while
		// being created.
		createdAt = SystemClock.uptimeMillis();
		activity = Robolectric.buildActivity(JurgaActivity.class).setup().get();
		adLayout = activity.findViewById(R.id.admobADLayout);
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	/**
	 * Idles the main looper up to the given time after creation, running everything due by then.
	 * Example: createdAt 1000 and now 1200, so runUntil(5553) idles 4353 ms and reaches 6553.
	 */
	private void runUntil(long millisAfterCreate) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(createdAt + millisAfterCreate - SystemClock.uptimeMillis()));
	}

	/**
	 * Polls at most 200 times, 10 ms apart, draining the main looper each round, until the "Ads"
	 * tag has count entries; on timeout it just returns and the caller's assertion fails.
	 */
	private void waitForAdLoads(int count) throws InterruptedException {
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Ads").size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Expects a VIEW intent to this package's market details page.
	 */
	private void assertStorePageStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
	}

	@Test
	public void startLoadsTheGameAndPrintsAndToastsOnTime() throws Exception {
		assertEquals("file:///android_asset/jurga.swf", shadowOf(activity.webView).getLastLoadedUrl());
		assertTrue(activity.webView.getSettings().getPluginsEnabled());
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		// Throws if jurga.swf is missing from the assets.
		activity.getAssets().open("jurga.swf").close();
		assertEquals("new happy start!\n", out.toString());
		// No toast at 5553 ms but one at 5554 ms pins its delay to the millisecond.
		runUntil(5553);
		assertNull(ShadowToast.getTextOfLatestToast());
		runUntil(5554);
		assertEquals(activity.getString(R.string.push_click), ShadowToast.getTextOfLatestToast());
		// By then three "new start!" lines follow the first print, and still only one toast has
		// shown.
		runUntil(16662);
		assertEquals("new happy start!\nnew start!\nnew start!\nnew start!\n", out.toString());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void bannerStandsInItsLayoutAndAsksForAnAdAtOnce() throws Exception {
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		waitForAdLoads(1);
		assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void bannerRefreshRepeatsUntilTheActivityIsDestroyed() throws Exception {
		ActivityController<JurgaActivity> controller = Robolectric.buildActivity(JurgaActivity.class);
		// Set before setup so the activity starts with the short refresh interval.
		controller.get().ad_refresh_time = 20;
		controller.setup();
		waitForAdLoads(3);
		// The first 100 ms wait absorbs any load still pending at destroy; the second, 200 ms
		// long, must add none.
		controller.pause().stop().destroy();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int loads = ShadowLog.getLogsForTag("Ads").size();
		assertTrue(loads >= 3);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(loads, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void adClickedAndClosedMovesTheBannerLayoutToTheTop() {
		// The AdView click calls present, leave and dismiss in that order.
		adLayout.getChildAt(0).performClick();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, adLayout.getGravity());
	}

	@Test
	public void adClosedWithoutBothOpeningAndLeavingKeepsTheLayout() {
		AdView adView = (AdView) adLayout.getChildAt(0);
		// Read by reflection because AdView has no getter for its listener.
		AdListener listener = ReflectionHelpers.getField(adView, "listener");
		int gravity = adLayout.getGravity();
		// A dismiss with no prior present, then a present and dismiss with no leave, must leave
		// the gravity unchanged.
		listener.onDismissScreen(adView);
		listener.onPresentScreen(adView);
		listener.onDismissScreen(adView);
		assertEquals(gravity, adLayout.getGravity());
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		activity.findViewById(R.id.rategame).performClick();
		assertStorePageStarted();
	}

	@Test
	public void backOpensTheExitDialogWhoseRateAndCancelWork() {
		// True means the back press was consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals(activity.getString(R.string.exitTitle), shadow.getTitle());
		assertEquals(R.drawable.icon, shadow.getIconId());
		assertArrayEquals(new CharSequence[] {activity.getString(R.string.exitRank),
				activity.getString(R.string.exitCancel), activity.getString(R.string.exitExit)}, shadow.getItems());
		// Item 0 rates, item 1 cancels and closes the dialog.
		shadow.clickOnItem(0);
		assertStorePageStarted();
		shadow.clickOnItem(1);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void heldBackAndOtherKeysOpenNoDialog() {
		// Repeat count 1 makes this a held back key.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gameLoadFailureShowsTheNoticeAndADialogWhoseOkOpensTheStorePage() {
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// Simulates a connection error for the game's own URL.
		client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "failed", "file:///android_asset/jurga.swf");
		assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("Can't Open"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Start Game Fail", shadowOf(dialog).getTitle());
		assertEquals("Please Check Internet Connection.", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the button's click handling finish before the intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertStorePageStarted();
	}

	@Test
	public void linkLoadsInTheSameWebView() {
		String link = "https://example.com/more";
		// True means the client loaded the link itself instead of leaving it to the system.
		assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
		assertEquals(link, shadowOf(activity.webView).getLastLoadedUrl());
	}
}
