/*
 * Sends one typed text as a separate private message through RongIM to each friend listed in
 * GroupChatSelectActivity.groupList, and closes once every send has succeeded. The header shows
 * how many friends will receive it. An empty text only shows a toast; if RongIM has no instance,
 * nothing is sent and the screen stays open.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class GroupChatActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_send,tv_num;
	private EditText et_message;
	private int sent;// sends that succeeded since the last tap on send
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_chat);
		initView();
	}
	private void initView() {
		iv_back=(ImageView)findViewById(R.id.iv_group_chat_back);
		iv_back.setOnClickListener(this);
		tv_send=(TextView)findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		et_message=(EditText)findViewById(R.id.et_message);
		tv_num=(TextView)findViewById(R.id.tv_group_chat_num);
		// The count is read once here; the send loop reads the list again at the time of the tap.
		tv_num.setText("您将发消息给"+GroupChatSelectActivity.groupList.size()+"位朋友");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_group_chat_back:
			finish();
			break;
		case R.id.tv_send:
			if(et_message.getText().toString().length()==0){
				Toast.makeText(GroupChatActivity.this, "发送消息不能为空", Toast.LENGTH_SHORT).show();
			}else{
				sent = 0;
				for(int i=0;i<GroupChatSelectActivity.groupList.size();i++){
						String userId=GroupChatSelectActivity.groupList.get(i).id;
						// Each friend gets its own send call and callback, and all the callbacks
						// share the sent counter.
						if(RongIM.getInstance() != null) {
							RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,userId, TextMessage.obtain
									(et_message.getText().toString()),
															"",null, new RongIMClient.SendMessageCallback(){
								@Override
								public void onError(Integer messageId, RongIMClient.ErrorCode e) {
									Log.d("GroupChatActivity", "--onError"+messageId);
									Toast.makeText(GroupChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onSuccess(Integer messageId) {
									Log.d("GroupChatActivity", "--onSuccess"+messageId);
									// Closes only once every friend got the text.
									if (++sent == GroupChatSelectActivity.groupList.size()) {
										Toast.makeText(GroupChatActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
										GroupChatActivity.this.finish();
									}
								}
								}, null);
								}
			}
			
		}
		}
	}
	
}
