/*
 * Lets the user write an error report about a store and sends it to the server in the background.
 * On submit, onClick reads the user name, store id and coordinates from the starting intent's
 * bundle and URL-encodes the text. It starts SendQuestionTask unless the text is empty. The task's
 * onPostExecute closes the screen on a "1" reply and otherwise leaves it open.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class SendQuestion extends Activity implements View.OnClickListener{
  //提交按钮
	private Button btSendQuestionCommit = null;
  //输入报错的制定框
	private EditText editSendQuestionCtx = null;
  //进度条
	private ProgressBar sendQuestionProBar;
	//默认返回值
	private String stateStr = null;
	//保存参数
	private String userName;
	private String storeID;
	private String content;
	private Double latitude;
	private Double longitude;
  //后退图标
	private ImageView pressback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendquestion);
		editSendQuestionCtx = (EditText)this.findViewById(R.id.editsendQuestion);
		btSendQuestionCommit = (Button)this.findViewById(R.id.btsendquestioncommit);
		sendQuestionProBar = (ProgressBar) findViewById(R.id.sendquestion_progressbar);
		btSendQuestionCommit.setOnClickListener(this);
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btsendquestioncommit:
			// The progress bar is shown before validation, then hidden again on the empty-text
			// path and in onPostExecute.
			sendQuestionProBar.setVisibility(View.VISIBLE);
			//取出上个页面传递的bundle，并且解包获取userName和storeID
	   	   Bundle b =  getIntent().getBundleExtra("Android.intent.extra.SendQuestionMenu");
	   	   userName = b.getString("userName");
		   storeID =  b.getString("storeID");
		   // The text is URL-encoded before the length check, so empty input gives length 0 and
		   // spaces become "+", turning "a b" into "a+b".
		   content = URLEncoder.encode(editSendQuestionCtx.getText().toString());
		   // Bundle.getDouble gives 0.0 when the key is absent.
		   latitude = b.getDouble("latitude");
		   longitude = b.getDouble("longitude");
			if(content.length()<=0){
				Toast.makeText(this, "请输入报错内容", Toast.LENGTH_SHORT).show();
				sendQuestionProBar.setVisibility(View.GONE);
			}else{
				new SendQuestionTask().execute();
			}
			break;
		case R.id.press_back:
			finish();
			break;
		}
		
	}

	/**
	 * Sends the report off the main thread and shows the reply.
	 */
	private class SendQuestionTask extends UserTask<Object, Void, String> {

		@Override
		public String doInBackground(Object... params) {
	        // Runs off the main thread and returns the server's reply string unchanged. The fields
	        // it sends were all set in onClick before the task started.
	        return HttpClientHelper.getInstance().getSendQuestionIs(userName, storeID, latitude, longitude, content);
		}

		@Override
		public void onPostExecute(String result) {
			stateStr = result;
	        // Only "1" counts as success. On any other reply, or none, the screen stays open so the
	        // text can be sent again.
	        if("1".equals(stateStr)){
				Toast.makeText(SendQuestion.this, "报错发送成功", Toast.LENGTH_SHORT).show();
				sendQuestionProBar.setVisibility(View.GONE);
	        	finish();
			}else{
				Toast.makeText(SendQuestion.this, "报错发送失败", Toast.LENGTH_SHORT).show();
				sendQuestionProBar.setVisibility(View.GONE);
			}
			stateStr = null;
		}
	}

}
