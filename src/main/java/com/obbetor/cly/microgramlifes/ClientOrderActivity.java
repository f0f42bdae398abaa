/*
 * Shows two pages for one member, each the window of a child activity (OverOrderActivity and
 * OverActiveActivity) started through a LocalActivityManager and hosted in a ViewPager, with a row
 * of radio tabs above it and a thin underline image that slides under the checked tab. onCreate
 * must run initView before initGroup, since the tab row is added to peitaoLayout and the underline
 * is sized there, and getTitleInfo before initGroup, because one tab is built per title entry. Tab
 * and page stay in step both ways: checking a tab moves the pager, and selecting a page clicks the
 * matching tab. Tab ids are _id plus the title index, so a page index is the checked id minus _id.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClientOrderActivity extends Activity implements View.OnClickListener{
	private TextView tv_title,tv_info;
	private ImageView iv_back;
	private String member_name,member_id;
	private ViewPager peitaoVP;
	private RadioGroup peitaoRG;
	private HorizontalScrollView hsPeitao;
	private LinearLayout peitaoLayout;
	private ImageView ivPeitao;
	private ArrayList<View> peitaoViews;
	/**
	 * width is the screen width in pixels, read once in onCreate before the tabs are sized; _id is
	 * the id given to the first tab button.
	 */
	private int width, _id = 0;
	LocalActivityManager managerPeitao = null;
	private List<Map<String, Object>> peitaoTitleList = new ArrayList<Map<String, Object>>();
	/**
	 * Left edge, in pixels, of the tab checked last; it starts at 0, the left of the first tab,
	 * and is the start point of the next underline slide.
	 */
	private float mCurrentCheckedRadioLeft;
	private JSONObject jsonObject;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_client_order);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
		// The manager holds the two child activities that supply the page views, so it must get
		// the create call before getView starts any of them.
		managerPeitao = new LocalActivityManager(this, true);
		managerPeitao.dispatchCreate(savedInstanceState);
		initView();
		getTitleInfo();
		initGroup();
		iniListener();
		iniVariable();
		// Page 0 matches the tab checked in initGroup.
		peitaoVP.setCurrentItem(0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		managerPeitao.dispatchDestroy(isFinishing());// the child activities go with this one
	}
	private void initView(){
		member_name=getIntent().getStringExtra("member_name");
		member_id=getIntent().getStringExtra("member_id");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(member_name);
		tv_info=(TextView)findViewById(R.id.tv_info);
		tv_info.setOnClickListener(this);
		peitaoLayout = (LinearLayout)findViewById(R.id.lay);
		ivPeitao = (ImageView)findViewById(R.id.img1);
		
	}
	/**
	 * Each map gives one tab its id and its text; the list order is both the tab order and the
	 * order in which iniVariable builds the pages.
	 */
	private void getTitleInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 0);
		map.put("title", "已完成订单");
		peitaoTitleList.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", 1);
		map1.put("title", "已报名活动");
		peitaoTitleList.add(map1);}
	
	private void initGroup() {
		hsPeitao = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		peitaoVP = (ViewPager)findViewById(R.id.pager);
		peitaoRG = new RadioGroup(this);
		peitaoRG.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		peitaoRG.setOrientation(RadioGroup.HORIZONTAL);
		peitaoLayout.addView(peitaoRG);
		for (int i = 0; i < peitaoTitleList.size(); i++) {
			Map<String, Object> map = peitaoTitleList.get(i);
			RadioButton rdo = new RadioButton(ClientOrderActivity.this);
			rdo.setBackgroundResource(R.drawable.radiobtn_selector);
			rdo.setButtonDrawable(android.R.color.transparent);
			// Each tab is half the screen wide, so two tabs fill the row; on a 1080-pixel screen
			// the tabs start at 0 and 540.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(	width/2,
					LinearLayout.LayoutParams.FILL_PARENT, 17.0f);
			rdo.setLayoutParams(l);
			rdo.setGravity(Gravity.CENTER);
			rdo.setPadding(20, 15, 20, 15);
			// With _id at 0 the ids are 0 and 1; onCheckedChanged and onPageSelected rely on this
			// to map between tab and page.
			rdo.setId(_id + i);
			rdo.setText(map.get("title") + "");
			rdo.setTextColor(getResources().getColor(R.color.radiobg_text1));
			rdo.setTag(map);
			// The first tab is checked before the change listener is attached, so nothing moves;
			// the underline just gets the first tab's size, half the width and 2 pixels high.
			if (i == 0) {
				rdo.setChecked(true);
				rdo.setTextColor(getResources().getColor(R.color.radiobg_text2));
				ivPeitao.setLayoutParams(new LinearLayout.LayoutParams(
						width/2, 2));
			}
			peitaoRG.addView(rdo);
		}
		peitaoRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) ClientOrderActivity.this.findViewById(radioButtonId);
				// The slide runs from the previous tab's left to this tab's left, e.g. 0 to 540
				// when moving to the second tab, and fillAfter keeps the underline where the
				// animation ends.
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft,
						rb.getLeft(), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(true);
				animationSet.setFillAfter(true);
				animationSet.setDuration(300);
				// All tabs go back to the plain text colour before the checked one is highlighted.
				for (int i = 0; i < peitaoTitleList.size(); i++) {
					RadioButton radio = (RadioButton) findViewById(i);
					radio.setTextColor(getResources().getColor(
							R.color.radiobg_text1));
				}
				rb.setTextColor(getResources().getColor(R.color.radiobg_text2));
				ivPeitao.startAnimation(animationSet);
				peitaoVP.setCurrentItem(radioButtonId-_id);
				// Stored only after the animation is built, so the slide still starts from the old
				// position.
				mCurrentCheckedRadioLeft = rb.getLeft();
				// Scrolls the tab strip so the checked tab sits the rdo2 dimension in from the
				// left edge.
				hsPeitao.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft
								- (int) getResources().getDimension(
										R.dimen.rdo2), 0);
				// The underline is resized to the checked tab's width.
				ivPeitao.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight()-rb.getLeft(), 2));
			}
		});}
	/**
	 * Starts the child activity under the given id and returns its window's root view to serve as
	 * a page.
	 */
	private View getView(String id, Intent intent) {
		return managerPeitao.startActivity(id, intent).getDecorView();
	}
	private void iniVariable() {
		peitaoViews = new ArrayList<View>();
		// Both children receive the member's name and id from this screen's intent; the page order
		// here must match the tab order from getTitleInfo.
		Intent it = new Intent(this, OverOrderActivity.class);
		it.putExtra("member_name", member_name);
		it.putExtra("member_id", member_id);
		peitaoViews.add(getView("View0", it));
		Intent it1 = new Intent(this, OverActiveActivity.class);
		it1.putExtra("member_name", member_name);
		it1.putExtra("member_id", member_id);
		peitaoViews.add(getView("View1", it1));
		MyPagerAdapter myadapter = new MyPagerAdapter();
		peitaoVP.setAdapter(myadapter);}
	
	private void iniListener() {
		peitaoVP.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_info:
			Intent intent=new Intent(ClientOrderActivity.this,PersonCentActivity.class);
			intent.putExtra("member_id", member_id);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Pages are the prebuilt views in peitaoViews; the adapter only adds and removes them in the
	 * pager, so a page removed by destroyItem stays in the list and can be added back.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View v, int position, Object obj) {
			((ViewPager) v).removeView(peitaoViews.get(position));
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return peitaoViews.size();
		}
		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(peitaoViews.get(position));
			return peitaoViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so an identity check is the
			// match.
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	}
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// performClick checks the matching tab, whose change listener then slides the
			// underline and calls setCurrentItem with the page already shown.
			RadioButton currentCheckedRadioButton = (RadioButton) findViewById(_id+arg0);
			currentCheckedRadioButton.performClick();
		}
	}

}
