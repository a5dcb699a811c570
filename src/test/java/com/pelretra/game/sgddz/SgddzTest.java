/*
 * Starts the launcher activity under Robolectric and calls Sgddz.callSDK as Lua would. Each test
 * checks what reached the eGame pay and analytics classes, the Umeng agents and the Lua bridge,
 * reading their log tags. The two shadow classes append a short entry to the shared umeng list for
 * every Umeng call, then forward it to the real static method through the reflector interfaces.
 * setUp resets the list, the pay answer and the stored Lua handler before starting the activity,
 * so each test begins with only the startup entries. Lua-bound calls are posted to the main
 * looper, so lua() idles it before reading the bridge log.
 */
package com.pelretra.game.sgddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import cn.egame.terminal.paysdk.EgamePay;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Runs Sgddz as Android starts it and as Lua calls it; Umeng's calls are recorded, then made for real. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SgddzTest.ShadowMobclickAgent.class, SgddzTest.ShadowUMGameAgent.class})
public class SgddzTest {

	// Static because the shadow methods that fill it are static; cleared in setUp so one test's
	// entries never reach another's assertions.
	static final List<String> umeng = new ArrayList<String>();

	ActivityController<Sgddz> controller;

	@Before
	public void setUp() throws Exception {
		umeng.clear();
		// Unpaid is the baseline answer; tests needing paid or cancelled set it themselves before
		// calling callSDK.
		EgamePay.answer(EgamePay.UNPAID);
		// Zeroed so a handler stored by an earlier test cannot be called or released in this one.
		Sgddz.m_luaCallbackFunction = 0;
		controller = start();
	}

	/** Starts the activity that the manifest's launcher intent names. */
	@SuppressWarnings("unchecked")
	static ActivityController<Sgddz> start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<Sgddz> launcher = (Class<Sgddz>) Class.forName(intent.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, which is why the startup
		// Umeng entries "debug true", "init" and "resume" already exist when a test begins.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> lua() {
		// runOnGLThread posts to the main looper, so bridge calls appear only after idling; the
		// empty log asserted just before idling in the paid test shows this.
		shadowOf(Looper.getMainLooper()).idle();
		return logs("Cocos2dxLuaJavaBridge");
	}

	@Test
	public void startInitializesPaySdkAndUmeng() {
		assertSame(controller.get(), Sgddz.s_instance);
		assertEquals(List.of("init"), logs("EgamePay"));
		assertEquals(List.of("debug true", "init", "resume"), umeng);
	}

	@Test
	public void pauseAndResumeReachTheAgents() {
		controller.pause();
		assertFalse(controller.get().m_isActive);
		controller.resume();
		assertTrue(controller.get().m_isActive);
		assertEquals(List.of("onResume", "onPause", "onResume"), logs("EgameAgent"));
		assertEquals(List.of("debug true", "init", "resume", "pause", "resume"), umeng);
	}

	@Test
	public void umengEventIsLoggedAndAnEarlierHandlerReleased() {
		Sgddz.callSDK("umeng:win", 7);
		Sgddz.callSDK("umeng:lose", 8);
		assertTrue(umeng.containsAll(List.of("event win", "event lose")));
		// The second call releases handler 7; handler 8 stays stored, so no "release 8" is
		// expected.
		assertEquals(List.of("release 7"), lua());
	}

	@Test
	public void paidItemIsReportedAndReachesLuaOnce() {
		EgamePay.answer(EgamePay.PAID);
		Sgddz.callSDK("3", 9);
		// Index 1 because index 0 is the "init" entry from startup; the lookaheads accept either
		// key order in the map's printed form.
		assertTrue(logs("EgamePay").get(1).matches("pay \\{(?=.*toolsAlias=TOOL8)(?=.*toolsDesc=10天VIP).*"));
		// subList(3, 6) skips the three startup entries, so only the payment's own events are
		// compared.
		assertEquals(List.of("event payclick", "pay 10.0 VIP_10d", "event payok"), umeng.subList(3, 6));
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
		assertEquals(List.of("call 9: 道具10天VIP支付成功", "release 9"), lua());
		// Once released, the stored handler is expected back at zero.
		assertEquals(0, Sgddz.m_luaCallbackFunction);
	}

