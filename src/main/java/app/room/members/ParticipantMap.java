/*
 * Keeps one room's seat entries, keyed by level, each holding a user bound by update and role,
 * display name and remark set by assign. Binding or moving a user also sets that user's channel
 * from the level and roomId. swap moves entries between levels and exchanges their roles. remove,
 * clear and clearRole strip the user or the role data, and drop an entry once it holds neither.
 * Each key is kept equal to its entry's getLevel().
 */
package app.room.members;

import android.annotation.SuppressLint;

import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.model.UserRole;

import java.util.HashMap;
import java.util.Map;

public class ParticipantMap {

    /**
     * resetEntry removes entries by st.getLevel(), so swap and update must keep each key equal to
     * its entry's level.
     */
    private Map<Integer, ConfStatus> participants;
    /**
     * Passed with the level to setChannelByGroup each time a user is bound to or moved to a level.
     */
    private int roomId;

    @SuppressLint("UseSparseArrays")
    ParticipantMap(int roomId) {
        this.participants = new HashMap<>();
        this.roomId = roomId;
    }

    /** 역할·표시이름·비고 정리. ST 가 user 없이 고아로 남으면 map 에서 제거 */
    private void resetEntry(ConfStatus st) {
        // An entry that still has a user keeps its slot and loses only its role data. One without
        // a user would be left empty, so it is dropped from the map.
        if (st == null) return;
        st.setMode(UserRole.NONE);
        st.setDisplayName(null);
        st.setRemark(null);
        if (st.getUser() == null) {
            participants.remove(st.getLevel());
        }
    }

    public void update(int level, ConfUser user) {
        // An existing entry keeps its role, name and remark. Only its user is replaced, and the
        // new user's channel is set from this level.
        ConfStatus st = participants.get(level);
        if (st == null) {
            st = new ConfStatus(level);
            st.setUser(user);
            st.getUser().setChannelByGroup(st.getLevel(), roomId);
            participants.put(level, st);
        } else {
            st.setUser(user);
            st.getUser().setChannelByGroup(st.getLevel(), roomId);
        }
    }

    public ConfStatus get(int level) {
        return participants.get(level);
    }

    public ConfStatus getSeat(int level) { return get(level); }

    public Map<Integer, ConfStatus> getParticipants() {
        return participants;
    }

    /**
     * user 가 있으면 userId 로 매칭, user 없는 엔트리는 displayName 으로 매칭
     */
    public ConfStatus findByName(String name) {
        // An entry with a user matches only on its user id, never on its display name. An entry
        // showing "A" with a user whose id is "b" is found by "b" only.
        for (ConfStatus entry : participants.values()) {
            if (entry.getUser() != null) {
                if (entry.getUser().getUserId().equals(name))
                    return entry;
            } else if (entry.getDisplayName() != null && entry.getDisplayName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public ConfStatus findSeat(UserRole role) { return findByRole(role); }

    public ConfStatus findByRole(UserRole role) {
        // Returns the first match in HashMap iteration order, not level order. If two entries
        // share a role, which one is returned is not fixed.
        ConfStatus result = null;
        for (Map.Entry<Integer, ConfStatus> entry : participants.entrySet()) {
            int key = entry.getKey();
            ConfStatus value = entry.getValue();
            if (value.getMode() == role){
                result = value;
                break;
            }
        }
        return result;
    }

    public void swap(int level1, int level2) {
        // When level1 is empty, the entry at level2 simply moves to level1 with its role data.
        if(!participants.containsKey(level1)){
            ConfStatus st = participants.remove(level2);
            st.setLevel(level1);
            if (st.getUser() != null) {
                st.getUser().setChannelByGroup(level1, roomId);
            }
            participants.put(st.getLevel(), st);
        }
        else {
            ConfStatus st = participants.remove(level1);
            st.setLevel(level2);
            if (st.getUser() != null) {
                st.getUser().setChannelByGroup(level2, roomId);
            }
            if(participants.containsKey(level2)){
                ConfStatus st2 = participants.get(level2);

                // The roles are exchanged, so each level keeps its role while the entries move.
                // With level1=3 (NONE) and level2=5 (VIP, name "A"), the old level-3 entry ends at
                // 5 as VIP named "A". The old level-5 entry ends at 3 as NONE with its name
                // cleared.
                UserRole role1 = st.getMode();
                UserRole role2 = st2.getMode();
                st2.setLevel(level1);
                if (st2.getUser() != null) {
                    st2.getUser().setChannelByGroup(level1, roomId);
                }
                st2.setMode(role1);
                st.setMode(role2);
                if(st2.getDisplayName() != null){
                    st.setDisplayName(st2.getDisplayName());
                    if(role1 == UserRole.NONE){
                        st2.setDisplayName(null);
                    }
                }
                if(st2.getRemark() != null){
                    st.setRemark(st2.getRemark());
                    if(role1 == UserRole.NONE){
                        st2.setRemark(null);
                    }
                }
                // st2 goes to level1, freed by the earlier remove. st then replaces st2's old
                // mapping at level2.
                participants.put(st2.getLevel(), st2);
            }
            participants.put(st.getLevel(), st);
        }
    }

    /**
     *   isNone() 이면 ST 를 맵에서 제거하고, 아니면 user 참조만 제거.
     */
    public void remove(int level) {
        ConfStatus st = participants.get(level);
        if (st == null) return;

        // An entry that still carries a role keeps its slot for the next user.
        if (st.isNone()) {
            participants.remove(level);
        } else {
            st.setUser(null);
        }
    }

    public void clearNamesForRole(UserRole role) {
        // NONE and 참석자 are not single-holder roles, so there is no one holder whose names could be
        // cleared.
        if(role == UserRole.NONE || role == UserRole.참석자) return;
        ConfStatus st = findByRole(role);
        if(st != null){
            st.setDisplayName(null);
            st.setRemark(null);
        }
    }

    public void assign(int level, UserRole role, String name, String remark) {
        // The previous holder is reset before the write, so a role is held at one level at a time.
        // For NONE and 참석자, the previous entry is found by name instead.
        if(role == UserRole.NONE || role == UserRole.참석자) {
            ConfStatus st = findByName(name);
            resetEntry(st);
        } else {
            ConfStatus st = findByRole(role);
            resetEntry(st);
        }

        // Looked up only after the reset, because resetEntry may have removed a user-less entry at
        // this same level. A fresh entry is then made.
        ConfStatus st = participants.get(level);
        if(st == null)
            st = new ConfStatus(level);

        st.setMode(role);
        st.setDisplayName(name);
        st.setRemark(remark);

        participants.put(level, st);
    }

    public void clear(int level) {
        ConfStatus st = participants.get(level);
        resetEntry(st);
    }

    public void clearRole(UserRole role) {
        ConfStatus st = findByRole(role);
        resetEntry(st);
    }

    /**
     * Bounds are inclusive: 64 values, so 1024 and 1087 are true while 1023 and 1088 are false.
     */
    public static boolean isSpecialId(int channelIdx) {
        return 1024 <= channelIdx && channelIdx <= 1087;
    }
}
