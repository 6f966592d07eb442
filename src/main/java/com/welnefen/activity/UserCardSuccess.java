/*
 * Confirmation screen opened after a card binds successfully. Both the back image and the confirm
 * image just finish it, which returns to the screen below, since UserFoodCard does not finish
 * itself.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class UserCardSuccess extends Activity implements View.OnClickListener {

	private ImageView pressback,btbangdingsuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userfoodcardsuccess);
		this.initconfig();
	}
	private void initconfig(){
		pressback = (ImageView)findViewById(R.id.press_back); // 初始化返回图片按钮
		pressback.setOnClickListener(this); // 为返回按钮添加监听事件
		btbangdingsuccess = (ImageView)findViewById(R.id.btbangdingsuccess); 
		btbangdingsuccess.setOnClickListener(this); // 为前进按钮添加监听事件
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		// The confirm image behaves exactly like back.
		case R.id.btbangdingsuccess:
			this.finish();
			break;
		}
		
	}

}
