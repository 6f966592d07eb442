/*
 * Builds the main tabbed screen by giving AbsActivityGroup a layout and five arrays of button ids,
 * icons, labels and child activity classes, listed in the same tab order. It also handles the back
 * key with a press-twice-to-exit rule.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welnefen.commcom.view.AbsActivityGroup;

/**
 * 主界面
 */
public class MainActivityGroup extends AbsActivityGroup {

	/**
	 * Holds 0 until the first prompt, so the first back press always prompts.
	 */
	private long lastBackKeyTouchTime = 0; // 记录最后一次按后退键的时间

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_group_bottom5_layout;
	}

	// 对应5个标签布局文件中的id
	@Override
	protected int[] getRadioButtonIds() {
		return new int[] { R.id.activity_group_radioButton0,
				R.id.activity_group_radioButton1,
				R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3,
				R.id.activity_group_radioButton4 };
	}

	// 对应5个标签布局文件中的图片id
	@Override
	protected int[] getRadioButtonImageIds() {
		return new int[] { R.drawable.home_icon1, R.drawable.nearby_icon,
				R.drawable.fenglei_icon, R.drawable.dongke_icon,
				R.drawable.more_icon };
	}

	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] { "首页", "附近", "分类", "懂客", "更多", };
	}

	/**
	 * 获取所有的分组Activity
	 */
	@Override
	public Class<? extends Activity>[] getClasses() {
		Class[] classes = new Class<?>[] { Home.class, Nearby.class,
				Category.class, Dongke.class, More.class, };
		return classes;
	}

	/**
	 * 对按两次系统后退键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A second press within 3000 ms of the prompt exits. For example, a prompt at t=10000
			// and a press at t=12500 give 2500 < 3000, so the app exits. A press at t=13500
			// prompts again and resets the time.
			if (System.currentTimeMillis() - lastBackKeyTouchTime < 3 * 1000) {

				// Brings the home screen forward before System.exit ends the process.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				System.exit(0);
			
			
			} else {

				Toast.makeText(getApplicationContext(), "再按一次返回键退出应用",
						Toast.LENGTH_SHORT).show();

				lastBackKeyTouchTime = System.currentTimeMillis();
			}

		}

		else {
			// Other keys go to the base class; the back key is always consumed by returning true.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
