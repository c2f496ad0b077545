/*
 * Carries one board reorder message that Gson maps by the SerializedName keys: a base agenda and
 * level, a source level, a next-or-previous flag, a count and an array of agenda sets. Values are
 * fixed at construction or by Gson, with no setters. getBaseKey, getCount, getMoveType and
 * getTargetType are aliases for baseAgenda, agendaCount, baseLevel and sourceLevel.
 */
package com.valbetro.mvm.activity.agenda;

import java.util.Arrays;

import app.util.TextBuilder;

public class BoardOrder {
	@com.google.gson.annotations.SerializedName("baseAgenda")
	private String						baseAgenda;					// 기준 안건
	@com.google.gson.annotations.SerializedName("baseLevel")
	private int								baseLevel;					// 기준 레벨
	@com.google.gson.annotations.SerializedName("sourceLevel")
	private int								sourceLevel;				// 적용되는 레벨
	@com.google.gson.annotations.SerializedName("isNext")
	private boolean						isNext;							// 다음인지 이전 여부 true:다음, false:이전
	@com.google.gson.annotations.SerializedName("agendaCount")
	private int								agendaCount;				// agenda set 총 갯수
	/**
	 * The JSON key is agendaSet while the field is agendaSets; agendaCount is not checked against
	 * this array's length.
	 */
	@com.google.gson.annotations.SerializedName("agendaSet")
	public BoardOrderAgendaSet[]	agendaSets;					// 현재 안건의 위치 정보가 담겨있다.

	public BoardOrder(String baseAgenda, int baseLevel, int sourceLevel, boolean isNext, int agendaCount, BoardOrderAgendaSet[] agendaSet) {
		this.baseAgenda = baseAgenda;
		this.baseLevel = baseLevel;
		this.sourceLevel = sourceLevel;
		this.isNext = isNext;
		this.agendaCount = agendaCount;
		this.agendaSets = agendaSet;
	}

	public int getAgendaCount() {
		return agendaCount;
	}

	public String getBaseAgenda() {
		return baseAgenda;
	}

	public int getBaseLevel() {
		return baseLevel;
	}

	public int getSourceLevel() {
		return sourceLevel;
	}

	public boolean isNext() {
		return isNext;
	}

	public String getBaseKey() {
		return baseAgenda;
	}

	public int getCount() {
		return agendaCount;
	}

	public int getMoveType() {
		return baseLevel;
	}

	public int getTargetType() {
		return sourceLevel;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each set through its own toString, or null when the array is
		// null.
		return TextBuilder.start("BoardOrder [baseAgenda=").append(baseAgenda).append(", baseLevel=").append(baseLevel).
				append(", sourceLevel=").append(sourceLevel).append(", isNext=").append(isNext).append(", agendaCount=").append(agendaCount).
				append(", agendaSet=").append(Arrays.toString(agendaSets)).append("]").toString();
	}
}
