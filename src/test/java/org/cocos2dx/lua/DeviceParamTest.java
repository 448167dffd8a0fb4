/*
 * Checks DeviceParam's static device queries and its Lua callbacks against Robolectric shadows of
 * the connectivity, telephony, wifi and activity services of a started AppActivity. Network,
 * device-id and exit-dialog results reach Lua through Cocos2dxLuaJavaBridge.received, keyed by an
 * integer handle or a global function name. luaGot idles the main looper before reading, so posted
 * work and dialogs have been handled.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceParamTest {

	private AppActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.setupActivity(AppActivity.class);
		Cocos2dxLuaJavaBridge.received.clear();
	}

	private static String luaGot(Object function) {
		shadowOf(Looper.getMainLooper()).idle();
		return Cocos2dxLuaJavaBridge.received.get(function);
	}

	/** null stands for a device without that radio. */
	private void connect(Boolean mobile, Boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both radio types are set on every call, so nothing from an earlier call survives.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			Boolean on = type == ConnectivityManager.TYPE_MOBILE ? mobile : wifi;
			// Null removes the NetworkInfo for that type; true or false gives an available info
			// that is CONNECTED or DISCONNECTED, with isConnected matching.
			shadowOf(cm).setNetworkInfo(type, on == null ? null : ShadowNetworkInfo.newInstance(on
					? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
		}
	}

	@Test
	public void networkStatePrefersMobile() {
		// Mobile wins when both are up, giving "3g"; "wifi" appears only when mobile is down or
		// absent, and "none" covers both down and both absent.
		connect(true, true);
		assertEquals("3g", DeviceParam.getNetworkState());
		connect(false, true);
		assertEquals("wifi", DeviceParam.getNetworkState());
		connect(false, false);
		assertEquals("none", DeviceParam.getNetworkState());
		connect(null, true);
		assertEquals("wifi", DeviceParam.getNetworkState());
		connect(null, null);
		assertEquals("none", DeviceParam.getNetworkState());
	}

	@Test
	public void networkChangesReachTheLuaHandle() {
		connect(false, true);
		// The handle is stored before the receiver is registered, so the first broadcast already
		// reports the current state, "wifi", to handle 7.
		DeviceParam.setNetworkCallback(7);
		DeviceParam.createReceiver();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("wifi", luaGot(7));

		Cocos2dxLuaJavaBridge.received.clear();
		// Handle -1 makes the broadcast send nothing, as the final emptiness check shows.
		DeviceParam.setNetworkCallback(-1);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		luaGot(-1);
		DeviceParam.setNetworkCallback(7);
		// A second unregister must not throw; after it, broadcasts reach no handle even with 7 set
		// again.
		DeviceParam.destroyReciver();
		DeviceParam.destroyReciver();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		luaGot(7);
		assertTrue(Cocos2dxLuaJavaBridge.received.isEmpty());
	}

	@Test
	public void deviceIdReachesTheLuaHandle() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		DeviceParam.setDeviceIdCallback(5);
		// getDeviceId itself returns an empty string and sends the TelephonyManager id to handle
		// 5.
		assertEquals("", DeviceParam.getDeviceId());
		assertEquals("860000000000001", luaGot(5));
	}

	@Test
	public void deviceDetails() throws Exception {
		assertEquals(Build.MODEL, DeviceParam.getMobileModel());
		assertEquals(Build.VERSION.RELEASE, DeviceParam.getOsVersion());
		// Default qualifiers count as a phone; the large-screen test below gets "pad".
		assertEquals("phone", DeviceParam.isTablet());
		assertEquals("appidYOUR_APP_ID", DeviceParam.getAppID());
		String ip = DeviceParam.getLocalIpAddress();
		// The address depends on the network interfaces of the machine running the test, so either
		// "0:0:0:0" or a non-loopback IPv4 address passes.
		assertTrue(ip, ip.equals("0:0:0:0")
				|| InetAddressUtils.isIPv4Address(ip) && !InetAddress.getByName(ip).isLoopbackAddress());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", DeviceParam.getMacAddress());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 536870912L;
		memory.threshold = 67108864L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// 536870912 / 1048576 gives 512 and 67108864 / 1048576 gives 64; the low-memory flag keeps
		// its default false.
		assertEquals("left mem:512M, low mem run falsewhen left mem lower 64M ,run in low mem",
				DeviceParam.displayBriefMemory());

		connect(null, true);
		// getInfo returns an empty string and logs under "cocos java"; with wifi connected and the
		// MAC set above, the log holds both.
		assertEquals("", DeviceParam.getInfo());
		assertTrue(ShadowLog.getLogsForTag("cocos java").stream().anyMatch(l -> l.msg.equals("mac = 02:11:22:33:44:55")));
		assertTrue(ShadowLog.getLogsForTag("cocos java").stream().anyMatch(l -> l.msg.equals("wifi state = CONNECTED")));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsPad() {
		// Only the large screen-size qualifier changes the answer to "pad".
		assertEquals("pad", DeviceParam.isTablet());
	}

	@Test
	public void exitDialogConfirmEndsTheGame() {
		DeviceParam.showExitDialog();
		// Drains the looper so the dialog exists before it is looked up.
		luaGot("");
		// The positive button ends the game by calling gBubblePay_OnEndGame with an empty string.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("", luaGot("gBubblePay_OnEndGame"));
	}

	@Test
	public void exitDialogCancelOnlyCloses() {
		DeviceParam.showExitDialog();
		luaGot("");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and never calls gBubblePay_OnEndGame.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(luaGot("gBubblePay_OnEndGame"));
		assertFalse(dialog.isShowing());
	}
}
