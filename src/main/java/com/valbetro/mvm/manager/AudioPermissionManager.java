package com.valbetro.mvm.manager;

import android.content.DialogInterface;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;

import kr.bodanote.R;

/**
 * 음성 권한 관리자 클래스입니다.
 * 음성 권한을 가진 사용자의 리스트를 관리하고, 권한 부여 및 확인 기능을 제공합니다.
 */
public class AudioPermissionManager {

    private final A300_ConfRoomActivity activity;
    private final BoardSettings roomData;

    public AudioPermissionManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        // Captures the board settings once; replacing activity.settings.board afterwards is not
        // seen by this manager.
        this.roomData = activity.settings.board;
    }

    /**
     * 사용자가 음성 권한 리스트에 포함되어 있는지 확인합니다.
     *
     * @param userIndex 확인할 사용자의 인덱스
     * @return 사용자가 리스트에 포함되어 있으면 true, 아니면 false
     */
    public boolean containsUser(int userIndex) {
        // Without this guard the loop below would throw when audioUserIndexes is null.
        if (!hasParticipants()) {
            return false;
        }

        for (Integer id : roomData.audioUserIndexes) {
            // id is unboxed here, so a null entry in audioUserIndexes throws NullPointerException.
            if (id == userIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * 음성 권한 사용자가 존재하는지 확인합니다.
     * @return 음성 권한 사용자가 존재하면 true, 아니면 false
     */
    public boolean hasParticipants() {
        // True only for a non-empty list; an empty list is treated the same as no list at all.
        return roomData != null && roomData.audioUserIndexes != null && roomData.audioUserIndexes.size() > 0;
    }

    /**
     * 음성 권한 사용자에게 음성 권한을 토글합니다
     *
     * @param fromIndex 이전 사용자 인덱스
     * @param toIndex 새로운 사용자 인덱스
     */
    public void switchAudioUser(int fromIndex, int toIndex) {
        if (!hasParticipants()) {
            return; // 아무 작업도 하지 않음
        }

        boolean fromContains = containsUser(fromIndex);
        boolean toContains = containsUser(toIndex);
        ConfUser fromUser = null, toUser = null;

        // Acts only when exactly one of the two indexes is in the audio list; if both or neither
        // are, nothing is sent.
        if (fromContains != toContains) {
            // toUser is the one outside the list and fromUser the one inside it, whatever the
            // argument order; a missing video cell leaves the user null.
            toUser = (activity.ui.videoGrid.cells.get(fromContains ? toIndex : fromIndex) != null)
                    ? activity.ui.videoGrid.cells.get(fromContains ? toIndex : fromIndex).user
                    : null;
            fromUser = (activity.ui.videoGrid.cells.get(fromContains ? fromIndex : toIndex) != null)
                    ? activity.ui.videoGrid.cells.get(fromContains ? fromIndex : toIndex).user
                    : null;
        }

        if (toUser != null) {
            // The passed index is always the one already in the list, so containsUser inside
            // autoGrantAudio can succeed.
            autoGrantAudio(toUser, fromContains ? fromIndex : toIndex);
        }

        if (fromUser != null) {
            confirmAudioRequest(fromUser);
        }
    }
    /**
     * 사용자의 음성 권한 옵션을 전송합니다.
     *
     * @param user 전환할 사용자 객체
     */
    public void sendAudioRequest(ConfUser user) {
        if (!hasParticipants())
            return;

        // Sends the inverse of the user's spotlight state, toggling it; user must not be null.
        activity.guestManager.sendMulticast(
                32768,
                !user.isSpotlight(),
                3,
                0,
                user.getUserIndex()
        );
    }

    public void sendAudioOption(boolean bool, int[] ids)
    {
        if (!hasParticipants())
            return;

        activity.guestManager.applyMulticastState(
                32768,
                bool,
                3,
                0,
                ids
        );
    }

    /**
     * 조건이 맞으면 음성 권한을 자동으로 부여합니다.
     *
     * @param toUser 음성 권한을 받을 사용자 객체
     * @param newUserIndex 새로 음성 권한을 가진 사용자의 인덱스
     */
    public void autoGrantAudio(ConfUser toUser, int newUserIndex) {
        if (!hasParticipants())
            return;

        // All four must hold: auto grant on, not myself, the index is in the audio list, and the
        // user is spotlighted.
        if (
            !(activity.penRoomManager.autoAudioGrant &&
            toUser.isNotMyInfo() &&
            containsUser(newUserIndex) &&
            toUser.isSpotlight())
        )
            return;

        sendAudioOption(
            true, new int [] {toUser.getUserIndex()}
        );
    }

    /**
     * 음성 권한이 있는 사용자에게, 자신에게 음성권한을 사용하겠는지 물어봅니다.
     *
     * @param toUser 음성 권한을 받을 사용자 객체
     */
    public void confirmAudioRequest(ConfUser toUser) {
        if (!hasParticipants())
            return;

        // Asks only for another user who is not spotlighted.
        if (!(toUser.isNotMyInfo() &&
                !toUser.isSpotlight()))
            return;

        // Copied before the dialog so the callback uses the index as it was when asked.
        int uidx = toUser.getUserIndex();
        // 다이얼로그를 띄워 음성 권한 전환 확인
        activity.showDialog(
                String.format(
                        activity.getString(R.string.LANG_USER_RECV_AUDIO_CONFIRM),
                        toUser.getUserName()
                ),
                NoOpClickListener.INSTANCE,
                (DialogInterface dialog) -> {
                    // Only the yes button sends the option, with false; the no button does
                    // nothing.
                    sendAudioOption(
                            false, new int [] {uidx}
                    );
                }
        ).setMessageTexts(
                activity.getString(R.string.LANG_YES),
                activity.getString(R.string.LANG_NO)
        );
    }
}
