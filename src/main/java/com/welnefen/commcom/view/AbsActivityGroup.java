/*
 * Tab host built on ActivityGroup. Subclasses supply the layout and four arrays indexed alike:
 * button ids, icons, texts and activity classes. onCreate styles each RadioButton from these
 * arrays and checks the first one, which fires onCheckedChanged. That handler starts the matching
 * activity through the LocalActivityManager and shows its decor view as the only child of
 * activity_group_content.
 */
package com.welnefen.commcom.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnefen.activity.R;

/**
 * 底部单选按钮切换的分组Activity：选中一个按钮就把对应的Activity显示在内容区。
 */
public abstract class AbsActivityGroup extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the selected tab's view; it is set in onCreate before any check event can reach
	 * onCheckedChanged.
	 */
	private FrameLayout container;

	protected abstract int getLayoutResourceId();

	protected abstract int[] getRadioButtonIds();

	protected abstract int[] getRadioButtonImageIds();

	protected abstract String[] getRadioButtonTexts();

	public abstract Class<? extends Activity>[] getClasses();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		container = (FrameLayout) findViewById(R.id.activity_group_content);
		// The texts, icons and classes arrays must be at least as long as ids, since index i is
		// read from each.
		int[] ids = getRadioButtonIds();
		for (int i = 0; i < ids.length; i++) {
			RadioButton button = (RadioButton) findViewById(ids[i]);
			button.setText(getRadioButtonTexts()[i]);
			button.setCompoundDrawablesWithIntrinsicBounds(0,
					getRadioButtonImageIds()[i], 0, 0);
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		// The listener is attached before check so that the first tab's activity is shown as soon
		// as the screen opens.
		group.setOnCheckedChangeListener(this);
		group.check(ids[0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int[] ids = getRadioButtonIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				Class<? extends Activity> cls = getClasses()[i];
				// The class name is the manager's id, so each class has one entry and reselecting
				// a tab asks for the same id again.
				View view = getLocalActivityManager().startActivity(
						cls.getName(), new Intent(this, cls)).getDecorView();
				// The previous tab's view is removed first so the container holds only the
				// selected one.
				container.removeAllViews();
				container.addView(view, new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
	}
}
