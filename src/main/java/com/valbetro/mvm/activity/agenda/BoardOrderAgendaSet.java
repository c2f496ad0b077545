/*
 * One element of the agendaSet array in a board reorder message, holding a single agenda key that
 * getAgenda and getKey both return.
 */
package com.valbetro.mvm.activity.agenda;

import app.util.TextBuilder;

public class BoardOrderAgendaSet {
	@com.google.gson.annotations.SerializedName("agenda")
	private String	agenda;		// 현재 위치된 안건 (이전 또는 다음)

	public BoardOrderAgendaSet(String agenda) {
		this.agenda = agenda;
	}

	public String getAgenda() {
		return agenda;
	}

	public String getKey() {
		return agenda;
	}

	@Override
	public String toString() {
		return TextBuilder.finish(TextBuilder.start("BoardOrderAgendaSet [agenda="), agenda, "]");
	}
}
