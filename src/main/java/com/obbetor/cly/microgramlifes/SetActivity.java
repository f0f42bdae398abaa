/*
 * Settings screen. It shows the cache size reported by DataCleanManager and offers a confirm
 * dialog that clears the cache and refreshes that figure. It also opens password settings and
 * handles logout. Logout blanks the saved username and password in the "user" preferences, sets
 * MyApp.is_login to false, starts LoginActivity and closes this screen.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.utils.DataCleanManager;

public class SetActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private Button btn_quit;
	private RelativeLayout rl_clean;
	private TextView pswSet, tv_cach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);

		initView();

	}

	private void initView() {

		pswSet = (TextView) findViewById(R.id.settingPsw);

		pswSet.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_set_back);
		iv_back.setOnClickListener(this);
		rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
		rl_clean.setOnClickListener(this);

		tv_cach = (TextView) findViewById(R.id.tv_cach);
		// Reading the size may throw. The error is only logged, and the text keeps its layout
		// value.
		try {
			tv_cach.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		btn_quit = (Button) findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(this);
	}

	protected void showClearDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("清理缓存");
		builer.setMessage("确定要清理缓存吗？");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The size is read again after clearing, so the text shows the figure after the
				// clear.
				DataCleanManager.clearAllCache(getApplicationContext());
				try {
					tv_cach.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		// The cancel button has no action; the dialog simply dismisses.
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_set_back:
			finish();
			break;
		case R.id.rl_clean:
			showClearDialog();
			break;
		case R.id.settingPsw:
			Intent intent = new Intent(SetActivity.this,
					PasswordSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_quit:
			// commit writes the blank credentials synchronously and returns before the login
			// screen is started.
			SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", "");
			editor.putString("userpass", "");
			editor.commit();
			MyApp.is_login = false;
			Intent quitIntent = new Intent(SetActivity.this, LoginActivity.class);
			startActivity(quitIntent);
			// Finishing removes settings from the back stack, so pressing back from the login
			// screen doesn't return here.
			finish();
			break;
		}
	}
}
