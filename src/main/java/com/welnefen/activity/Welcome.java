/*
 * Launch screen. It starts the location lookup and the device-information collection, then uses a
 * flag in the "UserInfo" preferences to open either the guide or Loading. It finishes itself
 * straight away, so it never stays on the back stack.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welnefen.commcom.util.GetUserHardware;
import com.welnefen.commom.util.baidumap.GetAppLacation;
import com.umeng.analytics.MobclickAgent;

public class Welcome extends Activity {
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        //获取百度地图经纬度的方法
        GetAppLacation appLocation = new GetAppLacation();
        appLocation.GetLocation(Welcome.this);
         //获取用户设备信息的方法
        GetUserHardware.getUserHardware(Welcome.this);
        
        // The key is spelled "isFristLogin" and the default is true, so a missing key counts as a
        // first launch and opens the guide.
        boolean isFirstLogin = sp.getBoolean("isFristLogin", true);
        //判断用户首次登陆
        if(isFirstLogin){
        	Intent intent = new Intent(Welcome.this, Welcome_Guide.class);
			startActivity(intent);
        }else{
        	Intent intent = new Intent(Welcome.this, Loading.class);
			startActivity(intent);
        }
        // 启动页不留在返回栈中
        finish();
    }
    /**
     * Umeng analytics session tracking; the onResume and onPause calls must stay paired.
     */
    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

    protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
    }

}
