/*
 * Holds the state of one conference participant: identity, role type, channel placement,
 * permissions, device states and join outcome. The @SerializedName annotations name the JSON keys
 * Gson uses for those fields; the remaining fields are kept through setters. Permissions are three
 * booleans that can also be read or written as a packed bit mask. Device states live in a per-user
 * UserDeviceInfo map, and the active channel depends on whether the user is in group 0.
 */
package app.conf.user;

import app.media.ShmvUtil;
import app.model.IntStats;
import app.auth.UserAuthInfo;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ConfUser {
        @SerializedName("userID")
        private String userId;
        @SerializedName("userIndex")
        private int userIndex;
        @SerializedName("channel")
        private int channel;
        @SerializedName("userType")
        private int userType;
        @SerializedName("userStatus")
        private int userStatus;
        @SerializedName("isEnter")
        private boolean entered;
        @SerializedName("isRejoin")
        private boolean rejoined;
        @SerializedName("userName")
        private String userName;
        @SerializedName("userAlias")
        private String userAlias;
        private boolean canVideo;
        private boolean canSpeak;
        private boolean canShare;
        private boolean screenShare;
        @SerializedName("clientType")
        private int clientType;
        @SerializedName("audioState")
        private int audioState;
        @SerializedName("videoState")
        private int videoState;
        @SerializedName("groupNo")
        private int groupNo;
        @SerializedName("groupChannel")
        private int groupChannel;
        @SerializedName("secondVideoState")
        private int secondVideoState;
        @SerializedName("userTypeName")
        private String userTypeName;
        @SerializedName("joinTime")
        private String joinTime;
        @SerializedName("isMyInfo")
        private boolean myInfo;
        private boolean presider;
        private int selectedState;
        private UserAuthInfo baseAuth;
        @SerializedName("avatarOn")
        private boolean avatarOn;
        private boolean canRecord;
        @SerializedName("departNo")
        private int departNo;
        @SerializedName("language")
        private int language;
        /**
         * Public and mutable; the copy constructor gives the copy this same instance, so the two
         * users share one sample history.
         */
        public ValueWindow volumeWindow;
        @SerializedName("isJoinConfirmRequired")
        private boolean isJoinConfirmRequired;
        @SerializedName("authInfo")
        public JSONObject authInfo;
        public boolean selected;
        public boolean pinned;
        private boolean locked;
        private boolean spotlight;
        private boolean pending;
        private boolean recording;
        private boolean handUp;
        @SerializedName("score")
        private int score;
        @SerializedName("avatarFileID")
        private long avatarFileId;
        /**
         * Starts at 65535, and setUserStatus puts it back to 65535 whenever the new status is
         * anything but 6; only setMask stores other values.
         */
        private int mask;
        /**
         * Final and created empty for each instance, so the copy constructor cannot carry device
         * states over; every device on a copy reads as unrecorded (state 2).
         */
        private final UserDeviceInfo deviceInfo;
        private JoinResult joinResult;
        /**
         * Stays null until setStats is called; the getStat getters return 0 instead of
         * dereferencing it.
         */
        private IntStats stats;
        private String note;

    /**
     * Only ACCEPT makes isAccepted true; INVALID_VALUE is the value before any result is set.
     */
    public enum JoinResult {
        INVALID_VALUE,
        ACCEPT,
        DEFER,
        REJECT,
        FACE2FACE;
    }

    /**
     * Explicit defaults: all permission and status flags off, mask 65535, join result
     * INVALID_VALUE, an empty note, and a fresh auth object, volume window and device map.
     */
    public ConfUser() {
        this.note = "";
        this.volumeWindow = new ValueWindow();
        this.deviceInfo = new UserDeviceInfo();
        this.pending = false;
        this.recording = false;
        this.locked = false;
        this.spotlight = false;
        this.canSpeak = false;
        this.canVideo = false;
        this.canShare = false;
        this.handUp = false;
        this.canRecord = false;
        this.selected = false;
        this.pinned = false;
        this.mask = 65535;
        this.joinResult = JoinResult.INVALID_VALUE;
        this.baseAuth = new UserAuthInfo();
    }

    /**
     * Resets everything to the no-argument defaults first, then overwrites a subset from the
     * source. These are not carried over: the speak, video, share and record permissions; the
     * locked, spotlight, pending, recording, hand-up, selected and pinned flags; mask, note, stats
     * and device states; department number, language, the join-confirmation flag and authInfo.
     * baseAuth and volumeWindow are assigned by reference, so the copy and the source share those
     * objects.
     */
    public ConfUser(final ConfUser confUser) {
        this.note = "";
        this.volumeWindow = new ValueWindow();
        this.deviceInfo = new UserDeviceInfo();
        this.pending = false;
        this.recording = false;
        this.locked = false;
        this.spotlight = false;
        this.canSpeak = false;
        this.canVideo = false;
        this.canShare = false;
        this.handUp = false;
        this.canRecord = false;
        this.selected = false;
        this.pinned = false;
        this.mask = 65535;
        this.joinResult = JoinResult.INVALID_VALUE;
        this.baseAuth = new UserAuthInfo();
        this.userIndex = confUser.userIndex;
        this.channel = confUser.channel;
        this.userType = confUser.userType;
        // Copied directly rather than through setUserStatus, so the mask keeps 65535 even when the
        // source status is 6.
        this.userStatus = confUser.userStatus;
        this.entered = confUser.entered;
        this.rejoined = confUser.rejoined;
        this.userId = confUser.userId;
        this.userName = confUser.userName;
        this.userAlias = confUser.userAlias;
        this.screenShare = confUser.screenShare;
        this.clientType = confUser.clientType;
        this.audioState = confUser.audioState;
        this.videoState = confUser.videoState;
        this.secondVideoState = confUser.secondVideoState;
        this.userTypeName = confUser.userTypeName;
        this.joinTime = confUser.joinTime;
        this.myInfo = confUser.myInfo;
        this.presider = confUser.presider;
        this.selectedState = confUser.selectedState;
        this.baseAuth = confUser.baseAuth;
        this.volumeWindow = confUser.volumeWindow;
        this.score = confUser.score;
        this.avatarFileId = confUser.avatarFileId;
        this.avatarOn = confUser.avatarOn;
        this.groupNo = confUser.groupNo;
        this.groupChannel = confUser.groupChannel;
        this.joinResult = confUser.joinResult;
    }

    /**
     * Packs the permissions as bit 0 speak, bit 1 video and bit 2 share. For example, speak and
     * share on with video off gives 1 + 0 + 4 = 5.
     */
    public int getPermissionBits() {
        return (this.canSpeak ? 1 : 0) + 0 + ((this.canVideo ? 1 : 0) << 1) + ((this.canShare ? 1 : 0) << 2);
    }

    /**
     * The inverse of getPermissionBits, ignoring bits above bit 2. For example, 13 (binary 1101)
     * sets speak and share and clears video.
     */
    public void setPermissionBits(final int n) {
        this.canSpeak = ((n & 0x1) == 0x1);
        this.canVideo = ((n & 0x2) == 0x2);
        this.canShare = ((n & 0x4) == 0x4);
    }

    public void clearPermissionFlags() {
        this.canSpeak = false;
        this.canVideo = false;
        this.canShare = false;
    }

    public void setSpotlight(final boolean spotlight) {
        this.spotlight = spotlight;
    }

    public void setPending(final boolean pending) {
        this.pending = pending;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * Covers types 2 through 5 inclusive. The host types 4 and 5 tested by isHostType fall inside
     * this range, so every host type is also a presenter type.
     */
    public boolean isPresenterType() {
        return this.userType >= 2 && this.userType <= 5;
    }

    public boolean isPresenter() { return isPresenterType(); }

    /** The member's department number ("departNo"). */
    public int getMemberId() { return this.departNo; }

    /** The language the user takes part in (compared with AppSettings.getLanguage). */
    public int getLanguage() { return this.language; }

    public boolean isHostType() {
        return this.userType == 4 || this.userType == 5;
    }

    public boolean isAdvancedUser() { return (this.userType > 10); }

    /**
     * Client types 3, 4, 5 and 6 count as room clients; any other value, including 0, does not.
     */
    public boolean isRoomClient() {
        return this.clientType == 3 || this.clientType == 4 || this.clientType == 5 || this.clientType == 6;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * ShmvUtil.toUnsigned runs on every read, as well as on the write that setAvatarFileId
     * performs.
     */
    public long getAvatarFileId() {
        return ShmvUtil.toUnsigned(this.avatarFileId);
    }

    public int getGroupChannel() { return this.groupChannel; }

    public void setGroupChannel(int groupChannel) { this.groupChannel = groupChannel; }

    public String getUserId() {
        return this.userId;
    }

    public int getUserIndex() {
        return this.userIndex;
    }

    public int getChannel() {
        return this.channel;
    }
    /**
     * Group number 0 selects channel and any other group number selects groupChannel. For example,
     * groupNo 2, channel 5 and groupChannel 1 give 1.
     */
    public int getCurrentChannel() {
        return this.groupNo == 0 ? this.channel : this.groupChannel;
    }
    /** The seat the user takes in their current group: the same value as getCurrentChannel. */
    public int getCurrentSeat() { return getCurrentChannel(); }
    public int getVideoIndex() { return getCurrentChannel(); }
    /**
     * Makes the same choice as getCurrentChannel, but uses the caller's group number n instead of
     * this user's groupNo. It reads the field that setChannelByGroup writes for the same group
     * number.
     */
    public int getChannelInGroup(final int n) {
        return (n == 0) ? this.channel : this.groupChannel;
    }

    public int getUserType() {
        return this.userType;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserTypeName() {
        return this.userTypeName;
    }

    public int getVideoState() {
        return this.videoState;
    }

    public int getSecondVideoState() {
        return this.secondVideoState;
    }

    public boolean isEntered() {
        return this.entered;
    }

    public boolean isRejoined() {
        return this.rejoined;
    }

    public boolean isMyInfo() {
        return this.myInfo;
    }

    public boolean isNotMyInfo() { return !myInfo; }

    /**
     * Delegates to baseAuth, which setBaseAuth can replace. If baseAuth is set to null, this
     * method and hasExactAuthority throw NullPointerException.
     */
    public boolean hasAuthority(final int n) {
        return this.baseAuth.hasAuthFlag(n);
    }

    public boolean hasExactAuthority(final int n) {
        return this.baseAuth.hasAuthBits(n);
    }

    public UserAuthInfo getBaseAuth() {
        return this.baseAuth;
    }

    public void setBaseAuth(final UserAuthInfo baseAuth) {
        this.baseAuth = baseAuth;
    }

    public void setStats(final IntStats stats) {
        this.stats = stats;
    }

    /**
     * Each getStat getter reads one IntStats field. Each falls back to 0 while stats is null,
     * which is the default and also the state of any copy.
     */
    public int getStatA() {
        return (this.stats == null) ? 0 : this.stats.first;
    }

    public int getStatB() {
        return (this.stats == null) ? 0 : this.stats.second;
    }

    public int getStatC() {
        return (this.stats == null) ? 0 : this.stats.third;
    }

    public int getStatD() {
        return (this.stats == null) ? 0 : this.stats.fourth;
    }

    public int getStatE() {
        return (this.stats == null) ? 0 : this.stats.fifth;
    }

    public int getStatF() {
        return (this.stats == null) ? 0 : this.stats.sixth;
    }

    public int getStatG() {
        return (this.stats == null) ? 0 : this.stats.seventh;
    }

    public String getJoinTime() {
        return this.joinTime;
    }

    public int getAudioState() {
        return this.audioState;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setChannel(final int channel) {
        this.channel = channel;
    }

    /**
     * n is the channel value and n2 the group number: group 0 writes channel and any other group
     * writes groupChannel. For example, setChannelByGroup(3, 1) leaves channel alone and sets
     * groupChannel to 3.
     */
    public void setChannelByGroup(final int n, final int n2) {
        if (n2 == 0) {
            this.channel = n;
        }
        else {
            this.groupChannel = n;
        }
    }

    public boolean isScreenShare() {
        return this.screenShare;
    }

    /**
     * The assignment sits inside the condition, so userStatus is stored in every case. Any status
     * other than 6 resets the mask to 65535, while 6 (the value isDisconnected tests) keeps
     * whatever mask was set before.
     */
    public void setUserStatus(final int userStatus) {
        if ((this.userStatus = userStatus) != 6) {
            this.mask = 65535;
        }
    }

    public void setJoinTime(final String joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Returns the stored state, or 2 for a device type never recorded; the device checks below all
     * build on this value.
     */
    public int getDeviceState(final int n) {
        return this.deviceInfo.getState(n);
    }

    public int getMask() {
        return this.mask;
    }

    public void setMask(final int mask) {
        this.mask = mask;
    }

    /**
     * Overwrites an existing entry for the type instead of refusing it, after logging an error.
     */
    public void setDeviceInfo(final int n, final int n2) {
        this.deviceInfo.putDevice(n, n2);
    }

    /**
     * Only a stored 0 counts as off, so an unrecorded device (state 2) is not reported as muted.
     * Devices 0, 1 and 2 are read here for mic, camera and screen.
     */
    public boolean isMicMuted() {
        return this.deviceInfo.isDeviceOff(0);
    }

    public boolean isCamMuted() {
        return this.deviceInfo.isDeviceOff(1);
    }

    public boolean isScreenMuted() {
        return this.deviceInfo.isDeviceOff(2);
    }

    /**
     * With b false this is a plain camera-off check; with b true the camera must be off and b2
     * must also be true. For example, b true and b2 false return false even when the camera is
     * off.
     */
    public boolean isCamMutedCheck(final boolean b, final boolean b2) {
        final boolean deviceOff = this.deviceInfo.isDeviceOff(1);
        return b ? (b2 && deviceOff) : deviceOff;
    }

    public boolean isHandUp() {
        return this.handUp;
    }

    public void setHandUp(final boolean handUp) {
        this.handUp = handUp;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    /**
     * State 0 means disabled, 1 enabled and 2 unrecorded. isDeviceKnown is true for any state
     * except 2, including values other than 0 and 1.
     */
    public boolean isDeviceDisabled(final int n) {
        return this.deviceInfo.getState(n) == 0;
    }

    public boolean isDeviceKnown(final int n) {
        return this.deviceInfo.getState(n) != 2;
    }

    public boolean isDeviceEnabled(final int n) {
        return this.deviceInfo.getState(n) == 1;
    }

    public boolean hasMode(final int n) { return isDeviceEnabled(n); }

    public boolean isMicEnabled() { return isDeviceEnabled(1); }

    /** Records a device (0 camera, 1 mic, 2 speaker) switched off (muted 1) or on (muted 0). */
    public void setDeviceMuted(final int n, final int muted) {
        // muted 1 stores state 0 and any other value stores 1, so muted 2 still counts as on. The
        // change flag returned by updateDeviceInfo is discarded.
        updateDeviceInfo(n, muted == 1 ? 0 : 1);
    }

    /** The camera and the mic can't be switched while the presider rejects them (locked, spotlight). */
    public boolean isDeviceControllable(final int n) {
        // Device 0 is controllable unless the user is locked, device 1 unless spotlight is on, and
        // any other device number is always controllable.
        return n == 0 ? !isLocked() : n != 1 || !isSpotlight();
    }

    /**
     * Stores the state even when the type was never recorded, and returns true when the stored
     * value changed; UserDeviceInfo.updateDevice covers the first-insert case.
     */
    public boolean updateDeviceInfo(final int n, final int n2) {
        return this.deviceInfo.updateDevice(n, n2);
    }

    public boolean isLocked() {
        return this.locked;
    }

    /** A locked user's video is rejected, as the user list's camera icon shows. */
    public boolean isCameraBlocked() { return isLocked(); }

    public boolean isSpotlight() {
        return this.spotlight;
    }

    public boolean canSpeak() {
        return this.canSpeak;
    }

    public boolean canVideo() {
        return this.canVideo;
    }

    public boolean canShare() {
        return this.canShare;
    }

    public boolean canRecord() {
        return this.canRecord;
    }

    public boolean isAccepted() {
        return this.joinResult == JoinResult.ACCEPT;
    }

    public boolean isNotAccepted() {
        return !isAccepted();
    }

    /** The server holds the user for the presider's approval. */
    public boolean isJoinConfirmRequired() {
        return this.isJoinConfirmRequired;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public void setRecording(final boolean recording) {
        this.recording = recording;
    }

    public JoinResult getJoinResult() { return joinResult; }

    public void setJoinResult(JoinResult joinResult) { this.joinResult = joinResult; }

    public boolean isDefaultGroup() { return groupNo == 0; }

    public boolean isInGroup() { return !isDefaultGroup(); }

    public boolean isAvatarOn() {
        return this.avatarOn;
    }

    public void setAvatarOn(final boolean avatarOn) {
        this.avatarOn = avatarOn;
    }

    public void setNote(String note) { this.note = note; }

    public void setAvatarFileId(final long n) {
        this.avatarFileId = ShmvUtil.toUnsigned(n);
    }

    public int getClientType() { return this.clientType; }

    public int getGroupNo() { return this.groupNo; }

    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public boolean isDisconnected() { return userStatus == 6; }
    public void setGroupNo(int groupNo) { this.groupNo = groupNo;}
    public void setCanVideo(boolean canVideo) { this.canVideo = canVideo; }
    public void setCanShare(boolean canShare) { this.canShare = canShare; }
    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }
    public void setCanRecordFlag(boolean canRecord) { this.canRecord = canRecord; }

    @Override
    public String toString() {
        // Includes the device map through UserDeviceInfo.toString, but leaves out the permission
        // flags, mask, note, stats, department number and language.
        return new StringBuilder("ConfUser{userIndex=").append(this.userIndex).append(", channel=").append(this.channel).append(", userType=").append(this.userType).append(", isEnter=").append(this.entered).append(", isRejoin=").append(this.rejoined).append(", userID='").append(this.userId).append('\'').append(", userName='").append(this.userName).append('\'').append(", userAlias='").append(this.userAlias).append('\'').append(", isScreenShare=").append(this.screenShare).append(", clientType=").append(this.clientType).append(", audioState=").append(this.audioState).append(", videoState=").append(this.videoState).append(", groupNo=").append(this.groupNo).append(", groupChannel=").append(this.groupChannel).append(", secondVideoState=").append(this.secondVideoState).append(", joinTime='").append(this.joinTime).append('\'').append(", isMyInfo=").append(this.myInfo).append(", isPresider=").append(this.presider).append(", selectedState=").append(this.selectedState).append(", mBaseAuth=").append(this.baseAuth).append(", mUserDeviceInfo=").append(this.deviceInfo).append(", score=").append(this.score).append(
                '}').toString();
    }
}
