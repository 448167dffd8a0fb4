/*
 * Drives BubblePayUtil's static entry points inside a Robolectric-started AppActivity and checks
 * what reaches Lua through Cocos2dxLuaJavaBridge.received, which keeps the last string given to
 * each Lua function name or handle. Each test first resets that record, the billing paid flag and
 * the Lua callback name. luaGot drains the main looper before it reads, so posted work has already
 * run.
 */
package com.hj.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import carrier.billing.CarrierBilling;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BubblePayUtilTest {

	private static final String ORDER = "{\"itemKey\":\"gem\",\"mPayCode\":\"30000001\",\"orderCount\":2}";

	@Before
	public void startGame() {
		// onCreate sets AppActivity.getInstance(), builds its CarrierBilling and shows the GL view
		// whose handler runs queued events.
		Robolectric.setupActivity(AppActivity.class);
		Cocos2dxLuaJavaBridge.received.clear();
		// CarrierBilling answers every order with this static flag, so a test that set it true
		// would otherwise leak into the next.
		CarrierBilling.setPaid(false);
		BubblePayUtil.setLuaBubblePayCBStr("onPay");
	}

	private static String luaGot(Object function) {
		// Work posted to the main looper runs only when it idles, so a read made before this could
		// miss it.
		shadowOf(Looper.getMainLooper()).idle();
		// Null means the function never received a call.
		return Cocos2dxLuaJavaBridge.received.get(function);
	}

	@Test
	public void purchaseAnswersTheLuaCallback() throws Exception {
		assertTrue(BubblePayUtil.purchase(ORDER));
		// With the flag false the message is "not paid: 2 x 30000001 for " plus the app id, ret is
		// 1 and itemkey echoes the order's itemKey.
		JSONObject unpaid = new JSONObject(luaGot("onPay"));
		assertEquals(1, unpaid.getInt("ret"));
		assertEquals("gem", unpaid.getString("itemkey"));
		assertTrue(unpaid.getString("msg").contains("not paid: 2 x 30000001"));

		CarrierBilling.setPaid(true);
		assertTrue(BubblePayUtil.purchase(ORDER));
		// The paid answer overwrites the earlier entry for onPay and carries ret 0.
		assertEquals(0, new JSONObject(luaGot("onPay")).getInt("ret"));
	}

	@Test
	public void badOrderTextStartsNoOrderAndIsReported() {
		// Neither text without mPayCode nor text that is not JSON starts an order or reaches Lua.
		assertFalse(BubblePayUtil.purchase("{\"itemKey\":\"gem\",\"orderCount\":2}"));
		assertFalse(BubblePayUtil.purchase("gem"));
		assertNull(luaGot("onPay"));
		// The toast and log append the raw text after "Failed to decode json:)".
		assertEquals("Failed to decode json:)gem", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag(BubblePayUtil.class.getName()).stream()
				.anyMatch(l -> l.msg.equals("Failed to decode json:)gem")));
	}

	@Test
	public void progressDialogShowsAndGoes() {
		BubblePayUtil.showProgressDialog();
		// Called only to run queued looper work so the dialog is showing; the result is ignored.
		luaGot("");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		BubblePayUtil.dismissProgressDialog();
		luaGot("");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyCallbackNameSendsNothing() {
		BubblePayUtil.setLuaBubblePayCBStr("");
		assertTrue(BubblePayUtil.purchase(ORDER));
		luaGot("");
		// With an empty callback name nothing is recorded under any key.
		assertTrue(Cocos2dxLuaJavaBridge.received.isEmpty());
	}

	@Test
	public void endGameReachesLua() {
		// endGame calls the global gBubblePay_OnEndGame with an empty string.
		BubblePayUtil.endGame();
		assertEquals("", luaGot("gBubblePay_OnEndGame"));
	}
}
