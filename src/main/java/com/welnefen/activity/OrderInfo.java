/*
 * Collects a table booking and sends it to the server. The launching intent's bundle supplies the
 * date, the lunch or dinner flag ("1" means lunch), and the store and table data; the form
 * supplies name, phone, party size, note and sex. Submitting copies all of these into instance
 * fields, checks the party size and the network, and starts LoadOrdersTask, which reads those
 * fields in the background and reports the reply. The ordering flag blocks a second submit until a
 * reply arrives. The time field opens a 24-hour picker that snaps the choice to a half-hour slot
 * inside the meal's window.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Calendar;

public class OrderInfo extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "OrderInfo";
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the time picker.
	 */
	private static final int TIME_DIALOG = 1;
	private String storeID;
	private String tableID;
	private String userID;
	private String userName;
	private String orderName;
	private String orderTime;
	private String orderTel;
	private String peoNum;
	private String note;
	private String tableInfo;
	private String orderSex;
	private EditText etOrderName;
	private EditText etOrderTel;
	private EditText etOrderTime;
	private EditText etOrderDate;
	private EditText etOrderNote;
	private EditText etOrderPeoNum;
	private RadioButton rbMan;
	private Button btnSubmit;
	private Button btnCancle;
	private Bundle bundle;
	private Calendar c = null;
	private String orderDate;
	private String isNoon;
	private SaveUser saveuser;
	private ImageView pressback;
	/**
	 * Set to true just before a booking task starts and back to false in onPostExecute, so only
	 * one request runs at a time.
	 */
	private UserTask<?, ?, ?> mTask;
	private boolean ordering =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderinfo);
		initCofig();
	}

	/**
	 * @return void
	 * @Description:初始化配置
	 */
	private void initCofig() {
		// The cast requires the application object to be a SaveUser; it supplies the prefilled
		// phone number and the user id sent with the booking.
		saveuser = (SaveUser) getApplicationContext();
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		etOrderName = (EditText) findViewById(R.id.editName);
		rbMan = (RadioButton) findViewById(R.id.radbtnIsMan);
		etOrderTel = (EditText) findViewById(R.id.editTel);
		etOrderTel.setText(saveuser.getTelephone());
		etOrderPeoNum = (EditText) findViewById(R.id.editOrderPeoNum);
		etOrderNote = (EditText) findViewById(R.id.editNote);
		btnSubmit = (Button) findViewById(R.id.btnSubmitOrder);
		btnSubmit.setOnClickListener(this);
		btnCancle = (Button) findViewById(R.id.btnCancelOrder);
		btnCancle.setOnClickListener(this);
		etOrderTime = (EditText) findViewById(R.id.editTime);
		etOrderTime.setOnClickListener(this);
		etOrderDate = (EditText) findViewById(R.id.editDate);
		Intent intent = getIntent();
		if (intent != null) {
			// The date and meal flag are read here, and sendOrderInfo later reads the store, table
			// and raw date from this same bundle. The default slot is 12:00 for lunch and 18:30
			// for dinner.
			bundle = intent
					.getBundleExtra("Android.intent.extra.order");
			orderDate = bundle.getString("orderDate");
			isNoon = bundle.getString("isNoon");
			if (isNoon.equals("1")){// 选中中餐
				// The meal name is only added to the displayed date; the time sent to the server
				// is built from the bundle's date without it.
				orderDate += "中餐";
				etOrderTime.setText("12:00");
			}else{
				orderDate += "晚餐";
				etOrderTime.setText("18:30");
			}
		}
		etOrderDate.setText(orderDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's session to the analytics agent. onPause closes it.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 预定位子
	 * 
	 * @param context
	 */
	private void loadOrders(Context context) {
		final Object data = getLastNonConfigurationInstance();
		// A new task starts only when no object was kept from before a configuration change.
		if (data == null) {
			mTask = new LoadOrdersTask(context);
			mTask.execute();
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back arrow and the cancel button close the screen without sending anything.
		case R.id.press_back:
			finish();
			break;
		case R.id.editTime:
			showDialog(TIME_DIALOG);
			break;
		case R.id.btnCancelOrder:
			finish();
			break;
		case R.id.btnSubmitOrder:
			sendOrderInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * @return void
	 * @Description:发送预订信息
	 */
	public void sendOrderInfo() {
		storeID = bundle.getString("storeID");
		userName = URLEncoder.encode(etOrderName.getText().toString());
		orderName = URLEncoder.encode(etOrderName.getText().toString());
		// For example, if the bundle date is D and the field shows 11:30, the value encoded is "D
		// 11:30".
		orderTime = URLEncoder.encode(bundle
				.getString("orderDate")
				+ " " + etOrderTime.getText().toString());
		orderTel = URLEncoder.encode(etOrderTel.getText().toString());
		// The typed texts are URL-encoded. The count and IDs are sent as they are.
		note = URLEncoder.encode(etOrderNote.getText().toString());
		peoNum = etOrderPeoNum.getText().toString();
		tableInfo = URLEncoder.encode(bundle
				.getString("tableInfo"));
		tableID = bundle.getString("tableID");
		userID = saveuser.getUserID();
		// A checked male button gives "1"; any other state gives "2".
		orderSex = "1";
		if (rbMan.isChecked()) {
			orderSex = "1";
		} else {
			orderSex = "2";
		}
		// an empty or non-numeric count is treated as 0
		int peopleCount;
		try {
			peopleCount = Integer.parseInt(peoNum);
		} catch (NumberFormatException e) {
			peopleCount = 0;
		}
		// A negative count such as "-2" is rejected in the same way as 0.
		if (peopleCount > 0) {
			if (NetworkAvailable.isNetworkAvailable(this)) {
				// A tap that arrives while a request is still running only shows a toast, so the
				// same booking is not sent twice.
				if (ordering) {
					Toast.makeText(OrderInfo.this, "正在预定，请勿重复提交", Toast.LENGTH_SHORT).show();
				} else {
					ordering = true;
					// Every field the task sends has already been filled above, so the task reads
					// values from this submit.
					loadOrders(this);
				}
			} else {
				Toast.makeText(OrderInfo.this, "没有网络",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(OrderInfo.this, "预定人数不能为0", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 预定请求
	 * 
	 */
	private class LoadOrdersTask extends UserTask<Object, Void, String> {
		private Context context;

		public LoadOrdersTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		public String doInBackground(Object... params) {
			// If the call throws, null is returned and onPostExecute reports the failed request.
			String reply = null;
			try {
				// Reads the outer activity's fields as they are when the task runs, not as copies
				// taken when it was built.
				reply = HttpClientHelper.getInstance().sendOrderInfo(
						storeID, userName, orderName, orderTime, orderTel,
						note, peoNum, tableInfo, tableID, isNoon, orderSex,
						userID);
			} catch (Exception e) {
				Log.i(LOG_TAG, "注册失败");
			}
			return reply;
		}
		
		@Override
		public void onPostExecute(String reply) {
			// process the result; a missing or non-numeric reply counts as failure
			int re;
			try {
				// A null reply makes parseInt throw NumberFormatException, so re becomes 0 and the
				// null check below then picks the failed-request message.
				re = Integer.parseInt(reply);
			} catch (NumberFormatException e) {
				re = 0;
			}
			// The flag is cleared before the result is handled, so the user can submit again after
			// any failure.
			ordering = false;
			// Any positive number from the server means success. No reply, or the "-1" the
			// helper gives when the request fails, is a failed request; any other reply means the
			// table was taken.
			if (re > 0) {// 预订成功
				// For example, a reply of "3" gives re = 3, which shows this toast and closes the
				// screen. A reply of "0" gives re = 0 and is not "-1", so it falls through to the
				// table-taken message.
				Toast.makeText(OrderInfo.this, "预订成功，请查收预订短信！",
						Toast.LENGTH_SHORT).show();
				OrderInfo.this.finish();
			} else if (reply == null || reply.equals("-1")) {
				Toast.makeText(OrderInfo.this, "获取后台数据失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrderInfo.this, "抢位失败，请重新选位子！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 时间选择器
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG:
			// A dialog shown through showDialog is built once and then reused, so the picker's
			// starting time is the clock time when it was first opened.
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// For lunch, hours 10 to 13 become :00 when the minute is exactly 0
							// and :30 for any other minute. For example, 11:15 becomes "11:30".
							// Hour 14 always becomes "14:00", and any other hour resets the field
							// to "12:00".
							if (isNoon.equals("1")) {
								switch (hourOfDay) {
								case 10:
									int m1 = 0, m2 = 30;
									if (minute == m1) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime
												.setText(hourOfDay + ":" + m2);
									}
									break;
								case 11:
									int m1s = 0, m2s = 30;
									if (minute == m1s) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2s);
									}						
									break;
								case 12:
									int m1ss = 0, m2ss = 30;
									if (minute == m1ss) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2ss);
									}					
									break;
								case 13:
									int m1sss = 0, m2sss = 30;
									if (minute == m1sss) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2sss);
									}								
									break;
								case 14:
									etOrderTime.setText(hourOfDay + ":00");
									break;
								default:
									etOrderTime.setText("12:00");
								}
							} else {
								// For dinner, hours 16 to 20 snap the same way. For example, 19:00
								// stays "19:00" and 19:45 becomes "19:30". Hour 21 becomes
								// "21:00", and any other hour, such as 15, resets the field to
								// "18:00".
								switch (hourOfDay) {
								case 16:
									int m1 = 0, m2 = 30;
									if (minute == m1) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime
												.setText(hourOfDay + ":" + m2);
									}
									break;
								case 17:
									int m1s = 0, m2s = 30;
									if (minute == m1s) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2s);
									}
									break;
								case 18:
									int m1ss = 0, m2ss = 30;
									if (minute == m1ss) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2ss);
									}
									break;
								case 19:
									int m1sss = 0, m2sss = 30;
									if (minute == m1sss) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2sss);
									}
									break;
								case 20:
									int m1ssss = 0, m2ssss = 30;
									if (minute == m1ssss) {
										etOrderTime.setText(hourOfDay + ":00");
									} else {
										etOrderTime.setText(hourOfDay + ":"
												+ m2ssss);
									}
									break;
								case 21:
									etOrderTime.setText(hourOfDay + ":00");
									break;
								default:
									etOrderTime.setText("18:00");
								}
							}
						}

					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
			break;
		}
		// Any id other than TIME_DIALOG returns null, so no dialog is shown for it.
		return dialog;
	}
}
