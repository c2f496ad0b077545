/*
 * Handles MCU call setup and in-conference MCU messages over MvLibManager. callMcu turns a JSON
 * payload into a call, decrypting its fields when the site or the encryption setting requires it.
 * changeLayout and sendShareBfcp send extended commands 402, 403 and 404. procExtCmd takes
 * incoming 401 user status lists into a map sorted by user id, republishes them as userList, and
 * passes 403 and 404 on to a McuShareListener.
 */
package com.valbetro.mvm.activity.R2;

import app.core.AppConfig;
import app.crypto.seed.SeedCipher;
import app.ui.theme.Logger;
import app.media.ShmvUtil;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.web.params.WebParam;
import com.valbetro.mvm.activity.R2.statusbar.LayoutItem;
import com.valbetro.mvm.model.e.EncryptMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McuManager {
    public MvLibManager mvLibManager;

    public List<LayoutItem> participants;

    /**
     * Keyed by userId, so TreeMap order makes userList come out sorted by id. A null id throws
     * NullPointerException on put.
     */
    private TreeMap<String, McuUserInfo> userMap = new TreeMap<>();

    /**
     * Replaced by a fresh copy on each change, so a list taken earlier keeps its old contents.
     */
    public List<McuUserInfo> userList = new ArrayList<>();

    public McuManager(MvLibManager mvLibManager){
        this.mvLibManager = mvLibManager;
    }

    /**
     * A NullPointerException, for example from a null webParam or a parse that yields null, is
     * logged and the call is not sent.
     */
    public void callMcu(JSONObject data, WebParam webParam) {

        try {
            McuCallInfo mcuInfo = ShmvUtil.parseJsonObjectData(data, McuCallInfo.class);
            // Site 11 always decrypts; other sites decrypt only under the BASE or EXTEND
            // encryption settings.
            if (AppConfig.getSiteId() == 11 ||
                    webParam.getEncryptionConfInfo() == EncryptMethodType.BASE.getValue() ||
                    webParam.getEncryptionConfInfo() == EncryptMethodType.EXTEND.getValue()) {
                // 호 파라미터 복호화
                mcuInfo.roomId      = SeedCipher.decryptString(mcuInfo.roomId); // 회의실 번호 복호화
                mcuInfo.payload     = SeedCipher.decryptString(mcuInfo.payload); // payload
                mcuInfo.sessionKey  = SeedCipher.decryptString(mcuInfo.sessionKey); // 세션키 복호화
            }
            // recvType and nickname are always passed on as received.
            mvLibManager.sendMucCall(mcuInfo.roomId, mcuInfo.payload, 65535, mcuInfo.recvType, mcuInfo.sessionKey, mcuInfo.nickname);

        } catch (NullPointerException e) {
            Logger.exception(McuManager.class.getName(), "callMCU", e);
        }
    }
    class McuCallInfo {
        public String roomId;
        public String payload;
        public String recvType;
        public String sessionKey;
        public String nickname;
    }

    /**
     * Indexes of 100 or more are shifted down by 100, so 105 is sent as "5". The index travels as
     * string data in command 402.
     */
    public void changeLayout(int userIdx, int sendUserIndex){



        if (userIdx >= 100) {
            userIdx = userIdx - 100;
        }

        MvLibExtendMsg extMsg = new MvLibExtendMsg();
        extMsg.mExcept = true;
        extMsg.mCastType = 0;
        extMsg.mSave = false;
        extMsg.mString = true;
        extMsg.mRecvType = 65535;
        extMsg.mSendUserIndex = sendUserIndex;
        extMsg.mExtCMD = 402;
        extMsg.mStrData = "" + userIdx;
        Logger.d("SHMV", "McuManager:changeMyLayout: " + extMsg.mExtCMD + " , " + extMsg.mStrData);
        mvLibManager.sendCmdExtend(extMsg);
    }

    public interface McuShareListener {

        void onShareStart();
        void onShareStop();
        void onUsersUpdated();
    }

    /**
     * listener must be non-null for commands 401, 403 and 404; other commands are only logged.
     */
    public void procExtCmd(MvLibExtendMsg extMsg, McuShareListener listener){
        Logger.d("SHMV", "McuManager:procExtCmd === mSendUserIndex:" + extMsg.mSendUserIndex + " mExtCMD:" + extMsg.mExtCMD + " mStrData:" + extMsg.mStrData);
        switch (extMsg.mExtCMD){
            case 401:
                String status = extMsg.mStrData;

                try {
                    JSONObject jsonObject = new JSONObject(status);
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Entries are applied in order, so a later entry for the same user wins.
                    for (int i = 0; i < data.length(); i++) {
                        McuUserInfo userInfo = ShmvUtil.parseJsonObjectData(data.getJSONObject(i), McuUserInfo.class);

                        // Status 1 adds or replaces the user. Any other status removes it, which
                        // does nothing for an unknown id.
                        if (userInfo.status == 1) {
                            try {
                                userMap.put(userInfo.userId, userInfo);
                                userList = new ArrayList<>(userMap.values());
                            } catch (NullPointerException e) {
                                Logger.exception(McuManager.class.getName(), "enterUser", e);
                            }
                        } else {
                            try {
                                userMap.remove(userInfo.userId);
                                userList = new ArrayList<>(userMap.values());
                            } catch (NullPointerException e) {
                                Logger.exception(McuManager.class.getName(), "leaveUser", e);
                            }

                        }
                    }

                } catch (JSONException e) {
                    Logger.exception(McuManager.class.getName(), "procUserData", e);
                }

                // Fires even when the JSON failed to parse, reporting whatever entries were
                // applied before the error.
                listener.onUsersUpdated();
                break;
            case 403:
                listener.onShareStart();
                break;
            case 404:
                listener.onShareStop();

                break;
        }
    }

    public class McuUserInfo {
        public String userId;
        public String userName;
        public int status;
    }

    /**
     * Sends 403 to start or 404 to stop sharing, with no string data.
     */
    public void sendShareBfcp(boolean isStart,int sendUserIndex){
        MvLibExtendMsg extMsg = new MvLibExtendMsg();
        extMsg.mExcept = true;
        extMsg.mCastType = 0;
        extMsg.mSave = false;
        extMsg.mString = false;
        extMsg.mRecvType = 65535;
        extMsg.mSendUserIndex = sendUserIndex;
        extMsg.mExtCMD = (isStart ? 403 : 404);

        Logger.d("SHMV", "McuManager:sendShareMCUBFCP: " + extMsg.mExtCMD);
        mvLibManager.sendCmdExtend(extMsg);
    }
}
