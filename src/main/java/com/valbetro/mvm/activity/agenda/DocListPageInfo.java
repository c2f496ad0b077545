/*
 * Holds a snapshot of list paging: the current and total page counts and the agenda keys of the
 * previous, next, current, first and last pages. Only the first key can change afterwards, through
 * setFirstPageAgenda or setBoardKey. The Index and Key getters are aliases of the page getters.
 */
package com.valbetro.mvm.activity.agenda;

import app.util.TextBuilder;

/** 페이지 안내.
 */
public class DocListPageInfo {
	/** 현재 페이지. */
	private int		currentPage;
	/** 총 페이지. */
	private int		totalPage;
	/** 이전 안건. */
	private String	previousPageAgenda;
	/** 다음 안건. */
	private String	nextPageAgenda;
	/** 현재 안건. */
	private String	currentPageAgenda;
	/** 첫 안건. */
	private String	firstPageAgenda;
	/** 마지막 안건. */
	private String lastPageAgenda;

	/**
	 * Parameters run previous, next, first, current, last, which is not the field order, so
	 * callers must pass the first key before the current one.
	 */
	public DocListPageInfo(int currentPage, int totalPage, String previousPageAgenda, String nextPageAgenda, String firstPageAgenda, String currentPageAgenda, String lastPageAgenda) {
		super();
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.nextPageAgenda = nextPageAgenda;
		this.previousPageAgenda = previousPageAgenda;
		this.firstPageAgenda = firstPageAgenda;
		this.currentPageAgenda = currentPageAgenda;
		this.lastPageAgenda = lastPageAgenda;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public String getCurrentPageAgenda() {
		return currentPageAgenda;
	}
	
	public String getFirstPageAgenda() {
		return firstPageAgenda;
	}
	
	public String getNextPageAgenda() {
		return nextPageAgenda;
	}
	
	public String getPreviousPageAgenda() {
		return previousPageAgenda;
	}
	
	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentIndex() {
		return currentPage;
	}

	/**
	 * Positions count from 1, so the first entry is 1 (0 for an empty list).
	 */
	public int getFirstIndex() {
		// Example: totalPage 5 gives 1, while 0 or a negative total gives 0; getCurrentIndex
		// returns currentPage unchanged.
		return totalPage > 0 ? 1 : 0;
	}

	public String getCurrentKey() {
		return currentPageAgenda;
	}

	public String getNextKey() {
		return nextPageAgenda;
	}

	public String getPreviousKey() {
		return previousPageAgenda;
	}

	public String getLastKey() {
		return lastPageAgenda;
	}

	/**
	 * After this, getFirstPageAgenda and toString report the board key as the first page.
	 */
	public void setBoardKey(String boardKey) {
		setFirstPageAgenda(boardKey);
	}
	
	public void setFirstPageAgenda(String firstPageAgenda) {
		this.firstPageAgenda = firstPageAgenda;
	}
	
	@Override
	public String toString() {
		return TextBuilder.finish(TextBuilder.start("DocListPageInfo [currentPage=").append(currentPage).append(", totalPage=").append(totalPage).
			append(", previousPageAgenda=").append(previousPageAgenda).append(", nextPageAgenda=").append(nextPageAgenda).
			append(", currentPageAgenda=").append(currentPageAgenda).append(", firstPageAgenda=").append(firstPageAgenda).
			append(", lastPageAgenda="), lastPageAgenda, "]");
	}
}
