/*
 * Gson model of a lock result: success, lock type, lock state, agenda number and the locking user.
 */
package app.conference;

import com.google.gson.annotations.SerializedName;

public class LockInfo {

    @SerializedName("isOK")
    public boolean isOk;

    @SerializedName("lockType")
    public int lockType;

    /**
     * isLock is an int, not a boolean like isOk.
     */
    @SerializedName("isLock")
    public int isLock;

    @SerializedName("agendaNo")
    public int agendaNo;

    @SerializedName("lockUserIndex")
    public int lockUserIndex;
}
