package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;

/**
 * 选择常用位置
 * 
 */
public class Choselocation extends Activity implements View.OnClickListener {
	/**
	 * Boxed doubles, filled by autoboxing from the literals in onClick.
	 */
	private Double latStr;
	private Double longStr;
	// 热门地点
	private Button region_wygc;
	private Button region_rwz;
	private Button region_dongtang;
	private Button region_qcxz;
	private Button region_qcdz;
	private Button regin_qcnz;
	private Button region_hcz;
	private Button region_sfp;
	private Button region_xjsjc;
	private Button region_jtgc;
	private Button region_xkp;
	private Button region_xstcgc;
	private Button region_hjt;
	private Button region_jwz;
	private Button region_wjl;
	private Button region_yl;
	private Button region_sgy;
	private Button region_wjw;

	private SaveUser saveuser;
	private ImageView pressback;
	/**
	 * Always set to a place name just before changeloction runs, so the toast never shows an empty
	 * name.
	 */
	private String location = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choselocation);
		// This cast only succeeds when SaveUser is the application class of the app. Otherwise it
		// throws ClassCastException here, before any button is wired.
		saveuser = (SaveUser) getApplicationContext();
		initCofig();
	}

	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		// 五一广场
		region_wygc = (Button) findViewById(R.id.region_wygc);
		region_wygc.setOnClickListener(this);

		// 荣湾镇
		region_rwz = (Button) findViewById(R.id.region_rwz);
		region_rwz.setOnClickListener(this);

		// 东塘
		region_dongtang = (Button) findViewById(R.id.region_dongtang);
		region_dongtang.setOnClickListener(this);

		// 汽车西站
		region_qcxz = (Button) findViewById(R.id.region_qcxz);
		region_qcxz.setOnClickListener(this);

		// 汽车东站
		region_qcdz = (Button) findViewById(R.id.region_qcdz);
		region_qcdz.setOnClickListener(this);

		// 汽车南站
		regin_qcnz = (Button) findViewById(R.id.regin_qcnz);
		regin_qcnz.setOnClickListener(this);

		// 火车站
		region_hcz = (Button) findViewById(R.id.region_hcz);
		region_hcz.setOnClickListener(this);

		// 四方坪
		region_sfp = (Button) findViewById(R.id.region_sfp);
		region_sfp.setOnClickListener(this);

		// 湘江世纪城
		region_xjsjc = (Button) findViewById(R.id.region_xjsjc);
		region_xjsjc.setOnClickListener(this);

		// 锦泰广场
		region_jtgc = (Button) findViewById(R.id.region_jtgc);
		region_jtgc.setOnClickListener(this);

		// 新开铺
		region_xkp = (Button) findViewById(R.id.region_xkp);
		region_xkp.setOnClickListener(this);

		// 星沙通城广场
		region_xstcgc = (Button) findViewById(R.id.regin_xstcgc);
		region_xstcgc.setOnClickListener(this);

		// 侯家塘
		region_hjt = (Button) findViewById(R.id.region_hjt);
		region_hjt.setOnClickListener(this);

		// 井湾子
		region_jwz = (Button) findViewById(R.id.region_jwz);
		region_jwz.setOnClickListener(this);

		// 伍家岭
		region_wjl = (Button) findViewById(R.id.regin_wjl);
		region_wjl.setOnClickListener(this);

		// 窑岭
		region_yl = (Button) findViewById(R.id.region_yl);
		region_yl.setOnClickListener(this);

		// 松桂园
		region_sgy = (Button) findViewById(R.id.region_sgy);
		region_sgy.setOnClickListener(this);

		// 王家湾
		region_wjw = (Button) findViewById(R.id.region_wjw);
		region_wjw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.press_back:
			// Leaves without touching the stored location.
			finish();
			break;

		case R.id.region_wygc:
			// These pairs must stay equal to the string coordinates in Category. Note that
			// 113.017430 there is written as "113.01743".
			latStr = 28.195279;
			longStr = 112.976317;
			location = "五一广场";
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_rwz:
			location = "荣湾镇";
			latStr = 28.196054;
			longStr = 112.952371;
			changeloction(latStr, longStr, location);
			break;
		case R.id.region_dongtang:
			location = "东塘";
			latStr = 28.169348;
			longStr = 112.994835;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_qcxz:
			location = "汽车西站";
			latStr = 28.209953;
			longStr = 112.912824;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_qcdz:
			location = "汽车东站";
			latStr = 28.201784;
			longStr = 113.058672;
			changeloction(latStr, longStr, location);

			break;
		case R.id.regin_qcnz:
			location = "汽车南站";
			latStr = 28.097462;
			longStr = 113.013718;
			changeloction(latStr, longStr, location);

			break;

		case R.id.region_hcz:
			location = "火车站";
			latStr = 28.194258;
			longStr = 113.011572;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_sfp:
			location = "四方坪";
			latStr = 28.234343;
			longStr = 113.013139;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_xjsjc:
			location = "湘江世纪城";
			latStr = 28.261222;
			longStr = 112.982798;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_jtgc:
			location = "锦泰广场";
			latStr = 28.193766;
			longStr = 113.017430;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_xkp:
			location = "新开铺";
			latStr = 28.135142;
			longStr = 112.970438;
			changeloction(latStr, longStr, location);
			break;
		case R.id.regin_xstcgc:
			location = "星沙通城广场";
			latStr = 28.244419;
			longStr = 113.080237;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_hjt:
			location = "侯家塘";
			latStr = 28.195279;
			longStr = 112.985287;
			changeloction(latStr, longStr, location);
			break;
		case R.id.region_jwz:
			location = "井湾子";
			latStr = 28.124451;
			longStr = 113.006058;
			changeloction(latStr, longStr, location);

			break;
		case R.id.regin_wjl:
			location = "伍家岭";
			latStr = 28.228331;
			longStr = 112.987518;
			changeloction(latStr, longStr, location);

			break;
		case R.id.region_wjw:
			location = "王家湾";
			latStr = 28.161895;
			longStr = 112.926278;
			changeloction(latStr, longStr, location);
			break;
		case R.id.region_yl:
			location = "窑岭";
			latStr = 28.185747;
			longStr = 112.997432;
			changeloction(latStr, longStr, location);
			break;

		case R.id.region_sgy:
			location = "松桂园";
			latStr = 28.203448;
			longStr = 112.986059;
			changeloction(latStr, longStr, location);
			break;
		default:
			break;
		}

	}

	// 切换地址
	private void changeloction(Double latStr, Double longStr, String location) {
		// Latitude, longitude and the address name are written one after another, so anything
		// reading SaveUser from this thread sees all three updated together once this method
		// returns. The toast only confirms the change.
		saveuser.setLatString(latStr);
		saveuser.setLongString(longStr);
		saveuser.setCurrentAddress(location);
		Toast.makeText(Choselocation.this, "成功设置您的位置:" + location,
				Toast.LENGTH_LONG).show();
	}

}
