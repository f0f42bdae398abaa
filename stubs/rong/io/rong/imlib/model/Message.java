// Stands in for the Rong IM SDK's Message: one sent message of a conversation.
package io.rong.imlib.model;

public class Message {
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;

	public Message(String targetId, String senderUserId, MessageContent content) {
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
