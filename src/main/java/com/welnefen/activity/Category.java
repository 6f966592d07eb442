/*
 * Builds a food-search picker screen. Each button starts a result list in one search mode: a theme
 * button sets a category code (mode 1), a place button sets a latitude/longitude pair (mode 2),
 * and a cuisine button sets a keyword (mode 3). The three choices live in fields that onClick
 * writes and sendCateID reads, so every launch also carries whatever the other two fields hold at
 * that moment. onResume resets the category to "1" and the keyword to empty on each return, while
 * the coordinates stay until the activity is recreated. Three "more" buttons show or hide extra
 * table sections, and the search image opens the Search screen.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * 搜索美食 按主题搜索餐种的类别按钮的触发事件
 * 
 */
public class Category extends Activity implements View.OnClickListener {

	/**
	 * Theme code sent under CateGroyId. onResume sets it to "1", and the theme buttons overwrite
	 * it with a value from "12" to "18".
	 */
	private String categroy;// 类别
	/**
	 * Cuisine keyword sent with every search. It is empty after each onResume until a cuisine
	 * button sets it.
	 */
	private String keyWord;
	private ImageView imgserch;
	// 主题美食
	private Button btTea;
	private Button btIcecream;
	private Button btFastFood;
	private Button btCake;
	private Button btFavoritefood;
	private Button btChineseFood;
	private Button btBuffet;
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
	private Button region_xstcgc; // 星沙
	private Button region_hjt;
	private Button region_jwz;
	private Button region_wjl;
	private Button region_yl;
	private Button region_sgy;
	private Button region_wjw;
	private Button moreregion;
	// 热门菜系
	private Button hotfood_xc;
	private Button hotfood_jcc;
	private Button hotfood_tjc;
	private Button hotfood_hg;
	private Button hotfood_hx;
	private Button hotfood_xe;
	private Button morefood;
	private Button hotfood_cc;
	private Button hotfood_yc_gc;
	private Button hotfood_dbc;
	private Button hotfood_sfc;
	private Button hotfood_xjc;
	private Button hotfood_jzc;

	// 更多主题美食
	private Button moretheme;
	private TableLayout morethemetb;
	private TableLayout tblyout_food_more;
	private TableLayout tblyout_region_more;

	/**
	 * Toggle flags for the three "more" sections. true means the next click shows the section and
	 * relabels its button "隐藏"; false means the next click hides it and restores "更多". Each flag
	 * is flipped only by its own button's case.
	 */
	private Boolean ischeckedtheme = true;
	private Boolean ischeckedhotfood = true;
	private Boolean ischeckregion = true;

