// Stands in for the Rong IM SDK's TextMessage: a message's text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
	private final String content;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	@Override
	public String toString() {
		return content;
	}
}
