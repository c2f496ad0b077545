/*
 * Holds per-message settings that are filled in by the caller and read by the dialogs. The dialogs
 * write visible and dontShowAgain back into the same object while they show and dismiss.
 */
package com.valbetro.mvm.activity.R2.message;

/**
 * 기본 메시지박스에서 메시지와 관련된 설정 값
 */
public class MessageBoxInfo {

    /** 메시지 ID */
    public int messageId;
    /** 알람 종류 */
    public int alarmType;
    /** 자동 숨김 시간(초) */
    public int autoHideSec = 0;

    public boolean overlap = false;
    public boolean showNeverSeeAgainBtn = false;
    /**
     * 1 selects caller-defined buttons in MessageBoxDialog.setup; 2–5 select fixed
     * OK/Cancel/Yes/No sets.
     */
    public int buttonLayout = 1;
    public int displayMode = 1;
    public String soundFileId = "";
    public boolean visible = false;
    public int inputType = 0;
    public boolean dontShowAgain = false;

    @Override
    public String toString() {
        return "MessageBoxInfo{" +
                "id=" + messageId +
                ", alarmType=" + alarmType +
                ", autoHideSec=" + autoHideSec +
                ", overlap=" + overlap +
                ", showNeverSeeAgainBtn=" + showNeverSeeAgainBtn +
                ", soundFileId='" + soundFileId + '\'' +
                '}';
    }
}
