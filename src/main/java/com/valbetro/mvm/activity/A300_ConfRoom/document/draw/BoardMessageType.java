/*
 * Lists the board message kinds with their numeric codes. Gson reads a JSON value such as "31" as
 * CMD_BOARD_DAT through the SerializedName on each constant, and DrawFileInfo.getEventType reports
 * a null one as UNKNOWN.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import com.google.gson.annotations.SerializedName;

public enum BoardMessageType {
	/**
	 * UNKNOWN has no SerializedName, so Gson uses its constant name; 65535 lies outside the codes
	 * of every other constant.
	 */
	UNKNOWN				(65535),
	@SerializedName("1") CMD_BOARD_LOCK(1),
	@SerializedName("2") ACK_BOARD_LOCK(2),
	@SerializedName("3") NAK_BOARD_LOCK(3),
	@SerializedName("4") INFO_BOARD_LOCK(4),
	@SerializedName("5") NAK_BOARD_SERVER_CONVERT_FAILED(5),
	@SerializedName("10") CMD_BOARD_UNLOCK(10),
	@SerializedName("20") CMD_BOARD_RDY(20),
	@SerializedName("30") CMD_BOARD_SOF(30),
	@SerializedName("31") CMD_BOARD_DAT(31),
	@SerializedName("32") CMD_BOARD_EOD(32),
	@SerializedName("40") CMD_BOARD_DEL(40),
	@SerializedName("50") CMD_BOARD_SEL(50),
	@SerializedName("53") CMD_BOARD_ORDER(53),
	@SerializedName("54") NAK_BOARD_ORDER(54),
	@SerializedName("56") CMD_BOARD_RENAME(56),
	@SerializedName("57") NAK_BOARD_RENAME(57),
	@SerializedName("58") CMD_BOARD_PAGE_ROTATE(58),
	@SerializedName("59") NAK_BOARD_PAGE_ROTATE(59),
	@SerializedName("60") CMD_BOARD_DRW(60),
	@SerializedName("62") CMD_BOARD_AGENDA_ROTATE(62),
	@SerializedName("63") NAK_BOARD_AGENDA_ROTATE(63),
	@SerializedName("70") CMD_BOARD_URL(70),
	@SerializedName("81") CMD_BOARD_ZOOM(81),
	@SerializedName("82") CMD_BOARD_CANCEL(82),
	@SerializedName("90") CMD_BOARD_EBOOK(90),
	@SerializedName("91") NAK_BOARD_EBOOK(91),
	@SerializedName("92") CMD_BOARD_PAGE(92),
	@SerializedName("110") CMD_BOARD_ADD_WHITEBOARD(110),
	@SerializedName("250") CMD_BOARD_AGENDA_RESET(250),
	@SerializedName("255") NAK_BOARD_LOCK_MAX_COUNT_OVER(255),
	@SerializedName("1000") CMD_BOARD_SENDING(1000);

	/**
	 * The numeric code of each constant, equal to its serialized name for all but UNKNOWN.
	 */
	private final int value;

	BoardMessageType(int value) {
		this.value = value;
	}
}
