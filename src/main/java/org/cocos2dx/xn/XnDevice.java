/*
 * Static bridge from the game side to Android device services: identifiers, app version,
 * vibration, launching other apps, location, and battery and network state. init must run first,
 * because the other methods read the activity, managers and picker it stores. Location is kept
 * fresh by a listener registered in init, and getLocation serializes the cached fix as JSON.
 * Battery and network values arrive through updateBattert and updateWifi and are forwarded to the
 * one Lua function registered by getBattery or getNetworkType.
 */
package org.cocos2dx.xn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxSoundWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class XnDevice
{
	private static final String TAG = "XnDevice";
	/**
	 * Intent extra keys written by launchApplication and read by XnNative.setLaunchInfo.
	 */
	public static final String PARAMETERS_KEY = "__Parameters__";
	public final static String SOURCE_APPLICATION_KEY = "__SourceApplication__";
	private static Activity				mContext                   = null;
	private static TelephonyManager		mTelephonyManager          = null;
	private static XnPicturePicker		mPicturePicker             = null;
	private static String				mCustomDirectory           = null;
	private static final String			mUUIDKey                   = "__uuid__";
	private static final String			mUUIDFileName              = ".uuid";
	private static LocationManager		mLocationManager           = null;
	private static Location				mLocation                  = null;
    /**
     * Whether the network location provider is enabled; getLocation reports it when no fix is
     * cached.
     */
    private static boolean              mHasLocationJurisdiction   = false;
    /**
     * Lua function handles from Cocos2dxLuaJavaBridge; -1 means none is registered.
     */
    private static int                  batteryListener            = -1;
    private static int                  networkListener            = -1;
    /**
     * Last values reported by the update methods; -1 means nothing has been reported yet.
     */
    private static int                  mNetworkType               = -1;
    private static int                  mBattery                   = -1;
    private static LocationListener     mLocationListener          = null;


	public static void init(Activity context)
	{
		XnUtils.init(context);
        // A listener from an earlier init is replaced, not added to; it goes off the manager that
        // it was registered with.
        if (mLocationListener != null) {
        	mLocationManager.removeUpdates(mLocationListener);
        }
        mContext = context;
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        mPicturePicker = new XnPicturePicker(context);
        mCustomDirectory = XnUtils.getCustomDirectory();

        LocationListener locationListener = new LocationListener() {
               
               @Override
               public void onStatusChanged(String provider, int status, Bundle extras) {
               }
               
               @Override
               public void onProviderEnabled(String provider) {
            	   mHasLocationJurisdiction = true;
               }
               
               @Override
               public void onProviderDisabled(String provider) {
            	   mHasLocationJurisdiction = false;
               }
               
               @Override
               public void onLocationChanged(Location location) {
            	   mLocation = location;
               }
           };
        // Only the network provider is checked. When it is off, no updates are requested and the
        // listener's callbacks never run.
        List<String> list = mLocationManager.getProviders(true);
        mHasLocationJurisdiction = list.contains(LocationManager.NETWORK_PROVIDER);
        mLocationListener = locationListener;
        if (mHasLocationJurisdiction) {
        	// Asks for updates at most every 60*1000 ms and after at least 10 metres of movement.
        	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60*1000, 10, locationListener);
        }
	}

	/**
	 * Ignores param. It refreshes mLocation from the last known network fix and returns false when
	 * there is none.
	 */
	public static boolean getLocationIsOk(String param)
	{
		Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(location != null)
		{
			mLocation = location;
			return true;
		}
		return false;
	}

	/**
	 * Uses the telephony device ID and falls back to Settings.Secure.ANDROID_ID when that is null
	 * or empty. It returns "" rather than null.
	 */
	@SuppressWarnings("deprecation")
	public static String getUDID()
	{
		String udid = mTelephonyManager != null ? mTelephonyManager.getDeviceId() : null;
		if(udid == null || udid.equals(""))
		{
			if(udid == null || udid.equals(""))
				udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return udid == null ? "" : udid;
	}

	/**
	 * The ID is kept in two places: a preference key and a file in the custom directory on
	 * external storage. A stored preference wins and the file is rewritten when it differs. An
	 * empty preference is restored from the file. When both are empty, a new random UUID is
	 * written to both.
	 */
	public static String getUUID()
	{
		String uuid = Cocos2dxHelper.getStringForKey(mUUIDKey, "");
		String fileUuid = readFile(mUUIDFileName);
		if(uuid.equals(""))
		{
			if(fileUuid == null || fileUuid.equals(""))
			{
				uuid = UUID.randomUUID().toString();
				writeFile(mUUIDFileName, uuid.getBytes());
			}
			else
				uuid = fileUuid;
			Cocos2dxHelper.setStringForKey(mUUIDKey, uuid);
		}
		else
		{
			if(fileUuid == null || !fileUuid.equals(uuid))
				writeFile(mUUIDFileName, uuid.getBytes());
		}
		return uuid;
	}
	/**
	 * Reads from externalDir/customDir/fileName. It returns null when either directory is unknown
	 * or the read yields no bytes, and decodes with the platform default charset.
	 */
	private static String readFile( String fileName )
	{
		if(mCustomDirectory == null)
			return null;

		String extDir = XnUtils.getExternalStorageDirectory();
		if(extDir == null)
			return null;
		String dir = extDir + File.separator + mCustomDirectory;
		byte[] bytes = XnUtils.readFile( dir + File.separator + fileName);
		return bytes != null ? new String(bytes) : null;
	}
	/**
	 * Fails under the same directory conditions as readFile, or when there are no bytes; otherwise
	 * XnUtils creates the path and writes.
	 */
	private static boolean writeFile( String fileName, byte[] fileBytes )
	{
		if(fileBytes == null || mCustomDirectory == null)
			return false;

		String extDir = XnUtils.getExternalStorageDirectory();
		if(extDir == null)
			return false;
		String dir = extDir + File.separator + mCustomDirectory;
		return XnUtils.writeFile(dir, fileName, fileBytes);
	}

	/**
	 * Returns the versionName, or "" when it is missing or the package lookup fails.
	 */
	public static String getAppVersion()
	{
		String version = null;
		try
		{
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo( mContext.getPackageName(), 0 ); 
			version = pi != null ? pi.versionName : null;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.e( TAG, e.toString() );
		}
		return version != null ? version : "";
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getSDKVersion()
	{
		return String.valueOf( Build.VERSION.SDK_INT );
	}

	public static String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Duration is in milliseconds. From HONEYCOMB on, it returns false when the device has no
	 * vibrator; older versions vibrate without that check.
	 */
	public static boolean startVibrate( long duration )
	{
		Vibrator vibrator = (Vibrator)mContext.getSystemService( Context.VIBRATOR_SERVICE );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !vibrator.hasVibrator() )
			return false;
		vibrator.vibrate( duration );
		return true;
	}

	public static void cancelVibrate()
	{
		Vibrator vibrator = (Vibrator)mContext.getSystemService( Context.VIBRATOR_SERVICE );
		vibrator.cancel();
	}

	public static void executePickerStart()
	{
		mPicturePicker.startPickerActivity();
	}

	public static void startWeiXinPay(String appId, String partnerId, String prepayId, String nonceStr,
										String currentTime, String sign)
	{

	}

	public static void startAliPay(String orderInfo, String sign, String signType,
								   String urlId, String urlScheme)
	{

	}

	public static boolean sendWeChatRequest(String url)
	{
		return false;

	}

	/**
	 * An unknown package raises NameNotFoundException and gives false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationInstalled( String packageName )
	{
		PackageManager pm = mContext.getPackageManager();
		try
		{
			PackageInfo pi = pm.getPackageInfo(packageName, 0 );
			return pi != null;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Finds the package's launcher activity; if several match, the last one in the query result is
	 * used. The caller's package name and the parameters travel as the extras that
	 * XnNative.setLaunchInfo reads. It returns false when no launcher activity exists or starting
	 * it fails.
	 */
	@SuppressWarnings("deprecation")
	public static boolean launchApplication( String packageName, String parameters )
	{
		String mainClass = null;
		Intent intent = new Intent( Intent.ACTION_MAIN, null );
		intent.addCategory( Intent.CATEGORY_LAUNCHER );
		List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities( intent, 0 );
		for( ResolveInfo app : apps )
		{
			if( app.activityInfo.applicationInfo.packageName.equals( packageName ) )
				mainClass = app.activityInfo.name;
		}
		if( mainClass != null )
		{
			ComponentName name = new ComponentName( packageName, mainClass );
			intent = new Intent();
			intent.setComponent( name );
			intent.putExtra( XnDevice.SOURCE_APPLICATION_KEY, mContext.getPackageName() );
			intent.putExtra( XnDevice.PARAMETERS_KEY, parameters );
			try
			{
				mContext.startActivity( intent );
			}
			catch(ActivityNotFoundException e)
			{
				return false;
			}
			return true;
		}
		return false;
	}
    /**
     * index selects which sound wrapper from Cocos2dxHelper plays the effect: once, at normal
     * pitch, centred, at full gain. An unloaded path blocks this call until the load completes,
     * and the stream ID is discarded.
     */
    public static void XnPlayEffect(String path, int index)
    {
    	Cocos2dxSoundWrapper pool = Cocos2dxHelper.GetSoundWrapper(index);
        pool.playEffect(path, false, 1.0f, 0.0f, 1.0f);
    }

    /**
     * Returns latitude and longitude when a fix is cached, otherwise only the provider flag under
     * "jurisdiction"; a JSON failure gives "".
     */
    public static String getLocation()
    {
        String result = "";
        JSONObject object = new JSONObject();
        try
        {
            if(mLocation != null)
            {
                object.put("latitude", mLocation.getLatitude());
                object.put("longitude", mLocation.getLongitude());
            }
            else
                object.put("jurisdiction", mHasLocationJurisdiction);
            result = object.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces any earlier callback, releasing its handle, and reports the last known level at
     * once when one exists.
     */
    public static void getBattery( int listener )
    {
    	if(batteryListener != -1)
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(batteryListener);
        batteryListener = listener;
        if(mBattery != -1)
        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(batteryListener, "" + mBattery );
    }


    /**
     * Stores the level and forwards it as a string to the registered callback, if any.
     */
    public static void updateBattert( int battery)
    {
    	mBattery = battery;
    	if(batteryListener != -1)
    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(batteryListener, "" + mBattery );
    }

    /**
     * Same registration pattern as getBattery, for the network state.
     */
    public static void getNetworkType( int listener )
    {
    	if(networkListener != -1)
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(networkListener);
        networkListener = listener;
        if(mNetworkType != -1)
        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(networkListener, "" + mNetworkType );
    }


    /**
     * Stores the state and forwards it as a string to the registered callback, if any.
     */
    public static void updateWifi(int state)
    {
    	mNetworkType = state;
    	if(networkListener != -1)
    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(networkListener, "" + mNetworkType );
    }
}
