// Stands in for the Rong IM SDK's ConversationListFragment: the kept conversations of the types its
// URI names, newest first, with title and last message; a tap opens one.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends Fragment {
	private Uri uri;
	private ListView list;
	private List<Conversation> shown = new ArrayList<Conversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		list.setOnItemClickListener((parent, view, position, id) -> {
			Conversation c = shown.get(position);
			RongIM.getInstance().startConversation(getActivity(), c.type, c.targetId, c.title);
		});
		refresh();
		return list;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		if (uri == null || list == null)
			return;
		List<ConversationType> types = new ArrayList<ConversationType>();
		for (ConversationType t : ConversationType.values())
			if (uri.getQueryParameter(t.getName()) != null)
				types.add(t);
		shown = RongIMClient.getConversationList(types);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Conversation c : shown) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", c.title);
			row.put("last", String.valueOf(c.messages.get(c.messages.size() - 1).getContent()));
			rows.add(row);
		}
		list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "last" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
