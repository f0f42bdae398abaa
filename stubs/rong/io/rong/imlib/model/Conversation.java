// Stands in for the Rong IM SDK's Conversation: the messages kept with one target, and its title.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
	public enum ConversationType {
		PRIVATE, GROUP, DISCUSSION, SYSTEM;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public final ConversationType type;
	public final String targetId;
	public String title; // the target id until a title is given
	public final List<Message> messages = new ArrayList<Message>();

	public Conversation(ConversationType type, String targetId) {
		this.type = type;
		this.targetId = title = targetId;
	}
}
