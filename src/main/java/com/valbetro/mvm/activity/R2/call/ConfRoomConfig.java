/*
 * Holds the settings chosen when a conference room is opened: its title, entry password and
 * maximum user count. Each of these is set and read through a plain getter and setter pair with no
 * checks, so the int stays 0 and the strings stay null until they are set.
 */
package com.valbetro.mvm.activity.R2.call;

/**
 * 회의방 개설시 설정 데이터 (회의방제, 암호, 최대사용자...)
 *
 */

public class ConfRoomConfig
{
	/**
	 * 회의방제
	 */
	private String 	title;

	/**
	 * 회의방 입장 암호
	 */
	private String 	password;

	/**
	 * 회의방 최대 사용자 수 
	 */
	private int 	maxUserCount;

	public int getMaxUserCount()
	{
		return maxUserCount;
	}

	public String getPassword()
	{
		return password;
	}

	public String getTitle()
	{
		return title;
	}

	public void setMaxUserCount(int maxUserCount)
	{
		this.maxUserCount = maxUserCount;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public String toString()
	{
		// Only title, password and maxUserCount come from fields. Every other key in this text
		// prints a fixed literal (0, null or false), whatever the object holds.
		return "ConfRoomConfig [title=" + title + ", password=" + password
			+ ", maxuser=" + maxUserCount + ", maxSelectUserCount=" + 0 + ", captureSize="
			+ null + ", quality=" + null + ", framerate=" + null + ", videoDefinition="
			+ 0 + ", videoFrame=" + 0 + ", mediaAuthOption=" + 0 + ", frameAdj="
			+ false + ", isAudio=" + false + ", isBoard=" + false + ", isTextChat="
			+ false + ", eraseAll=" + false + ", isHostClose=" + false + ", isRecord="
			+ false + ", isSaveAndPrint=" + false + ", isScreenShare=" + false + ", isShareOption="
			+ false + ", echoCancel=" + 0 + "]";

	}
}
