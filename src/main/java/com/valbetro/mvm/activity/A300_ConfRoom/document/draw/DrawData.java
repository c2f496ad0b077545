/*
 * Holds one drawing item on a board: its kind, stroke style, points, text, visibility, state
 * flags, and the position, size and file of a placed image. It is a plain bean whose getters and
 * setters do no checks, and SendDrawData.toDrawData fills one from its own fields.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import app.media.ShmvUtil;

import java.util.List;

public class DrawData {

	private int			drawType;
	private int			figureType;
	private boolean		selected;
	private boolean		brush;
	private int			thickness;
	/**
	 * Set only through setPointCount and kept apart from points, so it can differ from
	 * points.size(); there is no getter, and it shows only in toString.
	 */
	private int			pointCount;
	private int			color;
	/**
	 * Double here, while SendDrawData keeps an int that toDrawData widens.
	 */
	private double		fontSize;
	/**
	 * Each entry is one point as an int array; setPoints stores the caller's list itself, so later
	 * changes to that list show here.
	 */
	private List<int[]>	points;
	private String		text;
	private String		agenda;
	private boolean		show;
	/**
	 * Stays 0 until setZoomScaleInt is called.
	 */
	private int			zoomScaleInt = 0;
	private boolean		undo;
	/**
	 * The four cbImg numbers and cbImgFile are set one by one; nothing here ties them together or
	 * checks them.
	 */
	private int			cbImgPosX;
	private int			cbImgPosY;
	private int			cbImgWidth;
	private int			cbImgHeight;
	private String		cbImgFile;
	private boolean		locked;
	private boolean		hidden;

	// getter
	public String getAgenda() {
		return agenda;
	}
	public String getCbImgFile() {
		return cbImgFile;
	}
	public int getCbImgHeight() {
		return cbImgHeight;
	}
	public int getCbImgPosX() {
		return cbImgPosX;
	}
	public int getCbImgPosY() {
		return cbImgPosY;
	}
	public int getCbImgWidth() {
		return cbImgWidth;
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
	public double getFontSize() {
		return fontSize;
	}
	public List<int[]> getPoints() {
		return points;
	}
	public String getText() {
		return text;
	}
	public int getThickness() {
		return thickness;
	}
	public int getZoomScaleInt() {
		return zoomScaleInt;
	}
	public boolean isSelected() {
		return selected;
	}
	public boolean isBrush() {
		return brush;
	}
	public boolean isUndo() {
		return undo;
	}
	public boolean isShow() {
		return show;
	}


	public boolean isLocked() {
		return this.locked;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	// setter
	public void setAgenda(String agenda){
		this.agenda = agenda;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setBrush(boolean brush) {
		this.brush = brush;
	}
	public void setCbImgFile(String cbImgFile) {
		this.cbImgFile = cbImgFile;
	}
	public void setCbImgHeight(int cbImgHeight) {
		this.cbImgHeight = cbImgHeight;
	}
	public void setCbImgPosX(int cbImgPosX) {
		this.cbImgPosX = cbImgPosX;
	}
	public void setCbImgPosY(int cbImgPosY) {
		this.cbImgPosY = cbImgPosY;
	}
	public void setCbImgWidth(int cbImgWidth) {
		this.cbImgWidth = cbImgWidth;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
	}
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}
	public void setUndo(boolean isUndo) {
		this.undo = isUndo;
	}
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	public void setPoints(List<int[]> points) {
		this.points = points;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setZoomScaleInt(int zoomScaleInt) {
		this.zoomScaleInt = zoomScaleInt;
	}

	@Override
	public String toString() {
		// points go through ShmvUtil.toJson, so their int arrays print as values rather than array
		// identities; selected, locked and hidden are not printed.
		return "DrawData{" + "drawType=" + drawType + ", figureType=" + figureType + ", isBrush=" + brush + ", thickness=" + thickness + ", pointCount=" + pointCount + ", color="
				+ color + ", fontSize=" + fontSize + ", points=" + ShmvUtil.toJson(points) + ", text='" + text + '\'' + ", agenda='" + agenda + '\'' + ", isShow="
				+ show + ", zoomScaleInt=" + zoomScaleInt + ", isUndo=" + false + ", cbImgPosX=" + cbImgPosX + ", cbImgPosY=" + cbImgPosY + ", cbImgWidth=" + cbImgWidth
				+ ", cbImgHeight=" + cbImgHeight + ", cbImgFile='" + cbImgFile + '\'' + '}';
	}

}
