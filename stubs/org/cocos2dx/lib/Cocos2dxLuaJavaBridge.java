/*
 * Records each call in order and always answers 0; no Lua function runs, unlike Cocos2d-x, which
 * calls it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM here, so a value handed to a Lua
 * function is recorded (and printed) where a run or a test reads it.
 */
public class Cocos2dxLuaJavaBridge {

    public static final class Call {
        public final int function;
        public final String value;

        Call(int function, String value) {
            this.function = function;
            this.value = value;
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    public static final List<Integer> released = Collections.synchronizedList(new ArrayList<>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(new Call(luaFunctionId, value));
        System.out.println("[lua " + luaFunctionId + "] " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }

    /** The values Lua function {@code luaFunctionId} was called with, oldest first. */
    public static List<String> valuesFor(int luaFunctionId) {
        List<String> values = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.function == luaFunctionId) {
                    values.add(call.value);
                }
            }
        }
        return values;
    }
}
