/*
 * Holds one drawing item: its style, text, title, visibility and points, with getters that turn a
 * null text or title into "". setColor also keeps a three-byte form of the color, and toDrawData
 * copies the shared fields into a DrawData.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import app.media.ShmvUtil;

import java.util.Arrays;

public class SendDrawData {
	private String	agenda;
	private int		drawType;
	private boolean	isBrush;
	private int		thickness;
	private int		pointCount;
	private int		color;
	/**
	 * Null until setColor first runs, then rewritten by ShmvUtil.intToBytes3 on each call.
	 */
	public byte[] colorBytes;
	private int		figureType;
	private int		fontSize;
	/**
	 * Public, with no setter; when non-null, its length takes the place of pointCount in
	 * getPointCount.
	 */
	public int[][] points;
	/**
	 * text and title start empty and show starts true, so an item stays visible unless
	 * setShow(false) is called.
	 */
	private String	text = "";
	private String	title = "";
	private boolean show = true;

	public String getAgenda() {
		return agenda;
	}

	public int getColor() {
		return color;
	}

	public int getDrawType() {
		return drawType;
	}

	public int getFigureType() {
		return figureType;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isShow() {
		return show;
	}

	/**
	 * An item with 12 points reports 12 whatever setPointCount stored; with points null, the
	 * stored count is returned.
	 */
	public int getPointCount() {
		if(points != null){
			return points.length;
		}else{
			return pointCount;
		}
	}

	public String getText() {
		return text == null ? "" : text;
	}

	public int getThickness() {
		return thickness;
	}

	public boolean isBrush() {
		return isBrush;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
	}

	public void setColor(int color) {
		this.color = color;
		colorBytes = ShmvUtil.intToBytes3(color);
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	public void setFigureType(int figureType) {
		this.figureType = figureType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	@Override
	public String toString() {
		return "SendDrawData [agenda=" + agenda + ", drawType=" + drawType + ", isBrush=" + isBrush + ", thickness=" + thickness + ", pointCount=" + pointCount + ", color="
				+ Arrays.toString(colorBytes) + ", figureType=" + figureType + ", points=" + Arrays.deepToString(points) + ", fontSize=" + fontSize + ", text=" + text
				+ ", isShow=" + show + "]";
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Pairs a font's display name with its font file name; it has one constant.
	 */
	public enum FontType {
		NANUM_BARUN_GOTHIC("나눔바른고딕", "NanumBarunGothic.ttf");

		private String	name;
		private String	typeFace;

		FontType(String name, String typeFace) {
			this.name = name;
			this.typeFace = typeFace;
		}

		public String getName() {
			return name;
		}

		public String getTypeFace() {
			return typeFace;
		}
	}

	/**
	 * Converts to a DrawData. points, title and colorBytes are not copied, and fontSize widens
	 * from int to double.
	 */
	public DrawData toDrawData() {
		DrawData drawData = new DrawData();
		drawData.setDrawType(drawType);
		drawData.setFigureType(figureType);
		drawData.setBrush(isBrush);
		drawData.setThickness(thickness);
		// Copies the stored pointCount rather than getPointCount, so the DrawData gets whatever
		// setPointCount last held.
		drawData.setPointCount(pointCount);
		drawData.setColor(color);
		drawData.setFontSize(fontSize);
		drawData.setText(text);
		drawData.setAgenda(agenda);
		drawData.setShow(show);
		return drawData;
	}
}
