// Stands in for the Rong IM SDK's ConversationFragment: the messages of the conversation its activity's
// URI names (rong://<package>/conversation/<type>?targetId=..&title=..), a text field and a send button.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
	private Conversation conversation;
	private ListView list;
	private EditText et;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity a = getActivity();
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		list = new ListView(a);
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout bar = new LinearLayout(a);
		et = new EditText(a);
		bar.addView(et, new LinearLayout.LayoutParams(0, -2, 1));
		Button send = new Button(a);
		send.setText("发送");
		send.setOnClickListener(v -> send());
		bar.addView(send);
		root.addView(bar);
		Uri uri = a.getIntent().getData();
		if (uri != null)
			conversation = RongIMClient.getConversation(Conversation.ConversationType.valueOf(
					uri.getLastPathSegment().toUpperCase(Locale.US)), uri.getQueryParameter("targetId"),
					uri.getQueryParameter("title"));
		refresh();
		return root;
	}

	private void send() {
		String text = et.getText().toString();
		if (conversation == null || text.length() == 0)
			return;
		RongIM.getInstance().getRongIMClient().sendMessage(conversation.type, conversation.targetId,
				TextMessage.obtain(text), null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						et.setText("");
						refresh();
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
					}
				}, null);
	}

	private void refresh() {
		List<String> rows = new ArrayList<String>();
		if (conversation != null)
			for (Message m : conversation.messages)
				rows.add(m.getSenderUserId() + "：" + m.getContent());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
