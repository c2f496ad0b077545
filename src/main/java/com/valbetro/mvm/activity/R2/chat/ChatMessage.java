/*
 * Describes one chat line. The Gson-mapped fields come from the JSON keys in the annotations, and
 * the display flags below are set locally when ConfChatPanel adds the message.
 */
package com.valbetro.mvm.activity.R2.chat;

import app.util.TextBuilder;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

	@SerializedName("user_index")
	public int userIndex;
	@SerializedName("color")
	public String color;
	@SerializedName("text")
	public String text;
	@SerializedName("name")
	public String userName;
	@SerializedName("time")
	public String time;

	/**
	 * Both start true, and ConfChatPanel.addChatMessage turns them off to group a run of messages
	 * from one sender.
	 */
	public boolean showUserName = true;
	public boolean showTime = true;

	// 시스템(공지) 메시지 여부
	public boolean isSystem = false;
	// 진행자 메시지 여부
	public boolean isPresider = false;

	@Override
	public String toString() {
		return TextBuilder.finish(TextBuilder.start("ChatMessage [userIndex=").append(userIndex)
				.append(", color=").append(color).append(", text="), text, "]");
	}

}
