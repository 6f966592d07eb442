/*
 * Handles sign-in. onCreate installs the views and restores the username, password and both
 * checkbox states from the "UserInfo" preferences. Submitting copies the typed credentials into
 * fields and starts LoadUsersTask, which fetches the user in the background. On success the first
 * user's data is copied into the SaveUser application object, the preferences are updated from the
 * checkboxes, and the screen closes. The two checkbox listeners keep a rule: auto sign-in checked
 * implies save-user checked.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Land extends Activity implements View.OnClickListener {
	private String userName;
	private String password;
	private Button btRegister;
	private ImageView pressback;
	private Button btLandSubmit;
	private EditText editUserName;
	private EditText editPassWord;
	private CheckBox cbSaveUser;
	private CheckBox cbAutoLand;
	/**
	 * Written by doInBackground and read by onPostExecute, which tests this field rather than its
	 * parameter; both are the same list after a run.
	 */
	private List<User> mUsers = null;
	private UserTask<?, ?, ?> mTask;
	private ProgressBar pbLand;

	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.land);
		mUsers = new ArrayList<User>();
		InitCofig();

		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Runs after InitCofig installs the checkbox listeners, so restoring the stored states
		// goes through the coupling rule; a missing username or password shows as empty text.
		editUserName.setText(sp.getString("username", null));
		cbSaveUser.setChecked(sp.getBoolean("cbSaveUser", false));
		editPassWord.setText(sp.getString("password", null));
		cbAutoLand.setChecked(sp.getBoolean("cbAutoLand", false));

	}


	public void InitCofig() {

		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		btLandSubmit = (Button) findViewById(R.id.landsubmit);
		btLandSubmit.setOnClickListener(this);

		btRegister = (Button) findViewById(R.id.register);
		btRegister.setOnClickListener(this);

		editUserName = (EditText) findViewById(R.id.username);
		editPassWord = (EditText) findViewById(R.id.password);

		pbLand = (ProgressBar) findViewById(R.id.land_progressbar);

		cbSaveUser = (CheckBox) findViewById(R.id.saveuser);
		cbSaveUser
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning off save-user also turns off auto sign-in.
						if (isChecked == false) {
							cbAutoLand.setChecked(false);
						}

					}
				});
		cbAutoLand = (CheckBox) findViewById(R.id.autoland);
		cbAutoLand
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning on auto sign-in forces save-user on, which keeps auto sign-in
						// from being on while save-user is off.
						if (isChecked == true) {
							cbSaveUser.setChecked(true);
						}

					}
				});

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.register:
			Intent intentReg = new Intent();
			intentReg.setClass(v.getContext(), Register.class);
			startActivity(intentReg);
			break;
		case R.id.landsubmit:
			// The values are copied into fields before the task starts because doInBackground
			// reads userName and password from them.
			userName = editUserName.getText().toString();
			password = editPassWord.getText().toString();
			if (NetworkAvailable.isNetworkAvailable(Land.this)) {
				// The progress bar is shown here and hidden in onPostExecute for both outcomes.
				pbLand.setVisibility(View.VISIBLE);
				loadUsers(Land.this);
			} else {
				Toast.makeText(Land.this, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	// 加载用户信息任务
	private void loadUsers(Context context) {
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			// Starts a task only when no object was retained from a previous instance.
			mTask = new LoadUsersTask(context);
			mTask.execute();
		}
	}

	private class LoadUsersTask extends UserTask<Object, Void, List<User>> {
		private Context context;

		public LoadUsersTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<User> doInBackground(Object... params) {

			try {
				// A failed request is swallowed here, so onPostExecute shows the credentials
				// toast.
				mUsers = HttpClientHelper.getInstance().loadUserInfo(userName,
						password);
			} catch (Exception e) {

			}
			return mUsers;
		}

		@Override
		public void onPostExecute(List<User> users) {

			// Only the first user record is used; toString is called on each copied value, so each
			// one must be non-null.
			if (mUsers != null && mUsers.size() > 0) {
				SaveUser saveuser = (SaveUser) getApplicationContext();

				saveuser.setUserName(mUsers.get(0).getUserName().toString());
				saveuser.setCreatTime(mUsers.get(0).getCreateTime().toString());
				saveuser.setUserID(mUsers.get(0).getID().toString());
				saveuser.setTelephone(mUsers.get(0).getTelephone().toString());
				saveuser.setImageUrl(mUsers.get(0).getImageUrl().toString());
				saveuser.setUserTitle(mUsers.get(0).getUserTitle().toString());
				saveuser.setIs_verified(mUsers.get(0).getIs_verified()
						.toString());
				saveuser.setIs_vip(mUsers.get(0).getIs_vip().toString());
				saveuser.setCardNo(mUsers.get(0).getCardNo().toString());
				saveuser.setEmail(mUsers.get(0).getEmail().toString());
				saveuser.setPassword(mUsers.get(0).getUserPassword().toString());

				// Preferences are written before finish() so the stored state matches the
				// checkboxes at the moment of the successful sign-in.
				Land.this.InitSavePasswordAndAutoLand();
				Land.this.finish();
			} else {
				Toast.makeText(context, "检查用户名或者密码", Toast.LENGTH_SHORT)
						.show();

			}
			pbLand.setVisibility(View.GONE);
		}
	}



	public void InitSavePasswordAndAutoLand() {
		// With save checked, the typed username and password are stored and the save flag is set.
		// With it unchecked, both strings are blanked and both flags are cleared.
		if (cbSaveUser.isChecked() == true) {

			sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			sp.edit().putString("username", editUserName.getText().toString())
					.commit();
			sp.edit().putString("password", editPassWord.getText().toString())
					.commit();
			sp.edit().putBoolean("cbSaveUser", true).commit();
		} else {
			sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			sp.edit().putString("username", "").commit();
			sp.edit().putString("password", "").commit();
			sp.edit().putBoolean("cbSaveUser", false).commit();
			sp.edit().putBoolean("cbAutoLand", false).commit();
		}
		// Runs after the save block and sets the auto flag. When it is checked it also rewrites
		// the save flag as true. For example, with save checked and auto unchecked, the
		// credentials are stored with cbSaveUser true and cbAutoLand false.
		if (cbAutoLand.isChecked() == true) {

			sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			sp.edit().putBoolean("cbSaveUser", true).commit();
			sp.edit().putBoolean("cbAutoLand", true).commit();
		} else {
			sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			sp.edit().putBoolean("cbAutoLand", false).commit();
		}
	}
}
