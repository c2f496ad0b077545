/*
 * Holds the room's users keyed by user index, the index holding each role, and each group's
 * speaker index. It reads the owning activity for its current user, sort settings, permission
 * checks and video layout. Role and speaker lookups resolve the stored index through the members
 * map, so a holder who has left yields null. setSpeaker and clearSpeaker also refresh the
 * activity's list or authority UI. getSortedMembers filters one group, sorts it by the board
 * settings, then moves role holders to the front.
 */
package app.room.members;

import android.annotation.SuppressLint;

import app.conf.user.ConfUser;
import app.model.UserRole;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.statusbar.UserPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.bodanote.R;

public class RoomMemberList {

    private final Map<Integer, ConfUser> members;
    /**
     * One index per role, so setRoleId replaces any earlier holder. A user may appear under
     * several roles.
     */
    private final Map<UserRole, Integer> roleIds;
    /**
     * Group number mapped to that group's speaker user index.
     */
    public final Map<Integer, Integer> speakerIds;
    private final A300_ConfRoomActivity activity;

    @SuppressLint("UseSparseArrays")
    RoomMemberList(A300_ConfRoomActivity activity) {
        this.members = new HashMap<>();
        this.roleIds = new HashMap<>();
        this.speakerIds = new HashMap<>();
        this.activity = activity;
    }

    public ConfUser removeMember(int id) {
        return members.remove(id);
    }

    public void setRoleId(UserRole role, int targetIndex) {
        roleIds.put(role, targetIndex);
    }

    public void setSpeaker(int groupNo, int userIndex) {
        // Clearing the old speaker first also refreshes his authority UI if he is this device's
        // user. He is then no longer shown as speaker.
        if (speakerIds.containsKey(groupNo)) {
            int speakerIndex = speakerIds.get(groupNo);
            clearSpeaker(groupNo, speakerIndex);
        }
        speakerIds.put(groupNo, userIndex);

        if (activity.getMyUser() != null && activity.getMyUser().getUserIndex() == userIndex) {
            activity.showToastThrottled(activity.getString(R.string.LANG_GROUP_LEADER_MESSAGE));
            activity.refreshAuthUi();
        } else {
            activity.userListAdapter.notifyDataSetChanged();
        }
    }

