/*
 * Connects Lua scripts with the Android activity for in-app payment and shutdown. Lua calls
 * purchase with a JSON item description, which is parsed and forwarded to AppActivity.doPurchase.
 * Results go back through doLuaBubblePayCB to a Lua global function whose name was stored earlier
 * by setLuaBubblePayCBStr. Dialog and toast work is posted to the UI thread, and Lua calls are
 * posted to the GL thread. Every entry point first checks AppActivity.getInstance() and only logs
 * when there is no activity.
 */
package com.hj.pay;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class BubblePayUtil {
	
	private static String LOG_TAG = BubblePayUtil.class.getName();
	
	/**
	 * Read and written only inside UI-thread runnables, so show and dismiss never touch it from
	 * two threads at once.
	 */
	private static ProgressDialog sProgressDialog = null;

	/**
	 * Empty means doLuaBubblePayCB sends nothing to Lua.
	 */
	private static String s_LuaBubblePayCBStr = "";
	
	
	public static void showProgressDialog(){
		if(AppActivity.getInstance() == null){
			BubblePayUtil.logToast(LOG_TAG, "AppActivity.getInstance()");
			return;
		}
		
		// Dialogs must be built on the UI thread.
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sProgressDialog = ProgressDialog.show(AppActivity.getInstance(), "", "");
			}
		});
	}
	
	public static void dismissProgressDialog(){
		if(AppActivity.getInstance() == null){
			BubblePayUtil.logToast(LOG_TAG, "AppActivity.getInstance()");
			return;
		}
		
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check lets dismiss be called again, or before any show, without effect.
				if(sProgressDialog != null){
					sProgressDialog.dismiss();
					sProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Writes what to the log under tag, and shows it as a short toast while an AppActivity runs.
	 */
	public static void logToast(String tag, final String what){
		Log.d(tag, what);
		if(AppActivity.getInstance() == null){
			return;
		}
		
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppActivity.getInstance(), what, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static String getLuaBubblePayCBStr(){
		return s_LuaBubblePayCBStr;
	}
	
	public static void setLuaBubblePayCBStr(String luaFuncName){
		s_LuaBubblePayCBStr = luaFuncName;
	}
	
	/**
	 * Sends the payment result to the Lua global function named by setLuaBubblePayCBStr as one
	 * JSON string with the fields ret, itemkey and msg.
	 */
	public static void doLuaBubblePayCB(boolean isPaySuccess, String itemKey, String msg){
		if(s_LuaBubblePayCBStr.isEmpty()){
			return;//如果s_LuaBubblePayCBStr为空不执行函数调用
		}
		
		if(AppActivity.getInstance() == null){
			BubblePayUtil.logToast(LOG_TAG, "AppActivity.getInstance()");
			return;
		}
		
		final JSONObject obj = new JSONObject();
		try {
			// The boolean is inverted into a status code: success becomes 0 and failure becomes 1.
			obj.put("ret", isPaySuccess ? 0 : 1);
			obj.put("itemkey", itemKey);
			obj.put("msg", msg);
		} catch (JSONException e) {
			BubblePayUtil.logToast(LOG_TAG, "Failed to call doLuaBubblePayCB");
			return;
		}
		
        // Lua may only be called on the GL thread. The function name is read when the runnable
        // runs, so a name set after posting is the one called.
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(s_LuaBubblePayCBStr, obj.toString());
            }
        });
	}
	

	/**
	 * A missing itemKey, mPayCode or orderCount, or a non-integer orderCount, throws JSONException
	 * and returns false. For example, {"itemKey":"a","mPayCode":"001","orderCount":2} reaches
	 * doPurchase as ("a", "001", 2, "").
	 */
	public static boolean purchase(String itemDataJsonStr){
		boolean success = false;

		if(AppActivity.getInstance() == null){
			BubblePayUtil.logToast(LOG_TAG, "AppActivity.getInstance()");
			return success;
		}
		
		String itemKey = "";
		String mPayCode = "";
		// These defaults never reach doPurchase: either every field is parsed or the method
		// returns early. goodsName is never read from the JSON, so it always stays empty.
		int orderCount = 1;
		String goodsName = "";

		try {
			JSONObject obj = new JSONObject(itemDataJsonStr);
			itemKey = obj.getString("itemKey");
			mPayCode = obj.getString("mPayCode");
			orderCount = obj.getInt("orderCount");
		} catch (JSONException e) {
			BubblePayUtil.logToast(LOG_TAG, "Failed to decode json:)" + itemDataJsonStr);
			return success;
		}

		success = AppActivity.getInstance().doPurchase(itemKey, mPayCode, orderCount, goodsName);
		return success;
	}
	
	public static boolean isEGamePlatform() {
		return false;
	}

	/**
	 * Posts a call to the Lua global gBubblePay_OnEndGame with an empty argument. DeviceParam's
	 * exit dialog calls this when the user confirms.
	 */
	static public void endGame(){
		if(AppActivity.getInstance() == null){
			BubblePayUtil.logToast(LOG_TAG, "AppActivity.getInstance()");
			return;
		}
		
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gBubblePay_OnEndGame", "");
            }
        });
	}
}