	/**
	 * Coordinates of the last place button pressed, kept as decimal strings. Both stay null until
	 * a place is chosen, so a theme or cuisine search sent before that carries null coordinates.
	 * onResume does not clear them.
	 */
	private String latStr = null;
	private String longStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout; before it, each lookup returns null and the setOnClickListener calls throw.
		initCofig();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause, so each
		// visible period of this screen is reported as one session.
		MobclickAgent.onResume(this);
		// Runs on every resume, including the return from a result screen, so a theme or keyword
		// chosen before leaving is not reused. For example, press 中餐 (category "12"), come back,
		// then press a place: the place search goes out with category "1" and keyword "".
		categroy = "1";
		keyWord = "";
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initCofig() {
		// 更多主题美食布局
		morethemetb = (TableLayout) findViewById(R.id.morethemetb);
		// The table itself also reports clicks to onClick, but its id has no case there, so the
		// default branch ignores them.
		morethemetb.setOnClickListener(this);
		// 更多热门菜系布局
		tblyout_food_more = (TableLayout) findViewById(R.id.tblyout_food_more);

		// 更多热门地点布局
		tblyout_region_more = (TableLayout) findViewById(R.id.tblyout_region_more);

		moretheme = (Button) findViewById(R.id.themecatalogemore);
		moretheme.setOnClickListener(this);
		// 更多热门地点
		moreregion = (Button) findViewById(R.id.bt_regino_cataloge_more);
		moreregion.setOnClickListener(this);

		morefood = (Button) findViewById(R.id.bt_morefood);
		morefood.setOnClickListener(this);

		imgserch = (ImageView) findViewById(R.id.imgsercbackground);
		imgserch.setOnClickListener(this);

		// 中餐
		btChineseFood = (Button) findViewById(R.id.btchinesefood);
		btChineseFood.setOnClickListener(this);

		// 特色风味
		btFavoritefood = (Button) findViewById(R.id.btfavoritefood);
		btFavoritefood.setOnClickListener(this);

		// 自助餐
		btBuffet = (Button) findViewById(R.id.btbuffet);
		btBuffet.setOnClickListener(this);

		// 蛋糕
		btCake = (Button) findViewById(R.id.btcake);
		btCake.setOnClickListener(this);

		// 快餐
		btFastFood = (Button) findViewById(R.id.btfastfood);
		btFastFood.setOnClickListener(this);

		// 冰淇淋
		btIcecream = (Button) findViewById(R.id.bticecream);
		btIcecream.setOnClickListener(this);

		// 饮料
		btTea = (Button) findViewById(R.id.bttea);
		btTea.setOnClickListener(this);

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

		// 湘菜
		hotfood_xc = (Button) findViewById(R.id.hotfood_xc);
		hotfood_xc.setOnClickListener(this);

		// 家常菜
		hotfood_jcc = (Button) findViewById(R.id.hotfood_jcc);
		hotfood_jcc.setOnClickListener(this);

		// 土家菜
		hotfood_tjc = (Button) findViewById(R.id.hotfood_tjc);
		hotfood_tjc.setOnClickListener(this);

		// 火锅
		hotfood_hg = (Button) findViewById(R.id.hotfood_hg);
		hotfood_hg.setOnClickListener(this);

		// 海鲜
		hotfood_hx = (Button) findViewById(R.id.hotfood_hx);
		hotfood_hx.setOnClickListener(this);

		// 烧烤
		hotfood_xe = (Button) findViewById(R.id.hotfood_xe);
		hotfood_xe.setOnClickListener(this);

		// 川菜
		hotfood_cc = (Button) findViewById(R.id.hotfood_cc);
		hotfood_cc.setOnClickListener(this);

		// 粤菜
		hotfood_yc_gc = (Button) findViewById(R.id.hotfood_yc_gc);
		hotfood_yc_gc.setOnClickListener(this);

		// 东北菜
		hotfood_dbc = (Button) findViewById(R.id.hotfood_dbc);
		hotfood_dbc.setOnClickListener(this);

		// 私房菜
		hotfood_sfc = (Button) findViewById(R.id.hotfood_sfc);
		hotfood_sfc.setOnClickListener(this);

		// 新疆菜
		hotfood_xjc = (Button) findViewById(R.id.hotfood_xjc);
		hotfood_xjc.setOnClickListener(this);

		// 江浙菜
		hotfood_jzc = (Button) findViewById(R.id.hotfood_jzc);
		hotfood_jzc.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each search case first stores its own choice in a
		// field and then passes all three fields to sendCateID, so earlier choices ride along with
		// the new one.
		switch (v.getId()) {

		case R.id.imgsercbackground:
			// Opens Search with no extras; none of the stored choices are passed to it.
			Intent intent = new Intent();
			intent.setClass(Category.this, Search.class);
			startActivity(intent);
			break;
		case R.id.themecatalogemore:
			// Example: with the flag true, the first click shows morethemetb, sets the label to
			// "隐藏" and stores false; the second click hides it, restores "更多" and stores true.
			if (ischeckedtheme) {
				morethemetb.setVisibility(View.VISIBLE);
				moretheme.setText("隐藏");
				ischeckedtheme = false;
			} else {
				morethemetb.setVisibility(View.GONE);
				moretheme.setText("更多");
				ischeckedtheme = true;
			}

			break;

		case R.id.btchinesefood:
			// 中餐
			categroy = "12";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.btfavoritefood:
			// 特色风味
			categroy = "13";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.btbuffet:
			// 自助餐
			categroy = "14";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.btfastfood:
			// 快餐
			categroy = "15";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.bticecream:
			// 冰淇淋
			categroy = "16";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.bttea:
			// 茶艺
			categroy = "17";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;
		case R.id.btcake:
			// 蛋糕
			categroy = "18";
			sendCateID(categroy, latStr, longStr, 1, keyWord);
			break;

		/*
		 * 热门地点五一广场，荣湾镇，东塘，汽车西站，汽车东站，汽车南站，火车站，四方坪，湘江世纪城，锦泰广场
		 * ，新开铺，星沙通城广场，侯家塘，井湾子，伍家岭，窑岭，松桂园，王家湾
		 */
		case R.id.region_wygc:
			// Place buttons put latitude first, then longitude, as text, and send mode 2. The
			// current category and keyword go along unchanged.
			latStr = "28.195279";
			longStr = "112.976317";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_rwz:
			latStr = "28.196054";
			longStr = "112.952371";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_dongtang:
			latStr = "28.169348";
			longStr = "112.994835";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_qcxz:
			latStr = "28.209953";
			longStr = "112.912824";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_qcdz:
			latStr = "28.201784";
			longStr = "113.058672";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.regin_qcnz:
			latStr = "28.097462";
			longStr = "113.013718";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.bt_regino_cataloge_more:
			// Same show/hide toggle as the theme section, driven by ischeckregion.
			if (ischeckregion) {
				tblyout_region_more.setVisibility(View.VISIBLE);
				moreregion.setText("隐藏");
				ischeckregion = false;
			} else {
				tblyout_region_more.setVisibility(View.GONE);
				moreregion.setText("更多");
				ischeckregion = true;
			}
			break;
		case R.id.region_hcz:
			latStr = "28.194258";
			longStr = "113.011572";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_sfp:
			latStr = "28.234343";
			longStr = "113.013139";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_xjsjc:
			latStr = "28.261222";
			longStr = "112.982798";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_jtgc:
			latStr = "28.193766";
			longStr = "113.01743";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_xkp:
			latStr = "28.135142";
			longStr = "112.970438";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.regin_xstcgc:
			latStr = "28.244419";
			longStr = "113.080237";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_hjt:
			latStr = "28.195279";
			longStr = "112.985287";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_jwz:
			latStr = "28.124451";
			longStr = "113.006058";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.regin_wjl:
			latStr = "28.228331";
			longStr = "112.987518";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_wjw:
			latStr = "28.161895";
			longStr = "112.926278";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;
		case R.id.region_yl:
			latStr = "28.185747";
			longStr = "112.997432";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;

		case R.id.region_sgy:
			latStr = "28.203448";
			longStr = "112.986059";
			sendCateID(categroy, latStr, longStr, 2, keyWord);
			break;

		/*
		 * 菜系湘菜，家常菜，土家菜，火锅，海鲜，烧烤，川菜，粤菜，东北菜，私房菜，新疆，江浙菜
		 */
		case R.id.hotfood_xc:
			// Cuisine buttons send mode 3 with the literal string set here. For example, the 新疆菜
			// button sends "新疆" and the 江浙菜 button sends "江浙".
			keyWord = "湘菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_jcc:
			keyWord = "家常菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_tjc:
			keyWord = "农家";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_hg:
			keyWord = "火锅";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_hx:
			keyWord = "海鲜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_xe:
			keyWord = "烧烤";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;

		case R.id.bt_morefood:
			// Same show/hide toggle, driven by ischeckedhotfood, for the extra cuisine rows.
			if (ischeckedhotfood) {
				tblyout_food_more.setVisibility(View.VISIBLE);
				morefood.setText("隐藏");
				ischeckedhotfood = false;
			} else {
				tblyout_food_more.setVisibility(View.GONE);
				morefood.setText("更多");
				ischeckedhotfood = true;
			}

			break;

		case R.id.hotfood_cc:
			keyWord = "川菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_yc_gc:
			keyWord = "粤菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_dbc:
			keyWord = "东北菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_sfc:
			keyWord = "私房菜";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_xjc:
			keyWord = "新疆";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;
		case R.id.hotfood_jzc:
			keyWord = "江浙";
			sendCateID(categroy, latStr, longStr, 3, keyWord);
			break;

		// Reached for morethemetb and for any view id without a case; nothing happens.
		default:
			break;
		}
	}

	// 将参数传给搜索结果列表
	private void sendCateID(String categroy, String latStr, String longStr,
			int type, String keyword) {

		// Every value travels inside one Bundle stored under the extra
		// "Android.intent.extra.CateGroyId". The receiver has to read that bundle first and then
		// its keys. latStr and longStr may be null, and a Bundle accepts a null string.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// The method parameters shadow the fields of the same names, so the values written here
		// are exactly the arguments passed by onClick.
		bundle.putString("CateGroyId", categroy);// 类别
		bundle.putString("latStr", latStr);// 纬度
		bundle.putString("longStr", longStr);// 经度
		bundle.putInt("type", type);// 判断搜索方式 1-主题，2-地点，3-餐种
		bundle.putString("keyword", keyword);
		// Constant tag naming this screen as the sender, set on every search.
		bundle.putString("activity", "category");
		// The whole Bundle is stored as one extra rather than as separate intent extras.
		intent.putExtra("Android.intent.extra.CateGroyId", bundle);
		intent.setClass(Category.this, SearchResultByCategroy.class);
		this.startActivity(intent);

	}

}
