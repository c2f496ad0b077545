/*
 * Builds the extension message with command 200 that carries seven room-status values in an
 * 18-byte binary body. The constructor fills the header fields, and setPayload must run afterwards
 * to fill mBinData.
 */
package app.message.ext;

import com.valbetro.mvlib.model.MvLibExtendMsg;

import app.ui.theme.Logger;

public class RoomStatusMessage extends MvLibExtendMsg {

    public RoomStatusMessage(int userLevel, int userIndex) {
        mCastType = 0;
        mRecvType = userLevel;
        mSendUserIndex = userIndex;
        mExtCMD = 200;
    }

    // 각 값은 변환된 바이트 배열의 역순으로 기록한다.
    public void setPayload(int roomType, int recordStatus, int recordInternalState, int maxGroup, int voiceStatus, int videoStatus, int media) {
        // Layout: four 2-byte fields at offsets 0–7, voiceStatus and videoStatus as 4-byte fields
        // at 8–15, and media at 16–17, so 4×2 + 2×4 + 2 = 18 bytes.
        byte[] byteData = new byte[18];

        // roomType (2Byte)
        byte[] b = Logger.toBytes(16, roomType);
        byteData[0] = b[1];
        byteData[1] = b[0];

        // recordStatus (2Byte)
        b = Logger.toBytes(16, recordStatus);
        byteData[2] = b[1];
        byteData[3] = b[0];

        // recordInternalState (2Byte)
        b = Logger.toBytes(16, recordInternalState);
        byteData[4] = b[1];
        byteData[5] = b[0];

        // maxGroup (2Byte)
        b = Logger.toBytes(16, maxGroup);
        byteData[6] = b[1];
        byteData[7] = b[0];

        // voiceStatus (4Byte)
        b = Logger.toBytes(32, voiceStatus);
        byteData[8] = b[3];
        byteData[9] = b[2];
        byteData[10] = b[1];
        byteData[11] = b[0];

        // videoStatus (4Byte)
        b = Logger.toBytes(32, videoStatus);
        byteData[12] = b[3];
        byteData[13] = b[2];
        byteData[14] = b[1];
        byteData[15] = b[0];

        // media (2Byte)
        b = Logger.toBytes(16, media);
        byteData[16] = b[1];
        byteData[17] = b[0];

        // Each call builds a new array and replaces any body set by an earlier call.
        mBinData = byteData;
    }
}
