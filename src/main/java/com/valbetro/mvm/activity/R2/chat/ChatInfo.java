/*
 * Holds one chat history record, a sender label, a bracketed time and the message text.
 * ConfChatPanel.appendChatInfo fills it through the setters, and toString prints all three fields.
 */
package com.valbetro.mvm.activity.R2.chat;

import app.util.TextBuilder;

public class ChatInfo {

	private String userName;
	private String chatTime;
	private String chatText;

	public void setChatText(final String chatText) {
		this.chatText = chatText;
	}

	public void setChatTime(final String chatTime) {
		this.chatTime = chatTime;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return TextBuilder.finish(TextBuilder.start("ChatInfo [userName=").append(userName)
				.append(", chatTime=").append(chatTime).append(", chatText="), chatText, "]");
	}

}
