/*
 * engineGets joins values with ", " in argument order, so a null shows as "null", as in
 * nativeSetPicture(2, null), then appends the result to calls and prints it.
 */
package org.cocos2dx.xn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's native side of XnNative (the Cocos C++ library can't load here): a
 * Robolectric shadow of its four native methods, registered in robolectric.properties. Each value
 * the engine would get is recorded (and printed) as "method(values)" where a run or a test reads it.
 */
@Implements(XnNative.class)
public class ShadowXnNative {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void engineGets(String method, Object... values) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < values.length; i++) {
            call.append(i == 0 ? "" : ", ").append(values[i]);
        }
        String recorded = call.append(')').toString();
        calls.add(recorded);
        System.out.println("[engine] " + recorded);
    }

    @Implementation
    protected static void nativeSetPayResult(int result, String desc) {
        engineGets("nativeSetPayResult", result, desc);
    }

    @Implementation
    protected static void nativeSendWeChatResponse(String result) {
        engineGets("nativeSendWeChatResponse", result);
    }

    @Implementation
    protected static void nativeSetPicture(int nType, String path) {
        engineGets("nativeSetPicture", nType, path);
    }

    @Implementation
    protected static void nativeSetLaunchInfo(String info) {
        engineGets("nativeSetLaunchInfo", info);
    }
}
