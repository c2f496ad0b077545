/*
 * Passes call-state reports from the RTP call layer on to MvLibManager's listener, which it reads
 * through the synthetic accessor. Reports are dropped when no listener is set.
 */
package com.valbetro.mvlib;

import java.util.ArrayList;

import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;

/**
 * MvLibManager
 * 수신한 통화 상태를 MvLibManager 의 리스너로 전달
 */
class MvLibManager$6 implements IRtpCallStateListener {
    final MvLibManager this$0;

    MvLibManager$6(MvLibManager this$0) {
        this.this$0 = this$0;
    }

    public void onRecvCallState(ArrayList<CallAudioStatus> audioInfos, ArrayList<CallVideoStatus> videoInfos, ArrayList<CallAppStatus> appInfos) {
        // The null check keeps a report that arrives while the listener is null from throwing.
        if (MvLibManager.access$1100(this$0) != null)
            MvLibManager.access$1100(this$0).onRecvCallState(audioInfos, videoInfos, appInfos);
    }
}
