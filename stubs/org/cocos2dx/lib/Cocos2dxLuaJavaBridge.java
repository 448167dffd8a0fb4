/*
 * Stand-in for the cocos2d-x engine's Lua bridge. The engine enters Lua here; this stand-in logs
 * each call and keeps the last string given to each global function name or function handle, so
 * that a run can read what Lua was given.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

	public static final Map<Object, String> received = new LinkedHashMap<Object, String>();

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		call(luaFunctionId, value);
	}

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		call(luaFunctionName, value);
	}

	private static void call(Object function, String value) {
		Log.d("Cocos2dxLuaJavaBridge", function + " <- " + value);
		received.put(function, value);
	}
}
