/*
 * Runs the conference room timer. It parses the server's timer definitions, shows a dialog to pick
 * one and start, pause or stop it, sends those choices to the server, and reacts to the state the
 * server reports. parseTimerOptions fills timersByName and nameByIndex. applyTimerSetting stores
 * the active index and duration in static fields. onTimerStateChanged looks the timer up by that
 * index, applies its start or end bits, and toggles the dialog buttons. AppConfig.lastStatus keeps
 * the previous state, so a resume is handled differently from a fresh start.
 */
package com.valbetro.mvm.manager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.core.AppConfig;
import app.media.ShmvUtil;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.timer.TimerDialog;
import com.valbetro.mvm.activity.R2.timer.TimerSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 회의방의 타이머를 관리하는 매니저 클래스입니다.
 * 이 클래스는 회의 중 사용되는 타이머의 생성, 업데이트, 종료 및 설정 적용 등의 기능을 담당합니다.
 */
public class RoomTimerManager {

    // Activity 인스턴스
    private final A300_ConfRoomActivity activity;
    // 타이머 뷰
    public TimerDialog timerView;
    // 사용 가능한 타이머 데이터 및 관련 정보
    public static int timerDuration, timerIndex, timerFlag;
    /**
     * Definitions are keyed by name, so a later definition with the same name replaces the earlier
     * one.
     */
    public Map<String, RoomTimerData> timersByName = new HashMap<>();
    /**
     * Maps a server timer index to a name in timersByName; a lookup by index goes index to name to
     * definition.
     */
    public Map<Integer, String> nameByIndex = new HashMap<>();
    /**
     * Holds the last duration set for each timer index. It is written by putTimerValue and, on a
     * fresh start, by onTimerStateChanged.
     */
    Map<Integer, Integer> timerValues = new HashMap<>();
    ArrayList<String> timerNames = new ArrayList<>();
    /**
     * Set to the first parsed timer's name or to the spinner's choice; the start button sends this
     * timer.
     */
    String selectedTimerName = "";
    /**
     * The timer whose start and end bits onTimerStateChanged applies; it stays null until options
     * are parsed.
     */
    private RoomTimerData currentTimer = null;

