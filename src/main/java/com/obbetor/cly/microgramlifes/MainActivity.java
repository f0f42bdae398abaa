/*
 * Hosts three tabs, each backed by its own activity for messages, contacts and the user's own
 * page, and switches them from a bottom RadioGroup. A checked change recolours every button and
 * selects the tab whose tag equals the checked button's view tag. So the tags given to the tabs in
 * initView must match the radio buttons' tags in the layout.
 */
package com.obbetor.cly.microgramlifes;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主界面：底部按钮切换 消息、通讯录、我的
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;
	private RadioGroup rg_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		tabHost = getTabHost();
		// The tags message, contact and mine are the strings that setCurrentTabByTag is matched
		// against.
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("消息")
				.setContent(new Intent(this, MessageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("通讯录")
				.setContent(new Intent(this, ContactActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("mine").setIndicator("我的")
				.setContent(new Intent(this, MineActivity.class)));
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		// Only checked changes switch tabs, so the first tab stays current until a button is
		// checked.
		rg_main.setOnCheckedChangeListener(this);
	}

	// 按钮的tag即选项卡的tag
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child is cast to RadioButton, so the group may hold only radio buttons. The
		// checked one gets radiobg_text2 and all others get radiobg_text1.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			rb.setTextColor(getResources().getColor(
					rb.getId() == checkedId ? R.color.radiobg_text2 : R.color.radiobg_text1));
		}
		// The tag is read from the checked button's view and cast to String.
		tabHost.setCurrentTabByTag((String) group.findViewById(checkedId).getTag());
	}
}
