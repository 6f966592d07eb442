/*
 * Shows the About screen: onCreate inflates the layout, makes the back icon finish the activity
 * and fills the version label from the installed package's versionName. If the lookup fails, the
 * label falls back to the literal "3.0". onResume and onPause report the screen's visibility to
 * MobclickAgent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/*
  主页关于我们中的界面的Activity类
  负责处理界面中对象的事件
*/
public class AboutDongwei extends Activity implements View.OnClickListener{
	
	private static final String TAG = "AboutDongwei";
	private ImageView pressback;          //返回图标
	private TextView tv_version;          //显示版本号
	
	public int versionCode = 0;
	public String versionName = "";
	public String packageName = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutdongwei);
		pressback = (ImageView)this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		tv_version = (TextView)this.findViewById(R.id.aboutdongwei_version);
		// Stays null when getVersionName throws, which is what selects the fallback text below.
		String version = null;
		try {
			version = getVersionName();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "获取版本号出现异常：" + e.getMessage());
			e.printStackTrace();
		}
		// Example: a versionName of "2.1" shows as 懂味2.1; a failed lookup or a null versionName
		// shows 懂味3.0.
		tv_version.setText("懂味" + (version != null ? version : "3.0"));
	}
	/**
	 * 获取软件的版本号
	 * @return
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Flags 0 are enough here because versionName is part of the basic PackageInfo.
		return packInfo.versionName;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back:
			finish();
			break;
		default :
			break;
		}
	}
	
	@Override
	protected void onResume() {
		/**
		 *友盟统计 
		 */
		super.onResume();
	    MobclickAgent.onResume(this);
	} 

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