    public RoomTimerManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        timerView = new TimerDialog(activity);
    }

    public RoomTimerData getCurrentTimer() {
        return currentTimer;
    }

    /**
     * 주어진 인덱스에 해당하는 타이머 데이터를 가져옵니다.
     *
     * @param idx 타이머 인덱스
     * @return 해당 인덱스의 타이머 데이터, 없으면 null
     */
    public RoomTimerData getTimerByIndex(int idx) {
        if (timersByName == null) return null;

        // Both lookups must succeed; an unknown index, or a name without a definition, gives null.
        if (nameByIndex.containsKey(idx))
            if (timersByName.containsKey(nameByIndex.get(idx)))
                return timersByName.get(nameByIndex.get(idx));

        return null;
    }

    /**
     * 타이머 설정을 적용합니다.
     *
     * @param setStr 타이머 설정 문자열
     */
    public void applyTimerSetting(String setStr) {
        // Expects "index,duration", e.g. "2,300" sets timerIndex 2 and timerDuration 300. With
        // fewer than two parts, both statics keep their old values. A bad second number leaves
        // timerIndex already updated and the duration unchanged.
        String[] mods = setStr.split(",");
        if (mods.length >= 2) {
            try {
                timerIndex = Integer.parseInt(mods[0]);
                timerDuration = Integer.parseInt(mods[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        activity.logDebug("ROOM_TIMER_SET = " + setStr);

        // Becomes null if no parsed definition has this index.
        currentTimer = getTimerByIndex(timerIndex);
    }

    /**
     * 타이머 상태가 변경되었을 때 호출됩니다.
     *
     * @param timerStatus 타이머 상태
     */
    public void onTimerStateChanged(int timerStatus) {
        try {
            activity.logDebug("ROOM_TIMER_STATE = " + timerStatus);

            // Looks the timer up again, since the definitions may have been re-parsed after
            // applyTimerSetting.
            currentTimer = getTimerByIndex(timerIndex);

            // State codes match those sent by the dialog buttons: 0 stop, 1 start, 2 pause.
            switch (timerStatus) {
                case 0:
                    // endBit bit 1 switches device 1 off, and only when the current role is
                    // UserRole.발표자. Bit 2 sends external action 1 with argument 0. A null
                    // currentTimer throws here and the catch below swallows it, so the buttons are
                    // left unchanged.
                    if ((currentTimer.endBit & 1) == 1) {
                        if (activity.roomManager.getCurrentRole() == UserRole.발표자) {
                            activity.mediaControl.setDevice(1, false);
                        }
                    }

                    if ((currentTimer.endBit & 2) == 2)
                        activity.mvLib.sendExtAction(1, 0, 0xffff, activity.roomManager.getCurrentUser().getUserIndex(), null, null);

                    ShmvUtil.setViewEnabled(timerView.pauseButton, false);
                    ShmvUtil.setViewEnabled(timerView.stopButton, false);
                    ShmvUtil.setViewEnabled(timerView.startButton, true);

                    activity.stateManager.stop();

                    break;
                case 1:
                    // startBit works like endBit: bit 1 switches device 1 on for that role and bit
                    // 2 sends external action 1 with argument 1. For example, startBit 3 does
                    // both.
                    if ((currentTimer.startBit & 1) == 1) {
                        if (activity.roomManager.getCurrentRole() == UserRole.발표자)
                            activity.mediaControl.setDevice(1, true);
                    }

                    if ((currentTimer.startBit & 2) == 2)
                        activity.mvLib.sendExtAction(1, 1, 0xffff, activity.roomManager.getCurrentUser().getUserIndex(), null, null);

                    // 새로 시작된 타이머인 경우에 한해서 타이머 처리를 수행
                    if (AppConfig.lastStatus == 0) {
                        // When the previous state was pause (2), setTime is skipped and start() is
                        // called on whatever time stateManager already holds.
                        timerValues.put(timerIndex, timerDuration);
                        activity.stateManager.setTime(timerDuration);
                    }

                    ShmvUtil.setViewEnabled(timerView.pauseButton, true);
                    ShmvUtil.setViewEnabled(timerView.stopButton, true);
                    ShmvUtil.setViewEnabled(timerView.startButton, false);

                    activity.stateManager.start();

                    break;

                case 2:
                    ShmvUtil.setViewEnabled(timerView.pauseButton, false);
                    ShmvUtil.setViewEnabled(timerView.stopButton, false);
                    ShmvUtil.setViewEnabled(timerView.startButton, true);

                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the switch threw, so the next call compares against this state; the
        // secondary menu buttons are refreshed every time.
        AppConfig.lastStatus = timerStatus;
        activity.ui.secondaryMenu.customMenu.refreshAllButtons();
    }

    /**
     * 타이머 옵션을 파싱하여 데이터를 추출합니다.
     *
     * @param options 타이머 옵션 문자열
     */
    public void parseTimerOptions(String options) {
        // A null string leaves the existing definitions as they are; any other string clears both
        // maps before parsing.
        if (options == null)
            return;

        activity.logDebug("setRoomTimerOption = " + options);

        // Timers are separated by '|' and each timer's fields by commas, e.g.
        // "1,Short,300|2,Long,600" gives two timers with indexes 1 and 2.
        String[] timerInfoStrs = options.split("\\|");

        timersByName.clear();
        nameByIndex.clear();

        for (String str : timerInfoStrs) {
            RoomTimerData data = new RoomTimerData(str);

            // Only when no timer is current does the first parsed one become current and selected.
            // A re-parse keeps the old currentTimer object even though the maps were cleared.
            if (currentTimer == null) {
                currentTimer = data;
                selectedTimerName = currentTimer.name;
            }

            timersByName.put(data.name, data);
            nameByIndex.put(data.index, data.name);

            activity.logDebug(data.toString());
        }
    }


    /**
     * 특정 인덱스에 대한 타이머 상태를 설정하고 UI에 반영합니다.
     *
     * @param idx 타이머 인덱스
     * @param seconds    타이머 제한 시간 (초 단위)
     */
    public void putTimerValue(int idx, int seconds) {
        timerValues.put(idx, seconds);
        activity.stateManager.setTime(seconds);
    }

    /**
     * 타이머 작업을 수행합니다.
     *
     * @param state 타이머 인덱스나 상태 값
     */
    public void onTimerOptionSelected(int state) {
        // A start is dropped completely, with nothing sent, while lastStatus is already 1. Every
        // other state, including unknown ones, is sent with option 4163 after the buttons are
        // toggled.
        switch (state) {
            case 1:
                if (AppConfig.lastStatus == 1)
                    return;

                String name = selectedTimerName;

                if (timersByName.size() != 0) {
                    if (timersByName.containsKey(name)) {
                        RoomTimerData timer = timersByName.get(name);

                        // Sends "index,timeMillis", e.g. "2,300", under option 4162, but only if
                        // the selected name has a definition. The buttons are toggled either way.
                        String timerInfo = timer.index +
                                "," +
                                timer.timeMillis;

                        activity.mvLib.sendConfOptionStr(4162, timerInfo);
                    }
                }

                ShmvUtil.setViewEnabled(timerView.pauseButton, true);
                ShmvUtil.setViewEnabled(timerView.stopButton, true);
                ShmvUtil.setViewEnabled(timerView.startButton, false);
                break;
            case 2:
                ShmvUtil.setViewEnabled(timerView.pauseButton, false);
                ShmvUtil.setViewEnabled(timerView.stopButton, false);
                ShmvUtil.setViewEnabled(timerView.startButton, true);
                break;

            case 0: // stop
                ShmvUtil.setViewEnabled(timerView.pauseButton, false);
                ShmvUtil.setViewEnabled(timerView.stopButton, false);
                ShmvUtil.setViewEnabled(timerView.startButton, true);
                break;
        }
        activity.mvLib.sendConfOption(4163, state);
    }

    /**
     * 타이머 옵션을 선택할 수 있는 대화상자를 표시합니다.
     */
    public void showTimerOptionDialog() {
        timerNames.clear();

        for (String key : timersByName.keySet()) {
            timerNames.add(timersByName.get(key).name);
        }

        // Orders names by their timer index, so the spinner follows index order rather than
        // HashMap order.
        Collections.sort(timerNames, (s1, s2) -> {
            if (timersByName.get(s1).index > timersByName.get(s2).index) {
                return 1;
            } else if (timersByName.get(s1).index < timersByName.get(s2).index) {
                return -1;
            } else {
                return 0;
            }
        });

        TimerSpinnerAdapter spinnerAdapter = new TimerSpinnerAdapter(activity,
                timerNames);

        // Each button sends its state code and closes the dialog; all listeners are set again on
        // every showing.
        timerView.setStartListener(v -> {
            onTimerOptionSelected(1);
            timerView.dismiss();
        });
        timerView.setPauseListener(pauseBtn -> {
            onTimerOptionSelected(2);
            timerView.dismiss();
        });
        timerView.setStopListener(v -> {
            onTimerOptionSelected(0);
            timerView.dismiss();
        });


        timerView.setSpinnerAdapter(spinnerAdapter);
        timerView.setSpinnerListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = timerNames.get(position);
                if (timersByName.containsKey(name)) {

                    selectedTimerName = name;
                    RoomTimerData data = timersByName.get(selectedTimerName);

                    // Integer division by 60, so a timeMillis of 600 shows as "10" and 90 shows as
                    // "1".
                    String t = data.timeMillis / 60 + "";

                    EditText lengthInput = timerView.inputEdit;
                    if (lengthInput != null)
                        lengthInput.setText(t);
                    timerView.pauseButton.setVisibility(data.startAlertEnabled ? View.VISIBLE : View.GONE);
                    timerView.stopButton.setVisibility(data.pauseAlertEnabled ? View.VISIBLE : View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        timerView.show();
    }

    /**
     * 타이머 데이터를 저장하는 클래스입니다.
     */
    public static class RoomTimerData {

        public int index, timeMillis;
        public String name, endNotifyMsg, startNotifyMsg, pauseNotifyMsg,
                reminderMsg;
        public int endBit, startBit, pauseBit;
        public int reminderMillis;
        public boolean startAlertEnabled, pauseAlertEnabled;

        /**
         * Fields come from a comma list in the order index, name, timeMillis, endNotifyMsg,
         * endBit, startNotifyMsg, startBit, pauseNotifyMsg, pauseBit, reminderMsg, reminderMillis,
         * startAlertEnabled, pauseAlertEnabled. Empty or missing fields keep the Java defaults. A
         * non-numeric number field ends parsing at that point, e.g. "1,A,x,msg" keeps timeMillis 0
         * and endNotifyMsg null.
         */
        public RoomTimerData(String str) {
            String data[] = str.split(",");

            try {
                if (data.length > 0 && !data[0].isEmpty())
                    index = Integer.parseInt(data[0]);

                if (data.length > 1 && !data[1].isEmpty())
                    name = data[1];

                if (data.length > 2 && !data[2].isEmpty())
                    timeMillis = Integer.parseInt(data[2]);

                if (data.length > 3 && !data[3].isEmpty())
                    endNotifyMsg = data[3];

                if (data.length > 4 && !data[4].isEmpty())
                    endBit = Integer.parseInt(data[4]);

                if (data.length > 5 && !data[5].isEmpty())
                    startNotifyMsg = data[5];

                if (data.length > 6 && !data[6].isEmpty())
                    startBit = Integer.parseInt(data[6]);

                if (data.length > 7 && !data[7].isEmpty())
                    pauseNotifyMsg = data[7];

                if (data.length > 8 && !data[8].isEmpty())
                    pauseBit = Integer.parseInt(data[8]);

                if (data.length > 9 && !data[9].isEmpty())
                    reminderMsg = data[9];

                if (data.length > 10 && !data[10].isEmpty())
                    reminderMillis = Integer.parseInt(data[10]);

                // A flag is true only for the exact text "1".
                if (data.length > 11 && !data[11].isEmpty())
                    startAlertEnabled = data[11].equals("1");

                if (data.length > 12 && !data[12].isEmpty())
                    pauseAlertEnabled = data[12].equals("1");

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "RoomTimerData [" +
                    " index = " + index +
                    " name = " + name +
                    " timeMillis = " + timeMillis +
                    " endNotifyMsg = " + endNotifyMsg +
                    " endBit = " + endBit +
                    " startNotifyMsg = " + startNotifyMsg +
                    " startBit = " + startBit +
                    " pauseNotiftMsg = " + pauseNotifyMsg +
                    " pauseBit = " + pauseBit +
                    " reminderMsg = " + reminderMsg +
                    " reminderMillis = " + reminderMillis +
                    " ]";
        }
    }
}
