package com.valbetro.mvm.activity.R2.message;

import android.util.SparseArray;
import android.view.Gravity;

import app.logging.AppLogger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.LinkedList;

/**
 * 메시지 박스 공통 담당
 */
public class MessageBoxManager {

    /** 다이얼로그 컨테이너 */
    private final SparseArray<SimpleMessageBoxDialog> dialogsById = new SparseArray<>();
    /** 보류 메시지박스 큐 */
    private final LinkedList<SimpleMessageBoxDialog> pendingQueue = new LinkedList<>();
    /** 메시지 박스 보류 처리 플래그 */
    public boolean deferred = false;
    /** 액티비티 */
    private final A300_ConfRoomActivity activity;

    /**
     * 새로운 메시지가 표시 될때는 기존 메세지를 닫지 않고 새로운 메세지를 중첩 표시
     * 같은 메세지가 표시 되는 경우에는 재표시 하지 않음.
     */
    public MessageBoxManager(A300_ConfRoomActivity a) {
        activity = a;
    }


    /**
     *  메시지박스 정보 리스트 생성
     * @param infos  메시지 설정 정보 셋딩
     */
    public void loadInfos(String infos) {
        // Input takes entries split by "|" and fields split by ","; an entry with fewer than 5
        // fields is skipped, e.g. "7,3,0,1,x" gives id 7, a 3 s auto hide, no overlap and the
        // checkbox.
        if(infos == null)
            return;

        LinkedList<MessageBoxInfo> configs = new LinkedList<>();
        String[] infoStringArray = infos.split("\\|");
        for (String s : infoStringArray) {
            String[] infoStringSplit = s.split(",");

            if (infoStringSplit.length < 5)
                continue;

            MessageBoxInfo config = new MessageBoxInfo();
            try {
                config.messageId = Integer.parseInt(infoStringSplit[0]);
                config.autoHideSec = Integer.parseInt(infoStringSplit[1]);
                config.overlap = (Integer.parseInt(infoStringSplit[2]) == 1);
                config.showNeverSeeAgainBtn = (Integer.parseInt(infoStringSplit[3]) == 1);
            } catch (NumberFormatException e) {
                AppLogger.logWarningWithException("NumberFormatException", e); // 설정 값 int 변환 불가
                // One bad number drops only that entry.
                config = null;
            }

            if(config != null)
                configs.add(config);
        }

        for(MessageBoxInfo config : configs) {
            SimpleMessageBoxDialog dialog = new SimpleMessageBoxDialog(activity);
            dialog.setInfo(config);
            // A later entry with the same id replaces the earlier dialog.
            dialogsById.put(config.messageId, dialog);
        }
    }


    /**
     * 기본 메시지 박스 표시 - 버튼 하나(「OK」)
     * @param infoId    메시지 ID
     * @param text      메시지 문구
     * @param listener  버튼을 눌렀을 때 호출할 리스너
     */
    public void showMessage(int infoId, String text, MessageBoxButton.ButtonListener listener) {

        showMessageWithButtons(infoId, text, listener, null, null);
    }

    /**
     * 기본 메시지 박스 표시
     * @param infoId        메시지 ID
     * @param text          메시지 문구
     * @param positive      첫 번째 버튼 클릭시 호출할 리스너
     * @param negative      [선택 사항] 두 번째 버튼 클릭시 호출할 리스너
     * @param neutral       사용되지 않음
     */
    public void showMessageWithButtons(int infoId,
                                       String text,
                                       MessageBoxButton.ButtonListener positive,
                                       MessageBoxButton.ButtonListener negative,
                                       MessageBoxButton.ButtonListener neutral) {
        if (text == null)
            return;

        // Unknown ids fall back to id 0, and if that is not loaded either, a new dialog with
        // overlap on is made.
        SimpleMessageBoxDialog dialog = dialogsById.get(infoId);
        // infoId가 등록되어 있지 않으면 ID가 0인 다이얼로그를 불러옴.
        if (dialog == null)
            dialog = dialogsById.get(0);

        // ID가 0인 다이얼로그도 등록되어 있지 않으면 중첩표시가 가능한 다이얼로그 생성
        if (dialog == null) {

            dialog = new SimpleMessageBoxDialog(activity);

            MessageBoxInfo info = new MessageBoxInfo();

            info.messageId = 0;
            info.autoHideSec = 0;   // 자동 숨김 시간 0초 == 수동으로 닫기
            info.overlap = true;    // 다이얼로그를 중첩 표시
            info.showNeverSeeAgainBtn = false;

            dialog.setInfo(info);
        }

        // 중첩 표시가 허용되는 다이얼로그인 경우
        // 전역의 dialogsById 싱글톤 객체를 사용하게 되면 동시에 여러개의 창을 띄울 수 없으므로
        // 중첩 표시가 허용된 경우에 대하여 새로운 다이얼로그 객체 생성
        if (dialog.getInfo().overlap) {

            // Overlapping messages share the same info object, so dontShowAgain and the timer
            // settings apply to all copies.
            MessageBoxInfo info = dialog.getInfo();
            dialog = new SimpleMessageBoxDialog(activity);
            dialog.setInfo(info);
        }

        // 해당 다이얼로그 설정 값에 따라 결정된 기존 표시된 다이얼로그 에러 상태 중첩을 허용하지 않고
        // 이미 표시되었으면 더 이상 진행 하지 않음.
        if (!dialog.getInfo().overlap && dialog.displayed)
            return;

        dialog.setup(text, positive, negative, null);
        // Set before any queueing, so a queued dialog already blocks a repeat of its id.
        dialog.displayed = true;

        if (infoId == 900) {
            dialog.messageText.setGravity(Gravity.START);
        }

        // 보류 중이면 큐에 넣고, 보류가 풀린 뒤 showNextQueued()에서 표시함.
        if (deferred)
            pendingQueue.add(dialog);
        else
            dialog.show();
    }

    public void showNextQueued() {
        if (pendingQueue.size() == 0)
            return;

        // Takes the oldest held dialog first.
        pendingQueue.removeFirst().show();
    }
}
