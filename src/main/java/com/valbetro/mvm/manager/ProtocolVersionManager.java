package com.valbetro.mvm.manager;

/**
 * 프로토콜 버전을 관리하는 클래스 입니다.
 */
public class ProtocolVersionManager {

    /**
     * Lazy singleton without synchronization; all six version fields start at 0 until set.
     */
    private static ProtocolVersionManager instance;

    public static ProtocolVersionManager getInstance() {
        if (instance == null)
            instance = new ProtocolVersionManager();
        return instance;
    }

    public int libMajor;
    public int libMinor;

    public int cpsMajor;
    public int cpsMinor;

    public int roomMajor;
    public int roomMinor;

    /**
     * The conference server's protocol version as one number, spec and revision joined: spec 71
     * with revision 4 gives 714 (7.1.4).
     */
    public int getProtocolVersion() {
        return cpsMajor * 10 + cpsMinor;
    }

    @Override
    public String toString() {
        // Each pair prints as "major.minor", e.g. 2 and 1 give "2.1".
        return
                "\n"
                        + "=== MvProtocolVersionManager ===" + "\n"
                        + "===== libVersion : " + libMajor + "." + libMinor + "\n"
                        + "===== cpsVersion : " + cpsMajor + "." + cpsMinor + "\n"
                        + "===== roomVersion : " + roomMajor + "." + roomMinor + "\n";
    }
}
