// Stands in for the Rong IM SDK's RongIMClient: connects a user by token and keeps each user's
// conversations in memory, in this process; callbacks come on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	public enum ErrorCode {
		NOT_CONNECTED
	}

	public interface ConnectCallback {
		void onTokenIncorrect();

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onError(Integer messageId, ErrorCode errorCode);

		public abstract void onSuccess(Integer messageId);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	private static String userId;
	private static OnReceiveMessageListener listener;
	private static int lastId;
	// each user's conversations, newest first
	private static final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();

	/** The connected user's conversations. */
	private static List<Conversation> mine() {
		List<Conversation> l = conversations.get(userId);
		if (l == null)
			conversations.put(userId, l = new ArrayList<Conversation>());
		return l;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Back to no user and no conversations (RongIM.init). */
	public static void init() {
		userId = null;
		listener = null;
		conversations.clear();
	}

	/** Tokens are "token-<userId>". */
	public static void connect(String token, final ConnectCallback callback) {
		// A token is judged only by its form here ("token-" then a user id); the real client
		// checks it with the Rong server.
		if (token == null || !token.startsWith("token-") || token.length() == 6) {
			post(callback::onTokenIncorrect);
			return;
		}
		final String id = userId = token.substring(6);
		post(() -> callback.onSuccess(id));
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener l) {
		listener = l;
	}

	/** The kept conversation with that target, made if new; a non-null title replaces its title. */
	public static Conversation getConversation(ConversationType type, String targetId, String title) {
		Conversation c = null;
		for (Conversation k : mine())
			if (k.type == type && k.targetId.equals(targetId))
				c = k;
		if (c == null)
			mine().add(c = new Conversation(type, targetId));
		if (title != null)
			c.title = title;
		return c;
	}

	/** Conversations of those types holding messages, newest first. */
	public static List<Conversation> getConversationList(List<ConversationType> types) {
		List<Conversation> l = new ArrayList<Conversation>();
		for (Conversation c : mine())
			if (types.contains(c.type) && !c.messages.isEmpty())
				l.add(c);
		return l;
	}

	public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
			String pushData, final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		final Integer id = ++lastId;
		if (userId == null) {
			post(() -> callback.onError(id, ErrorCode.NOT_CONNECTED));
			return;
		}
		Conversation c = getConversation(type, targetId, null);
		final Message m = new Message(targetId, userId, content);
		c.messages.add(m);
		mine().remove(c);
		mine().add(0, c);
		final boolean mine = targetId.equals(userId);
		post(() -> {
			if (mine && listener != null)
				listener.onReceived(m, 0);
			callback.onSuccess(id);
			if (resultCallback != null)
				resultCallback.onSuccess(m);
		});
	}
}
