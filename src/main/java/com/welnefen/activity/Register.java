/*
 * Collects registration fields, checks them locally, then talks to the server through one
 * LoadUsersTask. The task's request is picked by the loadType field: 2 asks for an SMS code, 3
 * checks whether the user name is taken, and 1 submits the registration. The submit button starts
 * step 3; its onPostExecute switches loadType to 1 and starts a second task, so submitting
 * registers only after a name check. Form values, device identifiers and server replies sit in
 * activity fields shared by the click handler and the task.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commcom.util.math.VerificationType;
import com.welnefen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Register extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "Register";
	private String rePassword;
	private String telephone;
	private Button btRegisterSubmit;
	private String verdifyUserstate;
	private ImageView pressback;
	private Button btnGetCode;
	private String verdifyCode;
	private String verdifyCodestate;
	private EditText editPassword;
	private CheckBox ckboxUserAgree;
	private String iMSI;
	private EditText editTelphone;
	private EditText editRePassword;
	private EditText editVerdifyCode;
	private EditText editEmail;
	private String password;
	private String iCCID;
	private String email;
	private EditText editUserName;
	private String iMEI;
	private String userName;

	VerificationType vType = new VerificationType();
	/**
	 * Starts as an empty list and is the return value of every task run; onPostExecute reads the
	 * fields, not this return value.
	 */
	private List<User> mUsers = new ArrayList<User>();	
	private UserTask<?, ?, ?> mTask;	
	/**
	 * Selects the request: 1 registration, 2 SMS code, 3 name check. Both task methods read it, so
	 * it must not change while a task is running.
	 */
	private int loadType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		editUserName = (EditText) findViewById(R.id.reg_username);
		Animation mShakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		editUserName.setAnimation(mShakeAnimation);
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		editEmail = (EditText) findViewById(R.id.reg_email);
		editPassword = (EditText) findViewById(R.id.reg_password);
		editRePassword = (EditText) findViewById(R.id.reg_makesurepassword);		
		editVerdifyCode = (EditText) findViewById(R.id.reg_edittelcode);
		editTelphone = (EditText) findViewById(R.id.reg_tel);
		ckboxUserAgree = (CheckBox)findViewById(R.id.reg_useragree);
		
		btRegisterSubmit = (Button) findViewById(R.id.reg_submit);
		btRegisterSubmit.setOnClickListener(this);
		btnGetCode = (Button)findViewById(R.id.reg_btngettelcode);
		btnGetCode.setOnClickListener(this);
		
		TextView tvRegister=(TextView)findViewById(R.id.reg_agreement);
		tvRegister.setText(Html.fromHtml("<u>注册协议</u>"));
		tvRegister.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(Register.this).
                        setTitle("注册协议").
                        setMessage(R.string.RegText).
                        create();
                    alertDialog.show();
			}
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void addUser(String userName, String password, String email,
			String telephone, String iMEI, String iCCID, String iMSI,
			String code) {
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadUsers(this);
		} else {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadUsers(Context context) {

		// A new task starts only when getLastNonConfigurationInstance returns null, that is when
		// nothing was retained for this activity across a configuration change.
		Object data = getLastNonConfigurationInstance();

		if (data == null) {
			// mTask holds only the latest task; the second task started after the name check
			// replaces the reference.
			mTask = new LoadUsersTask(context);
			mTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.reg_submit:
			// The fields are refreshed from the form on each submit and read later by the
			// background task.
			userName = editUserName.getText().toString();
			email = editEmail.getText().toString();
			password = editPassword.getText().toString();
			rePassword = editRePassword.getText().toString();			
			verdifyCode = editVerdifyCode.getText().toString();
			telephone = editTelphone.getText().toString();
			
			// The && chain stops at the first failed check, so only that check's toast appears and
			// later fields keep their text; an unchecked agreement box fails here with no message
			// from this method.
			if(CheckUserName(userName) && CheckPassWord(password,rePassword)
					&& ckboxUserAgree.isChecked() && CheckEmail(email)
					&& vType.CheckCellphone(telephone) && vType.CheckNumber(verdifyCode))
			{
				// Device identifiers are read only after the form passes, and they are sent with
				// the registration in step 1.
				getPhoneInfo();
				if (NetworkAvailable.isNetworkAvailable(this)) {
					// Submit starts with the name check; registration follows from that task's
					// onPostExecute.
					loadType = 3;
					loadUsers(this);
				} else {
					Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.reg_btngettelcode:
			telephone = editTelphone.getText().toString();			
			if(vType.CheckCellphone(telephone))
			{
				if (NetworkAvailable.isNetworkAvailable(this)) {
					// Requests an SMS code for the number just checked.
					loadType = 2;
					loadUsers(this);
				} else {
					Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public boolean CheckEmail(String email) {
		boolean bool = false;
		String mailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,})+)$";
		if (email.matches(mailPattern) == true) {
			bool = true;
		} else {
			Toast.makeText(this, "email格式错误", Toast.LENGTH_SHORT).show();
			// On failure only the email field is cleared.
			editEmail.setText("");
			bool = false;
		}
		return bool;
	}

	public boolean CheckUserName(String userName) {
		boolean bool = false;
		// One or more characters from the range 一 to 龥 (the common CJK ideographs), ASCII letters,
		// digits or underscore; an empty name fails, as does one with a space.
		String userNamePattern = "^[一-龥A-Za-z0-9_]+$";
		if (userName.matches(userNamePattern) == true) {
			bool = true;
		} else {
			Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();			
			editUserName.setText("");
			bool = false;			
		}
		return bool;
	}
    
	public boolean CheckPassWord(String password,String rePassword)
	{
		boolean bool = false;
		// A mismatch is checked first and clears both fields. Matching passwords outside 6 to 12
		// characters fail with a format toast and keep their text: "abc12" twice fails on length
		// 5, while "abc123" twice passes.
		if(password.equals(rePassword))
		{
			if(password.length() >=6 && password.length() <= 12)
			{				
				bool = true;
			}else{
				Toast.makeText(this,  "密码格式错误", Toast.LENGTH_SHORT).show();
				bool = false;
			}
		}else {
			Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
			editPassword.setText("");
			editRePassword.setText("");
			bool = false;
		}
		return bool;
	}
	
	/**
	 * These TelephonyManager getters need the phone-state permission and can return null, for
	 * example with no SIM; the values are stored as they are read.
	 */
	public void getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		iMEI = tm.getDeviceId();
		iCCID = tm.getSimSerialNumber();
		iMSI = tm.getSubscriberId();
	}

	/**
	 * Runs the request chosen by loadType in doInBackground and acts on the same loadType in
	 * onPostExecute; results pass through activity fields rather than the return value.
	 */
	private class LoadUsersTask extends UserTask<Object, Void, List<User>> {

		private Context context;

		public LoadUsersTask(Context context) {
			this.context = context;
		}

		@Override
		public List<User> doInBackground(Object... params) {
			// Any exception is logged and swallowed, and the result field for that step keeps its
			// previous value.
			try {
				switch (loadType) {
					case 1:
						mUsers = HttpClientHelper.getInstance().addUserInfo(userName, password,
								email, telephone, iMEI, iCCID, iMSI, verdifyCode);
						break;
					case 2:
						verdifyCodestate = HttpClientHelper.getInstance().getVerdifyCode(telephone);
						break;
					case 3:
						verdifyUserstate = HttpClientHelper.getInstance().VerdifyUserInfo(userName);
						break;
				}				
			} catch (Exception e) {
				Log.i(LOG_TAG,"注册失败");
			}
			return mUsers;
		}

		@Override
		public void onPostExecute(List<User> users) {

			switch(loadType)
			{
			case 1:
				// A null or empty list from addUserInfo counts as failure, and failure clears only
				// the user name; a non-empty list closes the screen.
				if (mUsers != null && mUsers.size() > 0) {
					Register.this.finish();
					Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "注册失败，你的手机已经注册过,请换其他手机号码注册",
							Toast.LENGTH_SHORT).show();
					editUserName.setText("");
				}
				break;
			case 2:
				// A reply of "1" parses to 1 and shows the check-your-SMS toast; "0" or no reply
				// shows the retry toast.
				int codeState = verdifyCodestate == null ? 0 : Integer.parseInt(verdifyCodestate);
				// A positive count means the code was sent; no state means the request failed.
				if(codeState > 0)
				{
					Toast.makeText(context, "请查收短信，并正确输入验证码！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "获取验证码失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// Only "1" means the name is taken. No reply means the check failed; any other reply
				// goes on to registration with a fresh task.
				if("1".equals(verdifyUserstate))
				{
					Toast.makeText(context, "用户名已存在，请重新输入用户名！", Toast.LENGTH_SHORT).show();
				}else if(verdifyUserstate == null){
					Toast.makeText(context, "获取后台数据失败", Toast.LENGTH_SHORT).show();
				}else{
					// loadType changes before the next task starts, so that task registers; the
					// current task has already finished its background work, so the change does
					// not affect it.
					loadType = 1;
					loadUsers(context);
				}
				break;
			}
		}
	}
}
