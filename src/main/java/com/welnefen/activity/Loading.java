/*
 * Shows a splash layout and then always forwards to MainActivityGroup, optionally after an
 * automatic login in the background. onCreate reads the stored user name, password and auto-login
 * flag from the UserInfo preferences. When the flag is set and a network is present, load starts
 * LoadTask. Its background step fills mUsers over HTTP, and its UI step copies the first user's
 * fields into the SaveUser application object before forwarding. Without the flag, or without a
 * network, the activity forwards directly. mUsers, userName and password are shared between the
 * activity and the task.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Loading extends Activity {

	private static final String LOG_TAG = "Loading";

	/**
	 * Written by LoadTask.doInBackground and read back in onPostExecute; it stays null if the
	 * login call throws.
	 */
	private List<User> mUsers = null;

	/**
	 * Read from preferences in onCreate and passed to the login call unchanged; both are null when
	 * nothing was saved.
	 */
	private String userName;
	private String password;

	private SharedPreferences sp;

	/**
	 * Set only when load starts a new LoadTask.
	 */
	private UserTask<?, ?, ?> mTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		userName = sp.getString("username", null);
		password = sp.getString("password", null);
		boolean isautoland = sp.getBoolean("cbAutoLand", false);
		if (isautoland) {
			// Without a network the login is skipped and the user is forwarded at once, with no
			// delay.
			if (NetworkAvailable.isNetworkAvailable(Loading.this)) {
				load(this);
			} else {
				Toast.makeText(Loading.this, "没有网络", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Loading.this,
						MainActivityGroup.class);
				Loading.this.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Loading.this, MainActivityGroup.class);
			Timer timer = new Timer();
			TimerTask tast = new TimerTask() {
				public void run() {
					startActivity(intent);
				}
			};
			// Waits 2000 ms so the splash layout stays visible; the task runs on the Timer's own
			// thread.
			timer.schedule(tast, 2000);

		}

	}

	/**
	 * Returning to this activity never shows the splash again; it always forwards straight to
	 * MainActivityGroup.
	 */
	protected void onRestart() {
		super.onRestart();
		Intent userIntent = new Intent();
		userIntent.setClass(Loading.this, MainActivityGroup.class);
		startActivity(userIntent);

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void load(Context context) {
		Object data = getLastNonConfigurationInstance();
		// A new task is started only when getLastNonConfigurationInstance returns null.
		if (data == null) {
			mTask = new LoadTask(context);
			mTask.execute();// 在这里启动任务
		}
	}

	/**
	 * 
	 * 后台自动登录并加载用户信息
	 * 
	 */

	private class LoadTask extends UserTask<Object, Void, List<User>> {

		private Context context;

		public LoadTask(Context context) {
			this.context = context;
		}

		/**
		 * 
		 * 后台线程
		 * 
		 */

		@Override
		public List<User> doInBackground(Object... params) {

			try {

				// If this throws, mUsers keeps its previous value, null on the first run, which
				// sends onPostExecute down the delayed-forward path.
				mUsers = HttpClientHelper.getInstance().loadUserInfo(userName,
						password);

			} catch (Exception e) {
				Log.i(LOG_TAG, "获取用户数据失败");
			}

			// Returns the shared field, and onPostExecute reads mUsers directly rather than its
			// users argument.
			return mUsers;
		}

		/**
		 * 
		 * 后台线程完成时的ui初始化
		 * 
		 */
		@Override
		public void onPostExecute(List<User> users) {
			try {

				// Only the first user in the list is used; a null or empty list is handled like a
				// failed login.
				if (mUsers != null && mUsers.size() > 0) {
					SaveUser saveuser = (SaveUser) getApplicationContext();
					// Each getter result is converted with toString, so a null field throws and
					// lands in the catch below, which still forwards.
					saveuser.setUserName(mUsers.get(0).getUserName().toString());
					// 设置创建时间
					saveuser.setCreatTime(mUsers.get(0).getCreateTime()
							.toString());
					saveuser.setUserID(mUsers.get(0).getID().toString());
					saveuser.setTelephone(mUsers.get(0).getTelephone()
							.toString());
					saveuser.setImageUrl(mUsers.get(0).getImageUrl().toString());
					saveuser.setUserTitle(mUsers.get(0).getUserTitle()
							.toString());
					saveuser.setIs_verified(mUsers.get(0).getIs_verified()
							.toString());
					saveuser.setIs_vip(mUsers.get(0).getIs_vip().toString());
					saveuser.setCardNo(mUsers.get(0).getCardNo().toString());
					saveuser.setEmail(mUsers.get(0).getEmail().toString()); // 设置邮箱
					saveuser.setPassword(mUsers.get(0).getUserPassword()
							.toString());// 设置密码
					// Pauses 3000 ms before starting MainActivityGroup on a successful login.
					Thread.sleep(3000);
					Intent userIntent = new Intent();
					userIntent.setClass(context, MainActivityGroup.class);
					startActivity(userIntent);
				} else {
					final Intent userIntent = new Intent(Loading.this,
							MainActivityGroup.class);
					Timer timer = new Timer();
					TimerTask tast = new TimerTask() {
						public void run() {
							startActivity(userIntent);
						}
					};
					timer.schedule(tast, 2000);
				}
			} catch (Exception e) {

				// Any failure while copying the fields still forwards, after the same 2-second
				// delay as a failed login.
				Log.e(LOG_TAG, "登录出现异常：" + e.getMessage());
				final Intent userIntent = new Intent(Loading.this,
						MainActivityGroup.class);
				Timer timer = new Timer();
				TimerTask tast = new TimerTask() {
					public void run() {
						startActivity(userIntent);
					}
				};
				timer.schedule(tast, 2000);

			}
		}

	}

}
