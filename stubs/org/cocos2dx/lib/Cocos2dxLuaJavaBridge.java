/*
 * Stand-in for the cocos2d-x Lua-Java bridge and the Lua VM behind it: the game's Lua scripts are not part of this
 * project, so a Lua global is the function that the run has put under its name in {@link #globals}.
 */
package org.cocos2dx.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

public class Cocos2dxLuaJavaBridge {
	public static final Map<String, ToIntFunction<String>> globals = new ConcurrentHashMap<String, ToIntFunction<String>>();

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		ToIntFunction<String> function = globals.get(luaFunctionName);
		return function == null ? 0 : function.applyAsInt(value);
	}
}
