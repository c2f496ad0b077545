/*
 * Stand-in for the pen SDK's message types (kr.neolab.sdk, not served by any registry): the
 * types the project's pen manager handles.
 */
package kr.neolab.sdk.pen.penmsg;

public class PenMsgType {
    public static final int PEN_CONNECTION_SUCCESS = 0x12;
    public static final int PEN_CONNECTION_FAILURE = 0x13;
    public static final int PEN_DISCONNECTED = 0x14;
    /** The pen holds offline notes; the content names their "section_id", "owner_id" and "note_id". */
    public static final int OFFLINE_DATA_NOTE_LIST = 0x30;
}
