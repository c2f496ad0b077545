/*
 * Describes a board file or page as Gson reads it from JSON, each field bound to the key in its
 * SerializedName. Besides plain getters, it offers aliases: getKey for agenda, getDocType for
 * fileType, getExt for folder and getPage for fileIndex. Rotation is kept as a running sum and
 * reduced to quarter turns when read.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.document.draw;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DrawFileInfo {
	@SerializedName("fileTotalSize")
	private int fileTotalSize;

	@SerializedName("imageFileSize")
	private int imageFileSize;

	@SerializedName("fileIndex")
	private int fileIndex;

	@SerializedName("fileCount")
	private int fileCount;

	@SerializedName("fileType")
	private int fileType;

	@SerializedName("height")
	private int height = 0;

	@SerializedName("width")
	private int width = 0;

	@SerializedName("isMyDoc")
	private boolean isMyDoc;

	// 'sending' seems not used....
	@SerializedName("sending")
	private int sending;

	@SerializedName("rotateType")
	private int rotateType;

	@SerializedName("zoom")
	private int zoom;

	@SerializedName("zoom_pos")
	private JsonObject zoomPos;

	@SerializedName("dataLen")
	private int dataLen;

	@SerializedName("agenda")
	private String agenda;

	@SerializedName("folder")
	private String folder;

	@SerializedName("title")
	private String title;

	@SerializedName("eventType")
	private BoardMessageType eventType;

	public String getAgenda() {
		return agenda;
	}

	/**
	 * The agenda string doubles as the key, so infos with equal agendas share a key.
	 */
	public String getKey() {
		return agenda;
	}

	/** 8 is a whiteboard. */
	public int getDocType() {
		return fileType;
	}

	/** The folder a page belongs to, which names the folder in the board list. */
	public String getExt() {
		return folder;
	}

	/** 0 a single file, 1 the first page of a document, 2 a following page. */
	public int getPage() {
		return fileIndex;
	}

	public int getRotate() {
		return getRotation();
	}

	/**
	 * A null eventType comes back as UNKNOWN, so callers never get null here.
	 */
	public BoardMessageType getEventType() {
		return eventType==null?BoardMessageType.UNKNOWN:eventType;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFolder() {
		return folder;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Reduces the sum to quarter turns: rotateType 5 reads as 1, while Java keeps the sign of a
	 * negative sum, so -1 reads as -1.
	 */
	public int getRotation() {
		return rotateType % 4;
	}

	public String getTitle() {
		return title;
	}
	public int getWidth() {
		return width;
	}

	public int getZoom() {
		return zoom;
	}

	public JsonObject getZoomPos() {
		return zoomPos;
	}

	public boolean isMyDoc() {
		return isMyDoc;
	}

	/**
	 * Adds to the stored sum rather than replacing it: calls with 1 and then 3 bring the rotation
	 * back to 0.
	 */
	public void rotate(int rotateType) {
		this.rotateType += rotateType;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
	}
}
