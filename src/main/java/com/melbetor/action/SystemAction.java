/*
 * Gathers facts about the device and network for the Unity side and returns them as plain strings.
 * Each getter reads on its own from Build constants, system services or settings of the current
 * Unity activity, and no state is kept between calls.
 */
package com.melbetor.action;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class SystemAction {
	String TAG = "SystemAction";
	public String getMacAddress() {
	 	WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
	 	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    return wifiInfo.getMacAddress();
	}

    public String getOsVersion() 
    {
    	Log.w(TAG, "OsVersion: " +  Build.VERSION.RELEASE);
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() 
    {
        return Build.MODEL;
    } 

    public String getDeviceBrand() 
    {
        return Build.BRAND;
    } 

    public String getDeviceLanguage() 
    {
        // getDisplayLanguage gives the language name in the default locale, such as "English"
        // rather than "en".
        return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getDisplayLanguage();
    }

    public String getNetworkCountry()
    {
        String ret;
        TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The network's ISO code comes in lower case (e.g. "kr") and may be empty with no SIM or
        // network. The locale fallback below returns upper case (e.g. "US"), so callers should
        // compare without regard to case.
        ret = tm.getNetworkCountryIso();

        //If we have an invalid country, return the default locale's country
        if(null == ret || ret.length() < 2)
        {
            ret = Locale.getDefault().getCountry();
        }
        return ret;
    }

    public String getDeviceId() 
    {
    	
    	String deviceId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    	    	
    	Log.w(TAG, "deviceId: " +  deviceId);
    	
    	if (deviceId == null) {
			// reflection에 의해 얻어오는 방식
    		
			try {
				// The field is read by name through reflection. If that fails, the exception is
				// swallowed and null is returned.
				deviceId = (String) Build.class.getField("SERIAL")
						.get(null);
			} catch (Exception e) {
			}
    	}
    	return deviceId;

    }
}
