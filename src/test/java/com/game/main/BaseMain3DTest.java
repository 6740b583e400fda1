/*
 * Robolectric tests that launch a small game activity built on BaseMain3D, with pay channels the
 * tests control, and check what reaches the engine, the views and the stored flags. Online params
 * are written straight into the online_params preferences file and the channel into the app's
 * meta-data, and the network stays offline unless a test restores it. Engine messages are read
 * from UnityPlayer.messages, dialogs and toasts from Robolectric shadows, and time moves on by
 * idling the main looper. setUp resets the static state that would otherwise carry from one test
 * to the next.
 */
package com.game.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.play.sdk.Configure;
import com.unity3d.player.UnityPlayer;
import com.util.JniCall;
import com.util.JniUtil;
import com.zl.properties.ICall;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseMain3DTest {
	/** The game's own activity hands in its pay channels, as BaseMain3D expects. */
	public static class Game extends BaseMain3D {
		/**
		 * These fields are static so a test can set them before Robolectric builds the activity:
		 * initOtherSDK puts first into pay, and getPay2 returns second.
		 */
		static Channel first, second;
		String action;

		@Override
		public void initOtherSDK() {
			pay = first;
		}

		@Override
		public IPay getPay2() {
			return second;
		}

		@Override
		public void jniActionLocal(int code, String data) {
			action = code + " " + data;
		}
	}

	/** A pay channel that answers unpaid unless the test sets paid. */
	static class Channel extends IPay {
		final int type;
		boolean paid;
		final List<String> calls = new ArrayList<>(), hooks = new ArrayList<>();

		Channel(int type) {
			this.type = type;
		}

		public int getPayType() {
			return type;
		}

		public String getPrice(int action) {
			return "" + action;
		}

		/**
		 * Records the request and answers at once, on the calling thread, with the current paid
		 * flag. The price is the action as text, so action 5 costs "5".
		 */
		public void action(int action, ICall call) {
			calls.add("pay " + action);
			call.call(null, paid, "order", type, getPrice(action), "", "", "");
		}

		/**
		 * Records the call, then takes IPay's default, which goes straight on to listener.exit().
		 */
		public void exit(ExitListener listener) {
			calls.add("exit");
			super.exit(listener);
		}

		public void onResume() {
			hooks.add("resume");
		}

		public void onPause() {
			hooks.add("pause");
		}

		public void onDestroy() {
			hooks.add("destroy");
		}

		public void onAttachedToWindow() {
			hooks.add("attached");
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			hooks.add("result " + requestCode);
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Field initializers run before setUp clears the active network, so this keeps the original
	 * network for a test to put back.
	 */
	NetworkInfo online = network.getActiveNetworkInfo();
	ActivityController<Game> controller;
	Game game;

	@Before
	public void setUp() {
		// The channels and taskActionId are static and would otherwise carry over from the
		// previous test.
		Game.first = Game.second = null;
		IPay.taskActionId = -1;
		UnityPlayer.messages.clear();
		// Each test starts offline; only the online-switch test restores the saved network.
		shadowOf(network).setActiveNetworkInfo(null);
	}

	void param(String key, String value) {
		// Params are always stored as strings, e.g. "true" or "7", in the file that Configure
		// reads.
		app.getSharedPreferences(Configure.PARAMS, 0).edit().putString(key, value).commit();
	}

	void channel(String name) {
		// Changes the meta-data in the package info Robolectric holds, so later channel reads in
		// the same test see the new name.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", name);
	}

	void launch() {
		// setup() runs create, start, post-create, resume and visible, so launch-time work is done
		// when it returns.
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
	}

	static void idle(int seconds) {
		// Runs the main-looper tasks due within the given seconds; delayed work, such as the
		// three-second splash removal, is reached this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String lastMessage() {
		// Returns null before any message; otherwise the newest one, as object, dot, method,
		// space, body.
		return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	static String result(int action, int result) {
		// Example: result(5, 1) gives JniUtil.onPayResult {"action":5,"result":1}.
		return "JniUtil.onPayResult {\"action\":" + action + ",\"result\":" + result + "}";
	}

	static void click(int button) {
		// Clicks a button on the newest dialog, then runs the posted work so the click's effects
		// land.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog was shown or the newest one is closed.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	View find(String text) {
		return find(game.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search of the view tree for a TextView with exactly this text; the first match
	 * in child order wins.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	Intent started() {
		// Pops the next started intent, or null if there is none, so each call consumes one.
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void launchSetsUpSdksFlagsBannerSplashAndCrashHandler() {
		launch();
		assertFalse(JniCall.getShare(game).getBoolean("is_dianxin", true));
		assertTrue(JniCall.getShare(game).getBoolean("pkg_btn_buy", false));
		assertTrue(JniCall.getShare(game).getBoolean("key_pay_visible", false));
		assertNotNull(find("Banner"));
		assertNotNull(game.viewSplash.getParent());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void iconPanelShowsForIconAwardTagOnly() {
		launch();
		idle(3);
		// 4342274 is the id W.show gives its row of icons; with no awards param, no row is
		// expected.
		assertNull(game.findViewById(4342274));
		param("awards", "a1,a2");
		param("tag_a2", "icon");
		launch();
		idle(3);
		View panel = (View) game.findViewById(4342274).getParent();
		// With an award tagged icon, the panel holding the row is expected to be 80% of the screen
		// height, e.g. 1600 px gives 1280.
		assertEquals((int) (game.getResources().getDisplayMetrics().heightPixels * 0.8f), panel.getLayoutParams().height);
	}

	@Test
	public void rewardedVideoSendsOneOnRewardAndZeroWhenClosed() {
		launch();
		JniUtil.jniPay(JniCall.ACTION_AD_WATCH);
		// The positive button of the video dialog stands for a finished video: result 1 and the
		// reward toast.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(result(JniCall.ACTION_AD_WATCH, 1), lastMessage());
		assertEquals("播放完成,恭喜获得奖励", ShadowToast.getTextOfLatestToast());
		JniUtil.jniPay(JniCall.ACTION_AD_WATCH_NEW);
		// Back closes the second video early, which is expected to report 0 with the not-finished
		// toast.
		game.onBackPressed();
		idle(0);
		assertEquals(result(JniCall.ACTION_AD_WATCH_NEW, 0), lastMessage());
		assertEquals("播放未完成,无法获取奖励", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseFallsBackToSecondChannelOnceAndDropsDoubleTap() throws Exception {
		Game.first = new Channel(1);
		Game.second = new Channel(2);
		Game.second.paid = true;
		launch();
		JniUtil.jniPay(5);
		// A second request right after the first is expected to be dropped, so neither channel
		// sees action 6; after idle(3) a request goes through again.
		JniUtil.jniPay(6);
		assertEquals(result(5, 1), lastMessage());
		// The first channel answers unpaid, so the same action is tried once on the second
		// channel, which pays.
		assertEquals(List.of("pay 5"), Game.first.calls);
		assertEquals(List.of("pay 5"), Game.second.calls);
		assertEquals(5, game.getSharedPreferences("sp_utils", 0).getInt("action_code", 0));
		// One log line for each channel attempt: the failed one and the paid one.
		assertEquals(2, Files.readAllLines(new File(game.getFilesDir(), "pay.log").toPath()).size());
		Game.second.paid = false;
		idle(3);
		JniUtil.jniPay(6);
		assertEquals(List.of("pay 5", "pay 6"), Game.second.calls);
		// With the second channel now unpaid too, the game is expected to get 0.
		assertEquals(result(6, 0), lastMessage());
	}

	@Test
	public void unlocksByRateTaskAndDownload() {
		Game.first = new Channel(1);
		Game.first.paid = true;
		launch();
		// The rate unlock is expected to pay at once and start a market: intent.
		JniUtil.jniPay(10002);
		assertEquals(result(10002, 1), lastMessage());
		assertEquals("market", started().getData().getScheme());
		idle(3);
		// With taskActionId still -1, the task unlock sends nothing, so the last message is still
		// the 10002 result.
		JniUtil.jniPay(10003);
		assertEquals(result(10002, 1), lastMessage());
		IPay.taskActionId = 7;
		idle(3);
		// With taskActionId 7, the unlock is bought on the first channel as action 7 but answered
		// to the game as 10003, which also becomes the stored action_code.
		JniUtil.jniPay(10003);
		assertEquals(List.of("pay 7"), Game.first.calls);
		assertEquals(result(10003, 1), lastMessage());
		assertEquals(10003, game.getSharedPreferences("sp_utils", 0).getInt("action_code", 0));
		idle(3);
		JniUtil.jniPay(10004);
		// With downloadList empty, the download unlock is expected to report 0 at once.
		assertEquals(result(10004, 0), lastMessage());
		param("downloadList", "http://localhost/a.apk,http://localhost/b.apk");
		idle(3);
		JniUtil.jniPay(10004);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(result(10004, 1), lastMessage());
		// The opened link is the first entry of the list.
		assertEquals("http://localhost/a.apk", started().getDataString());
	}

	@Test
	public void adControlsShowInterstitialAndBannerWithAndWithoutGroups() {
		launch();
		JniUtil.jniCall(JniCall.ACTION_AD_PAUSE);
		// The interstitial's message is the tag that was passed to showSpot.
		assertEquals("pause", dialogMessage());
		JniUtil.jniCall(JniCall.ACTION_BANNER_HIDE);
		assertNull(find("Banner"));
		JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
		assertNotNull(find("Banner"));
		// With both group switches on, the same calls are still expected to show the interstitial
		// and hide the banner.
		param("spotGroup", "true");
		param("bannerGroup", "true");
		JniUtil.jniCall(JniCall.ACTION_AD_RESULT);
		assertEquals("result", dialogMessage());
		JniUtil.jniCall(JniCall.ACTION_BANNER_HIDE0);
		assertNull(find("Banner"));
	}

	@Test
	public void nativeAdsFollowSwitchesAndClose() {
		param("isOpen1280", "true");
		launch();
		JniUtil.showNativeView(640);
		View ad = find("Native ad");
		// A top of 640 is expected to place the native ad at half the screen height, e.g. a 960 px
		// margin on a 1920 px screen.
		assertEquals(game.getResources().getDisplayMetrics().heightPixels / 2, ((FrameLayout.LayoutParams) ad.getLayoutParams()).topMargin);
		JniUtil.closeNativeView();
		assertNull(find("Native ad"));
		JniUtil.showPauseAd(true, 0);
		assertEquals("pause", dialogMessage());
		// Without isSpotNative, the pause ad is only the interstitial; once it is set,
		// showResultAd also adds a native ad.
		assertNull(find("Native ad"));
		param("isSpotNative", "true");
		JniUtil.showResultAd(true, 0);
		assertEquals("result", dialogMessage());
		assertNotNull(find("Native ad"));
	}

	@Test
	public void menuCallsShareOrSayNotSupported() {
		// With closeFb and closeRate on, feedback and rate are expected to show not-supported
		// toasts instead of starting an activity.
		param("closeFb", "true");
		param("closeRate", "true");
		launch();
		JniUtil.jniCall(JniCall.ACTION_SHARE);
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the share intent, and the shared text is expected to contain the
		// package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.game.main"));
		JniUtil.jniCall(JniCall.ACTION_FEEDBACK);
		assertEquals("该功能不支持!", ShadowToast.getTextOfLatestToast());
		JniUtil.jniCall(JniCall.ACTION_RATE);
		assertEquals("该功能暂不支持!", ShadowToast.getTextOfLatestToast());
		// Neither feedback nor rate started anything; the share intent was already taken off the
		// queue.
		assertNull(started());
		channel("ai");
		// On channel ai, the share-success code is expected to open the About dialog.
		JniUtil.jniCall(JniCall.ACTION_SHARE_SUCCESS);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void customActionReachesJniActionLocal() {
		launch();
		JniUtil.jniAction(3, "data");
		assertEquals("3 data", game.action);
	}

	@Test
	public void backEmptiesIconPanelThenExitFinishesOnUnlistedChannel() {
		param("icon", "true");
		channel("hua");
		Game.second = new Channel(2);
		launch();
		idle(3);
		ViewGroup icons = game.findViewById(4342274);
		// The first back press is expected to empty the icon row rather than finish the activity.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, icons.getChildCount());
		assertFalse(game.isFinishing());
		// On channel hua, the exit code is expected to finish the activity within a second of
		// idling.
		JniUtil.jniCall(JniCall.ACTION_EXIT);
		idle(1);
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitByChannelAndPayType() {
		channel("huawei");
		Game.second = new Channel(2);
		launch();
		// With no first channel, exit on this channel is expected to show the exit dialog; once a
		// type 1 first channel is set, that channel's exit is called instead.
		game.exitGame();
		assertEquals("Exit the game?", dialogMessage());
		Game.first = new Channel(1);
		launch();
		game.exitGame();
		assertEquals(List.of("exit"), Game.first.calls);
		Game.second = null;
		Game.first = new Channel(2);
		channel("ai");
		launch();
		// A type 2 first channel on channel ai is asked to exit, yet the activity is not expected
		// to finish.
		game.exitGame();
		assertEquals(List.of("exit"), Game.first.calls);
		assertFalse(game.isFinishing());
		param("exitAd", "true");
		ShadowAlertDialog.reset();
		// With exitAd on, back-exit shows the exit dialog, whose positive button finishes the
		// activity.
		JniUtil.jniCall(JniCall.ACTION_EXIT_BACK);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void keepAliveFinishesAfter22SecondsUnlessResumed() {
		param("wakee", "true");
		launch();
		game.finish();
		// With wakee on, finish is expected to send the user home instead of finishing at once.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		idle(21);
		// Resuming within the 22 seconds is expected to keep the activity alive; without a resume,
		// 22 seconds end it.
		controller.pause().resume();
		idle(5);
		assertFalse(game.isFinishing());
		game.finish();
		idle(22);
		assertTrue(game.isFinishing());
	}

	@Test
	public void resumeAdShowsSplashOnlyAfterInterval() {
		param("ad_resume", "true");
		param("resumeTime", "5");
		launch();
		// With resumeTime 5, moving startTimes back six seconds is expected to show no splash on
		// resume, and sixteen seconds to show one.
		game.startTimes -= 6000;
		controller.pause().resume();
		assertEquals(0, game.viewSplash.getChildCount());
		game.startTimes -= 10000;
		controller.pause().resume();
		assertNotNull(find("Splash"));
	}

	@Test
	public void switchesOfflineUseLocalDefaultsAndRemoteValues() {
		launch();
		// Offline, the switches take local defaults: more hidden, level ad 3, share text "Come and
		// play", start index 20.
		assertFalse(JniCall.getShare(game).getBoolean("key_more_visible", true));
		assertEquals(3, JniCall.getShare(game).getInt("key_level_ad", 0));
		assertEquals("Come and play", JniCall.getShare(game).getString("key_share_text", null));
		assertEquals(20, JniCall.getShare(game).getInt("key_startIndex", 0));
		param("moreVisible", "true");
		param("levelAd", "7");
		param("shareText", "Hi");
		// putSwitch is expected to copy the moreVisible, levelAd and shareText params into
		// jni_share under their key_ names.
		game.putSwitch(JniCall.getShare(game));
		assertTrue(JniCall.getShare(game).getBoolean("key_more_visible", false));
		assertEquals(7, JniCall.getShare(game).getInt("key_level_ad", 0));
		assertEquals("Hi", JniCall.getShare(game).getString("key_share_text", null));
	}

	@Test
	public void switchesOnlineWriteRemoteValuesAndBumpLevelCount() throws Exception {
		shadowOf(network).setActiveNetworkInfo(online);
		param("serverVersion", "1");
		param("pkg_btn_buy", "");
		param("showpkg_rate", "4");
		param("notSuportLv", "true");
		param("enterCount", "2");
		launch();
		// levelCount is polled up to 100 times at 100 ms, since it is expected to be written some
		// time after launch.
		for (int i = 0; i < 100 && !game.getSharedPreferences("sp_utils", 0).contains("levelCount"); i++) {
			Thread.sleep(100);
		}
		// An enterCount of 2 is expected to become a levelCount of 3.
		assertEquals(3, game.getSharedPreferences("sp_utils", 0).getInt("levelCount", 0));
		assertEquals(4, JniCall.getShare(game).getInt("showpkg_rate", 0));
		// key_rate_interval is expected to be 3, and pkg_btn_buy to be true even though its param
		// is empty.
		assertEquals(3, JniCall.getShare(game).getInt("key_rate_interval", 0));
		assertTrue(JniCall.getShare(game).getBoolean("pkg_btn_buy", false));
		assertEquals(3, JniCall.getShare(game).getInt("key_level_ad", 0));
	}

	@Test
	public void lostPurchaseGoesToTheGame() {
		// Needs no launch, since the lost result goes straight to the engine's message list.
		BaseMain3D.payResultByLost(4);
		assertEquals("JniUtil.onPayLost {\"action\":4}", lastMessage());
	}

	@Test
	public void photoMovesIntoAlbumOrAnswersFalse() throws Exception {
		launch();
		File photo = new File(game.getFilesDir(), "shot.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The first move is expected to succeed and remove the source; the second finds no source
		// and answers false.
		assertTrue(BaseMain3D.moveFileToAlbum(photo.getPath(), "png"));
		assertFalse(photo.exists());
		assertFalse(BaseMain3D.moveFileToAlbum(photo.getPath(), "png"));
	}

	@Test
	public void lifecycleReachesChannelsAndGame() {
		Game.first = new Channel(1);
		launch();
		game.onActivityResult(9, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		// The channel hooks are expected in this order across launch, the activity result and
		// teardown; IPay has no stop hook.
		assertEquals(List.of("resume", "attached", "result 9", "pause", "destroy"), Game.first.hooks);
		// Each lifecycle notice has an empty body, hence the trailing space after the method name.
		assertEquals(List.of("JniUtil.onResume ", "JniUtil.onPause "), UnityPlayer.messages);
	}

	@Test
	public void crashIsLoggedThenHandedOn() throws Exception {
		List<Throwable> before = new ArrayList<>();
		// This is the handler CrashHandler is expected to keep and hand the crash on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> before.add(e));
		launch();
		RuntimeException crash = new RuntimeException("boom");
		// Calling the installed default handler directly exercises it without a thread having to
		// die.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertTrue(new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath())).contains("boom"));
		assertEquals(List.of(crash), before);
	}
}
