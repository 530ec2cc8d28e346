/*
 * Stand-in for the Lua side of the cocos2d-x engine (the Lua VM is not rebuilt):
 * each call adds one line, "call id-or-global value", to calls, where a run reads what Lua received.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.Vector;

public class Cocos2dxLuaJavaBridge {

	public static final List<String> calls = new Vector<String>();

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		calls.add("callLuaFunctionWithString " + luaFunctionId + " " + value);
	}

	public static void callLuaGlobalFunctionWithString(String name, String value) {
		calls.add("callLuaGlobalFunctionWithString " + name + " " + value);
	}

	public static void retainLuaFunction(int luaFunctionId) {
		calls.add("retainLuaFunction " + luaFunctionId);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		calls.add("releaseLuaFunction " + luaFunctionId);
	}
}
