/*
 * Lets the user pick one of a fixed set of named places as the current position. Each place button
 * supplies a name and a latitude/longitude pair, and changeloction writes all three into the
 * application object SaveUser and shows a confirmation toast. The shared state is that
 * application-wide object, so anything that later reads those SaveUser values gets the new place.
 * The screen stays open after a choice until the back image is pressed. The coordinates here equal
 * those Category sends for the same place ids, so a change to one place's numbers belongs in both
 * screens.
 */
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
	 * Boxed coordinates of the last place pressed, autoboxed from the literals in onClick. They
	 * are null until the first place button is pressed.
	 */
	private Double latitude;
	private Double longitude;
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
	 * Starts empty, and every place case sets it before calling changeloction.
	 */
	private String location = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choselocation);
		// The cast requires the application object to be a SaveUser; any other application class
		// makes this line throw ClassCastException when the screen is created.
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
			// Closes the screen. A place chosen earlier has already been written to SaveUser, so
			// leaving does not undo it.
			finish();
			break;

		case R.id.region_wygc:
			// Each place case sets the name, latitude and longitude (in varying order) before
			// calling changeloction. Only the values passed at the call matter.
			latitude = 28.195279;
			longitude = 112.976317;
			location = "五一广场";
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_rwz:
			location = "荣湾镇";
			latitude = 28.196054;
			longitude = 112.952371;
			changeloction(latitude, longitude, location);
			break;
		case R.id.region_dongtang:
			location = "东塘";
			latitude = 28.169348;
			longitude = 112.994835;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_qcxz:
			location = "汽车西站";
			latitude = 28.209953;
			longitude = 112.912824;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_qcdz:
			location = "汽车东站";
			latitude = 28.201784;
			longitude = 113.058672;
			changeloction(latitude, longitude, location);

			break;
		case R.id.regin_qcnz:
			location = "汽车南站";
			latitude = 28.097462;
			longitude = 113.013718;
			changeloction(latitude, longitude, location);

			break;

		case R.id.region_hcz:
			location = "火车站";
			latitude = 28.194258;
			longitude = 113.011572;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_sfp:
			location = "四方坪";
			latitude = 28.234343;
			longitude = 113.013139;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_xjsjc:
			location = "湘江世纪城";
			latitude = 28.261222;
			longitude = 112.982798;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_jtgc:
			location = "锦泰广场";
			latitude = 28.193766;
			longitude = 113.017430;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_xkp:
			location = "新开铺";
			latitude = 28.135142;
			longitude = 112.970438;
			changeloction(latitude, longitude, location);
			break;
		case R.id.regin_xstcgc:
			location = "星沙通城广场";
			latitude = 28.244419;
			longitude = 113.080237;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_hjt:
			location = "侯家塘";
			latitude = 28.195279;
			longitude = 112.985287;
			changeloction(latitude, longitude, location);
			break;
		case R.id.region_jwz:
			location = "井湾子";
			latitude = 28.124451;
			longitude = 113.006058;
			changeloction(latitude, longitude, location);

			break;
		case R.id.regin_wjl:
			location = "伍家岭";
			latitude = 28.228331;
			longitude = 112.987518;
			changeloction(latitude, longitude, location);

			break;
		case R.id.region_wjw:
			location = "王家湾";
			latitude = 28.161895;
			longitude = 112.926278;
			changeloction(latitude, longitude, location);
			break;
		case R.id.region_yl:
			location = "窑岭";
			latitude = 28.185747;
			longitude = 112.997432;
			changeloction(latitude, longitude, location);
			break;

		case R.id.region_sgy:
			location = "松桂园";
			latitude = 28.203448;
			longitude = 112.986059;
			changeloction(latitude, longitude, location);
			break;
		default:
			break;
		}

	}

	// 切换地址
	private void changeloction(Double latitude, Double longitude, String location) {
		// Overwrites latitude, longitude and address one after another with no check. On
		// Choselocation a null can only reach these setters through a direct call, since every
		// case sets all three values first.
		saveuser.setLatitude(latitude);
		saveuser.setLongitude(longitude);
		saveuser.setCurrentAddress(location);
		// The toast shows the chosen name, e.g. "成功设置您的位置:东塘". The activity is not finished here,
		// so the user can pick again.
		Toast.makeText(Choselocation.this, "成功设置您的位置:" + location,
				Toast.LENGTH_LONG).show();
	}

}
