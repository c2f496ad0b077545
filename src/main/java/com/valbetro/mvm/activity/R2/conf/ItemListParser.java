package com.valbetro.mvm.activity.R2.conf;

import app.dialog.CustomAlertDialog;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/** '|'로 구분된 행 목록을 파싱하여 항목으로 저장한다. */
public class ItemListParser {

	public CustomAlertDialog listener;
	
	/**
	 * Entry has no fields, so parsed row, column and value are not kept.
	 */
	class Entry {
		
	}
	
	public ItemListParser(A300_ConfRoomActivity activity) {
	}
	
	public ArrayList<Entry> entries = new ArrayList<>();

	// 주어진 문자열로 부터 항목 목록을 파악한다. (행은 '|', 열은 ','로 구분)
	public void parseEntries(String r) {
		// Returns on null or empty input and leaves existing entries untouched, so entries grows
		// across calls.
		if (StringUtils.isEmpty(r)) {
			return;
		}

		// 항목목록
		String[] list = r.split("\\|");

		for (String row : list) {
			// 항목
			String[] rows = row.split(",");

			// Rows with fewer than three fields are skipped; a non-numeric first or second field
			// throws NumberFormatException.
			if (rows.length > 2) {
				Entry entry = new Entry();
				int entryrow	= Integer.parseInt(rows[0]);
				int entrycol	= Integer.parseInt(rows[1]);
				String entryval	= rows[2];
				entries.add(entry);
			}
		}
	}

}
