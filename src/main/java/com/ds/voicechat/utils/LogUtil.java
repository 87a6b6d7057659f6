/*
 * Logging entry points whose bodies are empty, so every call, tagged or not, discards its message.
 */
package com.ds.voicechat.utils;

/**
 * 日志工具，日志输出已关闭
 */
public class LogUtil {

	public static void e( Object e) {
		e("com.ds.voicechat", e);
	}

	public static void w( Object w) {
		w("com.ds.voicechat", w);
	}

	public static void e(String TAG, Object e) {
	}

	public static void w(String TAG, Object w) {
	}

	public static void i(String TAG, String i) {
	}

	public static void i(String i) {
	}
	public static void d(String TAG){
	}
}
