/*
 * Holds one group's id, display name and three monitoring switches, and packs the switches into a
 * bit mask: voice 0x01, video 0x02, chat 0x04.
 */
package app.room.members;

/**
 * 그룹별 모니터링 정보
 */
public class MonitorGroup {

    public int groupId;

    public String name;

    public boolean voiceMonitored = false;

    public boolean videoMonitored = false;

    public boolean chatMonitored = false;

    public MonitorGroup(int groupId, String groupName) {
        this.groupId = groupId;
        this.name = groupName;
    }

    public int getMonitoringState() { return getMonitorFlags(); }

    /**
     * Example: voice and chat on with video off gives 0x01 | 0x04 = 0x05.
     */
    public int getMonitorFlags() {
        int monitorGroupFlags = 0x00;

        if (voiceMonitored) {
            monitorGroupFlags |= 0x01;
        }
        if (videoMonitored) {
            monitorGroupFlags |= 0x02;
        }
        if (chatMonitored) {
            monitorGroupFlags |= 0x04;
        }

        return monitorGroupFlags;
    }

}
