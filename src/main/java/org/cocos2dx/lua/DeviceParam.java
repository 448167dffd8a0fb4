/*
 * Static device queries that Lua calls: network type, device id, model, OS version, screen class,
 * IPv4 address, MAC, memory and a logged dump of telephony data. Two results arrive
 * asynchronously. Network changes come from a broadcast receiver, and the device id from a queued
 * task; each is passed to a Lua function handle stored by its setter, where -1 means none. Both
 * callbacks run on the GL thread through Cocos2dxGLSurfaceView.queueEvent. Most methods require
 * AppActivity.getInstance() to be non-null. showExitDialog hands a confirmed exit to
 * BubblePayUtil.endGame.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.hj.pay.BubblePayConfig;
import com.hj.pay.BubblePayUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class DeviceParam {

	/**
	 * Non-null only between createReceiver and destroyReciver; destroyReciver uses this to skip
	 * unregistering when nothing is registered.
	 */
	private static BroadcastReceiver connectionReceiver = null;
	/**
	 * Lua function handle set by setNetworkCallback; -1 means no callback.
	 */
	private static int NetworkCallback = -1;
	private static int DeviceIdCallback = -1;
	/**
	 * Registers for connectivity-change broadcasts. On each broadcast, if a callback handle is
	 * set, a GL-thread task sends the current getNetworkState result to Lua.
	 */
	public static void createReceiver()
	{
		connectionReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The handle is checked here on the broadcast thread, then read again inside the
				// task, so a handle changed in between is the one called.
				int luaFunc = getNetworkCallback();
				if(luaFunc != -1)
				{
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
					{
						@Override
						public void run()
						{
							// The state is measured when the queued task runs, not when the
							// broadcast arrived.
							String ret = getNetworkState();
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getNetworkCallback(), ret);
						}
					});
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		AppActivity.getInstance().registerReceiver(connectionReceiver, intentFilter);
	}
	
	public static void destroyReciver()
	{
		if(connectionReceiver != null)
		{
			AppActivity.getInstance().unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
	}

	public static int getNetworkCallback()
	{
		return NetworkCallback;
	}

	public static int getDeviceIdCallback()
	{
		return DeviceIdCallback;
	}

	/**
	 * Always returns "" at once. The real id is delivered later to the Lua callback, and only when
	 * a handle is set; with -1 nothing happens.
	 */
	public static String getDeviceId(){
		int luaFunc = getDeviceIdCallback();
		if(luaFunc != -1)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					TelephonyManager tm = (TelephonyManager) AppActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
					// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can
					// return null, which is then passed on to Lua.
					String ret = tm.getDeviceId();
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getDeviceIdCallback(), ret);
				}
			});
		}
		return "";
	}
	
	/**
	 * The getActivityInfo result is discarded; the call only matters because it throws
	 * NameNotFoundException when the component is not found. With an APPID of "123", the result is
	 * "appid123".
	 */
	public static String getAppID() throws PackageManager.NameNotFoundException{
		AppActivity.getInstance().getPackageManager().getActivityInfo(AppActivity.getInstance().getComponentName(), PackageManager.GET_META_DATA);
		return "appid" + BubblePayConfig.APPID;
	}

	/**
	 * Mobile is checked first, so "3g" wins when both mobile and Wi-Fi report connected. A device
	 * without one of the radios has no info for it. The result is always "3g", "wifi" or "none".
	 */
	public static String getNetworkState(){
		ConnectivityManager connectMgr = (ConnectivityManager) AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		String ret = "";  
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			ret = "3g";
			Log.d("cocos java", "network = mobile");
		} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {  
			ret = "wifi";
			Log.d("cocos java", "network = wifi");
		}else{
			ret = "none";
			Log.d("cocos java", "network = unconnect");
		} 
		return ret;
	}

	/**
	 * Passing -1 turns off network-change callbacks without unregistering the receiver.
	 */
	public static void setNetworkCallback(int luaFunc)
	{
		Log.d("cocos java", "network callback = "+ luaFunc);
		NetworkCallback = luaFunc;
	}

	public static void setDeviceIdCallback(int luaFunc)
	{
		Log.d("cocos java", "DeviceIdCallback callback = "+ luaFunc);
		DeviceIdCallback = luaFunc;
	}
	
	//手机型号
	public static String getMobileModel(){
		return Build.MODEL;
	}
	
	//获取系统版本号
	public static String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * The mask keeps only the screen-size bits. Because LARGE and XLARGE are the highest size
	 * values, both give "pad", while SMALL, NORMAL and UNDEFINED give "phone".
	 */
	public static String isTablet()
	{
		String ret = "";
		 if ((AppActivity.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 
			 ret = "pad";
		 else
			 ret = "phone";
		 Log.d("cocos java", "DeviceType = " + ret);
		 return ret;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address, in the order interfaces and addresses are
	 * enumerated; IPv6 addresses are skipped. If none is found or enumeration throws, the fixed
	 * string "0:0:0:0" is returned.
	 */
	public static String getLocalIpAddress() {   
        try{   
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){   
                NetworkInterface intf = en.nextElement();   
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){   
                    InetAddress inetAddress = enumIpAddr.nextElement();   
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {   
                         return inetAddress.getHostAddress();   
                    }   
                }   
            }   
        }   
        catch (SocketException ex){   
            Log.d("cocos java","WifiPreference IpAddress---error-" + ex.toString());   
        }   
        return "0:0:0:0";
    }

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager)AppActivity.getInstance().getSystemService(Context.WIFI_SERVICE);
		String macAddress = "";
		// Without a WifiManager the result stays "".
		if (null != wifi) {
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}

	/**
	 * Shifting right by 20 turns bytes into whole MiB, dropping any remainder: 1610612736 bytes
	 * becomes 1536. lowMemory becomes true once available memory falls below threshold.
	 */
	public static String displayBriefMemory() {
		ActivityManager activityManager = (ActivityManager) AppActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);  
  
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();  
		activityManager.getMemoryInfo(info);  
		String ret = "left mem:" + (info.availMem >> 20) + "M, low mem run " + info.lowMemory +
				"when left mem lower " + (info.threshold >> 20) +"M ,run in low mem";
		return ret;
	}

	/**
	 * Only writes values to the debug log and always returns "". The telephony getters here may
	 * need phone-state permission.
	 */
	public static String getInfo(){
		TelephonyManager tm = (TelephonyManager) AppActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
		ConnectivityManager conMan = (ConnectivityManager) AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.d("cocos java", "DeviceId(IMEI) = " + tm.getDeviceId()); 
		Log.d("cocos java", "DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion()); 
		Log.d("cocos java", "Line1Number = " + tm.getLine1Number()); 
		Log.d("cocos java", "NetworkCountryIso = " + tm.getNetworkCountryIso()); 
		Log.d("cocos java", "NetworkOperator = " + tm.getNetworkOperator()); 
		Log.d("cocos java", "NetworkOperatorName = " + tm.getNetworkOperatorName()); 
		Log.d("cocos java", "NetworkType = " + tm.getNetworkType()); 
		Log.d("cocos java", "PhoneType = " + tm.getPhoneType()); 
		Log.d("cocos java", "SimCountryIso = " + tm.getSimCountryIso()); 
		Log.d("cocos java", "SimOperator = " + tm.getSimOperator()); 
		Log.d("cocos java", "SimOperatorName = " + tm.getSimOperatorName()); 
		Log.d("cocos java", "SimSerialNumber = " + tm.getSimSerialNumber()); 
		Log.d("cocos java", "SimState = " + tm.getSimState()); 
		Log.d("cocos java", "SubscriberId(IMSI) = " + tm.getSubscriberId()); 
		Log.d("cocos java", "VoiceMailNumber = " + tm.getVoiceMailNumber());
		
		Log.d("cocos java", "Build Display = " + Build.DISPLAY);
		Log.d("cocos java", "Product Model = " + Build.MODEL);
		Log.d("cocos java", "Release version = " + Build.VERSION.RELEASE);
		
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile radio returns no NetworkInfo, so UNKNOWN is logged instead of
		// dereferencing null.
		NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();
		Log.d("cocos java", "mobile network state = " + mobile.toString());
		
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState();
		Log.d("cocos java", "wifi state = " + wifi.toString());

		Log.d("cocos java", "ip = " + getLocalIpAddress());
		Log.d("cocos java", "mac = " + getMacAddress());
		Log.d("cocos java", "mem = " + displayBriefMemory());

		return "";
	}

    /**
     * Builds the confirm-exit dialog on the UI thread. Confirm only hands off to Lua through
     * BubblePayUtil.endGame and does not close the activity here; cancel just dismisses the
     * dialog.
     */
    public static void showExitDialog(){
    	AppActivity.getInstance().runOnUiThread(new Runnable(){  
			@Override  
			public void run() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getInstance());
		    	builder.setTitle("提示");
		    	builder.setMessage("确定要退出吗？");
		    	builder.setPositiveButton("确定",
		    		new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							BubblePayUtil.endGame();
						}
					});
		    	builder.setNegativeButton("取消",
		    		new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
			} 
		});
    }

}
