/*
 * Holds one child page of an agenda: its display name, agenda key, page number and an offset;
 * getAgenda and getKey return the same key, and setTitle and setChildName both replace the name.
 */
package com.valbetro.mvm.activity.agenda;

import app.util.TextBuilder;

public class AgendaPageInfo {
	private String	agenda;
	private int			pageNumber;
	private int			offset;
	private String	childName;

	public AgendaPageInfo(String childName, String agenda, int pageNumber, int offset) {
		this.childName = childName;
		this.agenda = agenda;
		this.pageNumber = pageNumber;
		this.offset = offset;
	}

	public String getAgenda() {
		return agenda;
	}

	public String getChildName() {
		return childName;
	}

	public String getKey() {
		return agenda;
	}

	public void setTitle(String title) {
		childName = title;
	}

	/**
	 * Same four-slot rule as AgendaInfo: offset 5 gives slot 1.
	 */
	public int getSlot() {
		return offset % 4;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setChildName(String groupName) {
		childName = groupName;
	}

	public void addOffset(int count) {
		offset += count;
	}

	@Override
	public String toString() {
		return TextBuilder.finish(TextBuilder.start("AgendaPageInfo [child_name=").append(childName).append(", agenda="),
			agenda, "]");
	}
}