	@Test
	public void unpaidShowsTheErrorAndItsButtonClosesIt() {
		Sgddz.callSDK("1", 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("道具VIP大礼包支付失败：错误代码：-1", shadowOf(dialog).getMessage().toString());
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确定", button.getText().toString());
		button.performClick();
		assertTrue(lua().isEmpty());
		assertFalse(dialog.isShowing());
		assertFalse(umeng.contains("event payok"));
	}

	@Test
	public void cancelledShowsItAndLuaGetsNothing() {
		EgamePay.answer(EgamePay.CANCELLED);
		Sgddz.callSDK("10", 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("道具5元购买金币支付已取消", shadowOf(dialog).getMessage().toString());
		assertTrue(lua().isEmpty());
	}

	@Test
	public void paymentWhilePausedIsReportedOnResumeOnce() {
		controller.pause();
		EgamePay.answer(EgamePay.PAID);
		Sgddz.callSDK("3", 9);
		assertFalse(umeng.contains("pay 10.0 VIP_10d"));
		// Two resumes after the paid call check that the pending report goes out on the first
		// resume and is not repeated on the second.
		controller.resume().pause().resume();
		assertEquals(1, umeng.stream().filter("pay 10.0 VIP_10d"::equals).count());
	}

	@Test
	public void exitPromptPassesExitOnConfirmAndReleasesTheHandlerOnCancel() {
		Sgddz.callSDK("exit:1", 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(List.of("call 3: exit", "release 3"), lua());

		Sgddz.callSDK("exit:1", 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// lua() returns the whole log for the test, so the first prompt's entries are still
		// listed.
		assertEquals(List.of("call 3: exit", "release 3", "release 5"), lua());
		assertEquals(0, Sgddz.m_luaCallbackFunction);
	}

	@Test
	public void itemOutOfRangePaysNothingAndANonNumberThrows() {
		// Neither item is expected to reach EgamePay.pay, since the pay log still holds only
		// "init" afterwards.
		Sgddz.callSDK("0", 2);
		Sgddz.callSDK("11", 2);
		assertEquals(List.of("init"), logs("EgamePay"));
		assertThrows(NumberFormatException.class, () -> Sgddz.callSDK("pay", 2));
	}

	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		@Implementation
		protected static void setDebugMode(boolean debug) {
			umeng.add("debug " + debug);
			// @Direct calls the real method and skips this shadow; without it the call would come
			// back here and recurse.
			reflector(Umeng.class).setDebugMode(debug);
		}

		@Implementation
		protected static void onResume(Context context) {
			umeng.add("resume");
			reflector(Umeng.class).onResume(context);
		}

		@Implementation
		protected static void onPause(Context context) {
			umeng.add("pause");
			reflector(Umeng.class).onPause(context);
		}

		@Implementation
		protected static void onEvent(Context context, String event) {
			umeng.add("event " + event);
			reflector(Umeng.class).onEvent(context, event);
		}
	}

	@Implements(UMGameAgent.class)
	public static class ShadowUMGameAgent {
		@Implementation
		protected static void init(Context context) {
			umeng.add("init");
			reflector(UmengGame.class).init(context);
		}

		@Implementation
		protected static void pay(double money, String item, int number, double price, int source) {
			// money is a double, so 10 is recorded as "10.0", matching the paid tests.
			umeng.add("pay " + money + " " + item);
			reflector(UmengGame.class).pay(money, item, number, price, source);
		}
	}

	// Reflector accessor for MobclickAgent's real static methods, used by the shadows to forward
	// after recording.
	@ForType(MobclickAgent.class)
	interface Umeng {
		@Static @Direct void setDebugMode(boolean debug);
		@Static @Direct void onResume(Context context);
		@Static @Direct void onPause(Context context);
		@Static @Direct void onEvent(Context context, String event);
	}

	@ForType(UMGameAgent.class)
	interface UmengGame {
		@Static @Direct void init(Context context);
		@Static @Direct void pay(double money, String item, int number, double price, int source);
	}
}
