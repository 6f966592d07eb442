/*
 * Shows the food card page with a clickable purchase link and a button that routes the user by
 * login and VIP state. Login state is read from the application object, where a null user name
 * means not logged in.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnefen.base.SaveUser;
import com.umeng.analytics.MobclickAgent;

public class FoodCard extends Activity implements View.OnClickListener{
	private ImageView pressback;
	private Button img2;
	private SaveUser saveUser;
	private TextView tvcardpurchase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodcard);
		initconfig();
	}
	
	 private void initconfig() {
		pressback=(ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		saveUser = (SaveUser) getApplicationContext(); 
		img2=(Button)findViewById(R.id.img2);
		img2.setOnClickListener(this);
		tvcardpurchase = (TextView)findViewById(R.id.tvcardpurchase);
		// The anchor markup becomes a clickable span, and LinkMovementMethod is what makes taps on
		// it open the link; without it the text would show but not react.
		CharSequence text = Html.fromHtml("<a href=\"http://item.taobao.com/item.htm?spm=a230r.1.14.10.7gXRRZ&id=24023724542\">购买</a>");
    	tvcardpurchase.setText(text);
    	tvcardpurchase.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break; 
		case R.id.img2:
			Intent intent=new Intent();
			// A null user name goes to the login screen Land; an is_vip value of "1" goes to
			// UserFoodCardVip; any other value goes to UserFoodCard.
			if(saveUser.getUserName()!=null){
				if(saveUser.getIs_vip().equals("1")){
					intent.setClass(FoodCard.this, UserFoodCardVip.class);
				}else{
					intent.setClass(FoodCard.this, UserFoodCard.class);
				}
				
		     }else{
		    	 intent.setClass(FoodCard.this, Land.class);
	   	      }
			startActivity(intent);
			break;
		default:
			break;
		}
	
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report the session start and end to the analytics agent as a pair.
		MobclickAgent.onResume(this);
	}	

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
