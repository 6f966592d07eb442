/*
 * Reads the device ID from the telephony service and stores it as iMEI on the SaveUser application
 * object.
 */
package com.welnefen.commcom.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welnefen.base.SaveUser;

/**
 * 获取用户的硬件设备信息
 * 
 */
public class GetUserHardware {

	public static void getUserHardware(Context context) {
		// get the phone's iMEI

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iMEI = tm.getDeviceId();
		
		// Needs SaveUser as the application class.
		SaveUser myApp = (SaveUser) context.getApplicationContext();
		myApp.setiMEI(iMEI);
	}

}
