/*
 * Holds one entry of an agenda list: a group name and agenda key, folder, selected and board
 * flags, a level, an offset, and child pages kept both as a string-keyed map and as a separate
 * name list. The class never adds to either collection. Callers fill them through the live
 * instances that the getters return, so the two stay in step only if callers keep them so. Several
 * getters are aliases for the same field, such as getKey and getAgenda, or getPages and
 * getChildren.
 */
package com.valbetro.mvm.activity.agenda;

import android.util.ArrayMap;

import app.util.TextBuilder;

import java.util.ArrayList;

public class AgendaInfo {
	private String						groupName;
	private String						agenda;
	private boolean					folder;
	private boolean					selected;
	private boolean					board;
	private int								level;
	private int								offset;
	/**
	 * getPageCount and getChildCount count this map, not childNames.
	 */
	private ArrayMap<String, AgendaPageInfo>	children	= new ArrayMap<String, AgendaPageInfo>();
	private ArrayList<String>			childNames	= new ArrayList<String>();

	public AgendaInfo(String groupName, String agenda, boolean isFolder, int level, int offset) {
		this.groupName = groupName;
		this.agenda = agenda;
		folder = isFolder;
		this.level = level;
		this.offset = offset;
	}

	public String getAgenda() {
		return agenda;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getKey() {
		return agenda;
	}

	public void setKey(String key) {
		agenda = key;
	}

	public void setName(String name) {
		groupName = name;
	}

	public ArrayList<String> getPageKeys() {
		return childNames;
	}

	public ArrayMap<String, AgendaPageInfo> getPages() {
		return children;
	}

	public int getPageCount() {
		return getChildCount();
	}

	/**
	 * The number a plain agenda is shared under, its level.
	 */
	public int getPageNumber() {
		return level;
	}

	/**
	 * Set on the whiteboard folder, which only whiteboard pages may join.
	 */
	public boolean isBoard() {
		return board;
	}

	public void setBoard(boolean board) {
		this.board = board;
	}

	public ArrayList<String> getChildNames() {
		return childNames;
	}

	public int getChildCount() {
		if (children == null) {
			return 0;
		}
		return children.size();
	}

	public ArrayMap<String, AgendaPageInfo> getChildren() {
		return children;
	}

	/**
	 * Reduces offset to one of four slots, e.g. offset 6 gives slot 2; addOffset moves the slot,
	 * and a negative offset gives a negative remainder.
	 */
	public int getSlot() {
		return offset % 4;
	}

	public int getLevel() {
		return level;
	}

	public boolean isFolder() {
		return folder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void addOffset(int count) {
		offset += count;
	}

	public void setSelected(boolean isSelected) {
		selected = isSelected;
	}

	@Override
	public String toString() {
		// Lists only the group name, agenda, folder flag and child map, leaving out level, offset,
		// selection, board flag and childNames.
		return TextBuilder.start("AgendaInfo [group_name=").append(groupName).append(", agenda=").append(agenda).
			append(", folder=").append(folder).append(", children=").append(children).append("]").toString();
	}
}
