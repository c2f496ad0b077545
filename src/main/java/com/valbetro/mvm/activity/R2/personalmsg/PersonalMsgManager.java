/*
 * Keeps one personal message dialog and one message history per user, both keyed by user index.
 * Histories live in messagesByTarget apart from the dialogs, so a dialog created again for the
 * same user reuses the earlier list. showDialog creates or reuses the dialog and appends any
 * incoming text. It shows the dialog only when no personal dialog holds input focus and the main
 * dialog is hidden; otherwise the dialog stays registered without being shown.
 */
package com.valbetro.mvm.activity.R2.personalmsg;

import android.util.ArrayMap;

import app.core.AppConfig;

import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PersonalMsgManager {
    private final ArrayMap<Integer, PersonalMsgDialog> dialogs = new ArrayMap<>(); // PersonalMsgDialog 목록
    private final HashMap<Integer, List<ChatMessage>> messagesByTarget = new HashMap<>(); // 해당 유저의 개인 메시지 저장
    /**
     * Set through setVisibleDialog by the input focus listener in PersonalMsgDialog.
     */
    private PersonalMsgDialog visibleDialog; // 팝업으로 나오는 개인 메시지창. 하나의 개인 메시지창만 차지한다.
    private final A300_ConfRoomActivity activity;
    
    public PersonalMsgManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }
    
    // 해당 유저의 메시지 데이터를 삭제한다
    public void clearMessages(ConfUser user) {
        if (user == null) {
            return;
        }
        // Null is ignored. A dialog that is still open keeps its reference to the removed list,
        // while the next getMessages call creates a new one.
        messagesByTarget.remove(user.getUserIndex());
    }
    
    // 해당 유저의 메시지 데이터를 리턴한다
    public List<ChatMessage> getMessages(ConfUser user) {
        // Creates the list on first use and stores it, so each call for the same user returns the
        // same list.
        List<ChatMessage> list = messagesByTarget.get(user.getUserIndex());
        if (list == null) {
            list = new ArrayList<>();
            messagesByTarget.put(user.getUserIndex(), list);
        }
        return list;
    }
    
    // 모든 개인 메시지창을 화면에 나타낸다
    public void showAll() {
        if (dialogs.size() == 0) {
            return;
        }
        for (PersonalMsgDialog item : dialogs.values()) {
            if (item != null) {
                item.show();
            }
        }
    }
    
    // 개인 메시지창을 화면에서 제거한다
    public void dismissDialog(ConfUser user) {
        // Dismisses the dialog and forgets it; removeDialog only forgets it without dismissing.
        if (dialogs.containsKey(user.getUserIndex())) {
            PersonalMsgDialog dialog = dialogs.get(user.getUserIndex());
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialogs.remove(user.getUserIndex());
            }
        }
    }
    
    // 개인 메시지창을 제거한다
    public void removeDialog(ConfUser user) {
        if (user != null) {
            dialogs.remove(user.getUserIndex());
        }
    }
    
    // 개인 메시지창을 보여진다고 설정한다. 현재 화면에 보여지고 있는 개인 메시지창은 한개이다.
    public void setVisibleDialog(PersonalMsgDialog dlg) {
        this.visibleDialog = dlg;
    }
    
    // 개인 메시지창을 화면에 나타나게 한다
    public void showDialog(ConfUser target, String msg) {
        PersonalMsgDialog dialog;
        if (dialogs.containsKey(target.getUserIndex())) {
            dialog = dialogs.get(target.getUserIndex());
        } else {
            dialog = new PersonalMsgDialog(activity, target, getMessages(target));
            dialogs.put(target.getUserIndex(), dialog);
        }
        // Covers a key that is present but mapped to a null dialog.
        if (dialog == null) {
            return;
        }
        // root is set once onCreate has run, so incoming text is stored even if the dialog is not
        // shown below.
        if (dialog.root != null && StringUtils.isNotEmpty(msg)) {
            dialog.addMessage(false, msg);
        }
        // Only one personal dialog may hold focus at a time; while one does, or while the main
        // dialog is up, new messages are kept without popping up a window.
        if (visibleDialog == null && !activity.ui.mainDialog.isShowing()) {
            if (dialog.root != null) {
                dialog.root.bringToFront();
            }
            if (!dialog.isShowing()) {
                // 개인메시지 오면 팝업 되기 전에 수신음 발생
                if (StringUtils.isNotEmpty(msg) && AppConfig.testMode) {
                    activity.playAudioFile(activity.settings.config.newMessageSound);
                }
                dialog.show();
            }
        } else {
            dialogs.put(target.getUserIndex(), dialog);
        }
    }
}
