/*
 * Lets the signed-in user change their password. onClick checks the input locally in a fixed
 * order: the two new entries must match, the old entry must equal the password in SaveUser, and
 * the network must be up. Only then does changepassword send the request on a UserTask. On a
 * success state, the new password replaces the old one in both the "UserInfo" preferences and
 * SaveUser, and the screen closes.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.UserCardState;
import com.umeng.analytics.MobclickAgent;

public class DongkeImformationChange extends Activity implements View.OnClickListener{
	private SharedPreferences sp;
	private EditText eduserdpasssword,etnewpassword1,etnewpassword2;
	private Button changepassword;
	private SaveUser saveUser;
	private ImageView pressback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongkeimformationchange);
		initCofig();
	}
	protected void onResume() {
		  super.onResume();
		  MobclickAgent.onResume(this);
	  }

	protected void onPause() {
		  super.onPause();
		  MobclickAgent.onPause(this);
	}
	private void initCofig() {
		pressback = (ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		changepassword = (Button)findViewById(R.id.changepassword);
		changepassword.setOnClickListener(this);
		eduserdpasssword = (EditText)findViewById(R.id.eduserdpasssword);
		etnewpassword1 = (EditText)findViewById(R.id.etnewpassword1);
		etnewpassword2 = (EditText)findViewById(R.id.etnewpassword2);
		saveUser = (SaveUser) getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back:
			finish();
			break;
		case R.id.changepassword:
			String username = saveUser.getUserName();
			String userdpasssword = eduserdpasssword.getText().toString();
			String newpassword1 = etnewpassword1.getText().toString(); 
			String newpassword2 = etnewpassword2.getText().toString();
			// This check comes first, so a mismatch toast shows even when the old password is also
			// wrong.
			if (newpassword1.equals(newpassword2)) {
				String password = saveUser.getPassword();
				// The old password is compared against the in-memory copy, so a wrong entry sends
				// no request at all.
				if (password.equals(userdpasssword)) {
					if (NetworkAvailable.isNetworkAvailable(this)) {
						changepassword(userdpasssword, newpassword1, username);
					} else {
						Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "您输入的密码不正确", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "两次输入的密码不一致，请从新输入", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void changepassword(final String userdpasssword, final String newpassword,
			final String username) {
		new UserTask<Object, Void, UserCardState>() {
			@Override
			public UserCardState doInBackground(Object... params) {
				return HttpClientHelper.getInstance()
						.GetUserpasswordchangeState(userdpasssword, newpassword,
								username);
			}

			@Override
			public void onPostExecute(UserCardState usercardstate) {
				// Only state "1" counts as success. Any other value leaves the stored passwords
				// unchanged and shows the failure toast.
				if ("1".equals(usercardstate.getState())) {
					sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					// Both the preferences copy and SaveUser are updated, so a later change on
					// this screen compares against the new password.
					sp.edit().putString("password", newpassword).commit();
					saveUser.setPassword(newpassword);
					Toast.makeText(DongkeImformationChange.this, "修改密码成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(DongkeImformationChange.this, "修改密码失败", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