    public Map<Integer, Integer> filterOthers(Map<Integer, Integer> allVideoUsers, Integer targetIndex) {
        // A null target builds a new map of every member but the activity's current user, each
        // index mapped to itself. The passed map is left unchanged. With members 1, 2, 3 and own
        // index 2, the result is {1=1, 3=3}. A non-null target empties the passed map in place and
        // leaves only that target.
        if (targetIndex == null) {
            int myIndex = activity.getMyUser().getUserIndex();
            allVideoUsers = members.entrySet().stream()
                    .filter(entry -> entry.getKey() != myIndex)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getKey));
        } else {
            allVideoUsers.clear();
            allVideoUsers.put(targetIndex, targetIndex);
        }
        return allVideoUsers;
    }

    public void removeRole(UserRole role) {
        roleIds.remove(role);
    }

    public void clearSpeaker(int groupNo, int userIndex) {
        // The entry is removed only if the group's recorded speaker is this user. A late clear for
        // a former speaker leaves the newer one in place. The list adapter is refreshed either
        // way.
        ConfUser speaker = findSpeaker(groupNo);
        if (speaker != null && speaker.getUserIndex() == userIndex) {
            speakerIds.remove(groupNo);

            if (activity.getMyUser() != null && activity.getMyUser().getUserIndex() == userIndex) {
                activity.refreshAuthUi();
            }
        }
        //스피커 UI 갱신
        activity.userListAdapter.notifyDataSetChanged();
    }

    public void addMember(ConfUser user) {
        members.put(user.getUserIndex(), user);
    }

    public int[] excludeIds(Integer... excludeIds) {
        // Indexes are matched with equals on the boxed values. The result follows HashMap order,
        // so members {1,2,3,4} minus (2,4) give 1 and 3 in map order.
        return members.entrySet().stream()
                .filter(entry -> !Arrays.stream(excludeIds).anyMatch(id -> id.equals(entry.getKey())))
                .mapToInt(Map.Entry::getKey)
                .toArray();
    }

    public List<ConfUser> getSortedMembers(int initialGroupNo, boolean isVideoOnly) {
        List<ConfUser> received = new ArrayList<>(members.values());
        List<ConfUser> answer = new ArrayList<>();
        //받은 리스트에서 groupNo가 initialGroupNo와 같은 경우에만 answer에 추가
        for (ConfUser user : received) {
            if (user.getGroupNo() == initialGroupNo) {
                if(isVideoOnly) {
                    // The video-only view keeps only users who pass this permission check.
                    if(activity.roomManager.hasPermission(user, 16399)) {
                        answer.add(user);
                    }
                } else {
                    answer.add(user);
                }
            }
        }

        if(answer.size() != 0) {
            // sortType 0 to 4 sort by user name, join time, channel, user type and note. Any other
            // value leaves the map's order.
            switch (activity.settings.board.sortType){
                case 0: {
                    if (!activity.settings.board.sortDescending) {
                        answer.sort((left, right) -> left.getUserName().compareTo(right.getUserName()));
                    } else {
                        answer.sort((left, right) -> right.getUserName().compareTo(left.getUserName()));
                    }
                    break;
                }
                case 1: {
                    if (!activity.settings.board.sortDescending) {
                        answer.sort((left, right) -> left.getJoinTime().compareTo(right.getJoinTime()));
                    } else {
                        answer.sort((left, right) -> right.getJoinTime().compareTo(left.getJoinTime()));
                    }
                    break;
                }
                case 2: {
                    if (!activity.settings.board.sortDescending) {
                        answer.sort((left, right) -> Integer.compare(left.getChannel(), right.getChannel()));
                    } else {
                        answer.sort((left, right) -> Integer.compare(right.getChannel(), left.getChannel()));
                    }
                    break;
                }
                case 3: {
                    if (!activity.settings.board.sortDescending) {
                        answer.sort((left, right) -> Integer.compare(left.getUserType(), right.getUserType()));
                    } else {
                        answer.sort((left, right) -> Integer.compare(right.getUserType(), left.getUserType()));
                    }
                    break;
                }
                case 4:
                    if (!activity.settings.board.sortDescending) {
                        answer.sort((left, right) -> left.getNote().compareTo(right.getNote()));
                    } else {
                        answer.sort((left, right) -> right.getNote().compareTo(left.getNote()));
                    }
                    break;
                default:
                    break;
            }

            // 역할별 사용자를 맨 앞으로 이동 (최종 순서: VIP, 진행자, 부진행자, 스피커, 발표자)
            ConfUser vip = null, chair = null, speaker = null, coChair = null, broadcast = null;
            // Each slot holds the last matching user. The else-if order means a role holder is not
            // also taken as speaker, and a speaker who is 발표자 counts as speaker.
            for (ConfUser user : answer) {
                UserRole role = getRole(user.getUserIndex());
                if(role == UserRole.VIP) vip = user;
                else if(role == UserRole.진행자) chair = user;
                else if(role == UserRole.부진행자) coChair = user;
                else if(isSpeakerOf(user)) speaker = user;
                else if(role == UserRole.발표자) broadcast = user;
            }

            // Each move inserts at index 0, so the last move ends up first. The moves run in
            // reverse of the final order, ending with VIP at the front.
            if(broadcast != null){
                answer.remove(broadcast);
                answer.add(0, broadcast);
            }
            if(speaker != null){
                answer.remove(speaker);
                answer.add(0, speaker);
            }
            if(coChair != null){
                answer.remove(coChair);
                answer.add(0, coChair);
            }
            if(chair != null){
                answer.remove(chair);
                answer.add(0, chair);
            }
            if(vip != null){
                answer.remove(vip);
                answer.add(0, vip);
            }

        }
        return answer;
    }

    public UserRole getRole(int userIndex) {
        // Roles are checked in this fixed order, so a user holding both 진행자 and VIP reports 진행자. A
        // user with no role gets 참석자, never NONE.
        if(hasRole(userIndex, UserRole.진행자)) {
            return UserRole.진행자;
        }
        else if(hasRole(userIndex, UserRole.부진행자)) {
            return UserRole.부진행자;
        }
        else if(hasRole(userIndex, UserRole.VIP)) {
            return UserRole.VIP;
        }
        else if(hasRole(userIndex, UserRole.발표자)) {
            return UserRole.발표자;
        }
        else {
            return UserRole.참석자;
        }
    }

    public ConfUser findByRoleKey(UserRole key) {
        if(roleIds.containsKey(key))
            return get(roleIds.get(key));
        else
            return null;
    }

    public ConfUser findSpeaker(int group) {
        // Returns null both when the group has no speaker and when the speaker is no longer a
        // member.
        if (speakerIds.containsKey(group) && speakerIds.get(group) != null)
            return get(speakerIds.get(group));
        return null;
    }

    public int getCount() {
        return members.size();
    }

    /**
     * The room's level as the custom buttons read it: the number of users in it, so 2 is this user
     * and one other.
     */
    public int getLevel() {
        return getCount();
    }

    public List<ConfUser> getAllMembers() {
        return new ArrayList<>(members.values());
    }

    public ConfUser get(int userIndex) {
        return members.get(userIndex);
    }

    public ConfUser findByName(String name) {
        ConfUser result = null;
        for (Map.Entry<Integer, ConfUser> entry : members.entrySet()) {
            int key = entry.getKey();
            ConfUser value = entry.getValue();
            if(value.getUserId().equals(name)){
                result = value;
                break;
            }
        }
        return result;
    }

    public ConfUser findByKeyAndType(int key, int type) {
        ConfUser result = null;
        for (Map.Entry<Integer, ConfUser> entry : members.entrySet()) {
            int keyIndex = entry.getKey();
            ConfUser value = entry.getValue();
            // key is compared with the user's current channel, and type with the group number.
            if(value.getGroupNo() == type && value.getCurrentChannel() == key){
                result = value;
                break;
            }
        }
        return result;
    }

    public int countAbsent() {
        int absent = 0;
        Object[] array = members.keySet().toArray();
        for (int i = 0; i < array.length; i++) {
            ConfUser info = members.get(array[i]);
            // Counts members whose isHostType() returns false.
            if (!info.isHostType()) {
                absent += 1;
            }
        }
        return absent;
    }

    public List<ConfUser> getPresenters() {
        List<ConfUser> announces = new ArrayList<>(members.values());
        List<ConfUser> answer = new ArrayList<>();
        for (ConfUser user : announces) {
            // Takes every member other than the own user that passes the same permission check as
            // the video-only filter.
            if (user.isNotMyInfo()) {
                if(activity.roomManager.hasPermission(user, 16399)) {
                    answer.add(user);
                }
            }
        }
        return answer;
    }

    public boolean hasFlag(int userIndex, int flag) {
        ConfUser user = members.get(userIndex);
        // Both flag checks give false for an unknown index. They differ only in calling
        // hasAuthority versus hasExactAuthority.
        if(user == null) return false;
        else return user.hasAuthority(flag);
    }

    public boolean hasExtraFlag(int userIndex, int flag) {
        ConfUser user = members.get(userIndex);
        if(user == null) return false;
        else return user.hasExactAuthority(flag);
    }

    public boolean isUserInPosition(ConfUser user) {
        int currentChannel = user.getCurrentChannel();
        int channelIdx = currentChannel;

        try{
            // In layout mode 0 the channel is replaced by its position in the current layout. In
            // other modes the raw channel is compared with visibleCount.
            if(activity.layoutMode == 0) {
                // 레이아웃에서 찾지 못하면 65535
                channelIdx = 65535;
                UserPosition[] positions = activity.videoLayoutManager
                        .getLayout(activity.videoLayoutManager.layoutIndex).positions;
                // With channel 7 at position 2 and visibleCount 4, channelIdx becomes 2 and the
                // result is true. An absent channel keeps 65535.
                for (UserPosition userPosition : positions) {
                    if (userPosition.channel == currentChannel) {
                        channelIdx = userPosition.position;
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            Logger.logException(RoomMemberList.class.getName(), "getUserPosition", e);
        }

        return channelIdx < activity.videoLayoutManager.visibleCount;
    }

    public boolean hasRole(int userIndex, UserRole role) {
        // False when no one holds the role.
        return roleIds.containsKey(role) && userIndex == roleIds.get(role);
    }

    // The callers' names for the lookups above.
    public ConfUser findUser(int userIndex) { return get(userIndex); }
    public ConfUser findByIndex(int userIndex) { return get(userIndex); }
    public ConfUser getByIndex(int userIndex) { return get(userIndex); }
    public List<ConfUser> getUsers() { return getAllMembers(); }
    public ConfUser findByRole(UserRole role) { return findByRoleKey(role); }
    public UserRole getRoleOf(int userIndex) { return getRole(userIndex); }
    public boolean isInLayout(ConfUser user) { return isUserInPosition(user); }
    /** Every member but the two given, e.g. the users a pen share between them leaves out. */
    public int[] buildTargetKey(int userIndex, int otherIndex) { return excludeIds(userIndex, otherIndex); }
    public Map<Integer, Integer> updateShareTargets(Map<Integer, Integer> targets, Integer targetIndex) { return filterOthers(targets, targetIndex); }

    public boolean isSpeakerOf(ConfUser user) {
        if(user == null) return false;
        // Only the speaker of the user's own group is compared, by user index.
        ConfUser speaker = findSpeaker(user.getGroupNo());
        if (speaker == null) return false;
        else return speaker.getUserIndex() == user.getUserIndex();
    }
}
