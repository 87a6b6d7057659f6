/*
 * Passes app launch parameters to native code, at start and on every new intent. setLaunchInfo
 * reads the parameter string from the intent and hands it to nativeSetLaunchInfo.
 */
package org.cocos2dx.xn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class XnNative
{
	public static void init(Activity main)
	{
		setLaunchInfo(main.getIntent());
	}

	public static void onNewIntent(Intent intent)
	{
		setLaunchInfo(intent);
	}

	public static void setLaunchInfo(Intent intent)
	{
		String param = null;
		// A VIEW intent uses its URI's query string, or "" when it carries no URI. Any other
		// intent uses the PARAMETERS_KEY extra set by XnDevice.launchApplication.
		if(Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			Uri uri = intent.getData();
			param = uri != null ? uri.getQuery() : "";
		}
		else
		{
			param = intent.getStringExtra(XnDevice.PARAMETERS_KEY);
		}
		// A missing value becomes "", so native code never receives null.
		if(param != null)
			nativeSetLaunchInfo(param);
		else
			nativeSetLaunchInfo("");
	}
	public static native void nativeSetPayResult(int result, String desc);
	public static native void nativeSendWeChatResponse(String result);
	public static native void nativeSetPicture(int nType,String path);
	private static native void nativeSetLaunchInfo(String info);
}
