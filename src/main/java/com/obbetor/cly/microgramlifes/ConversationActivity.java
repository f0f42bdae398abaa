/*
 * Opens a chat screen whose partner id, title and conversation type all come from the intent's
 * data URI: targetId and title from its query, and the type from its last path segment. The title
 * is shown in the header. Without an intent or URI the method stops after wiring the back button,
 * leaving the header text unset and these fields null.
 */
package com.obbetor.cly.microgramlifes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView iv_back;
	private Conversation.ConversationType mConversationType;
	private String mTargetId;
	private TextView tv_name;
	private String title; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_conversation);
		initView();
	}
	private void initView(){
		iv_back=(ImageView)findViewById(R.id.iv_conversation_back);
		iv_back.setOnClickListener(this);
		Intent i = getIntent();
		if (i == null || i.getData() == null)
			return;
		// Query parameters missing from the URI come back null.
		mTargetId = i.getData().getQueryParameter("targetId");
		title=i.getData().getQueryParameter("title");
		// The path segment is upper-cased in English, whatever the device's language, to match the
		// enum constant names; an unknown name makes valueOf throw.
		mConversationType = Conversation.ConversationType.valueOf(
		i.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
		tv_name=(TextView)findViewById(R.id.tv_conversation_client);
		tv_name.setText(title);
		Log.d("Conversation", mTargetId+"");
		Log.d("Conversation", title + "我实在");
		Log.d("Conversation", mConversationType+"");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_conversation_back:
			finish();
			break;
		}
	}
}
