/*
 * Keeps the conference room's member state for the room activity: the member list, per-group seat
 * maps with group 0 as the main group, monitor-group settings and role and group permission sets.
 * Server-driven calls such as registerUser, removeUser, changeRole, changeUserGroup and
 * applyUserEvent update the lists and seat maps and then mostly call refreshGroupView, which
 * rebuilds and redraws the video grid only when the changed group is the one this client shows.
 * Permission checks combine per-user flags with the sets in rolePermissions keyed by role.
 * createGroups has to run before the calls that look up groups by number, because those calls
 * dereference the lookup result without a null check. The seat value 65535 means "no seat" and,
 * passed to refreshGroupView, a full redraw.
 */
package app.room.members;

import android.annotation.SuppressLint;

import app.dialog.SelectListDialog;
import app.dialog.SelectListDialog.OnItemClickListener;
import app.dialog.SelectListDialog.SelectListItem;
import app.conference.RoomInfo;
import app.conference.UserInfo;
import app.model.MediaShareDetail;
import app.model.UserRole;
import app.auth.UserAuthInfo;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.activity.R2.statusbar.VideoCell;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class RoomManager {

    public RoomInfo mediaSession;
    private String subject;
    /**
     * Set by registerUser when the registered user is this client's own; it stays null until then.
     */
    private ConfUser currentUser;
    /**
     * The value 2 marks a private room, as isPrivateRoom reads it.
     */
    private int roomType;
    private String roomId;
    /** 현재 사용자가 특정 주의 역할을 가질 때 특정 권한셋을 갖는 정보 */
    private Map<UserRole, UserAuthInfo> rolePermissions;
    /** 모니터그룹 */
    public Map<Integer, MonitorGroup> groupInfos;
    /** 접속한 사용자 목록 */
    public RoomMemberList participants;
    /** The same list as participants, under the callers' name. */
    public RoomMemberList users;
    /** The same list again as the room's state, whose level is how many users are in the room. */
    public RoomMemberList roomState;
    /**
     * Unlike the three fields above, this is a separate RoomMemberList instance.
     */
    public RoomMemberList attendees;
    /** 모니터링 그룹. 메인 그룹을 0번 그룹으로 관리한다. */
    public Map<Integer, ParticipantMap> groups;
    /** 그룹별 권한 셋 */
    private Map<Integer, UserAuthInfo> groupPermissions;
    public String displayTitle;
    public String statusText = "";

    public A300_ConfRoomActivity activity;

    @SuppressLint("UseSparseArrays")
    public RoomManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        groupInfos = new HashMap<>();
        // The chained assignment makes participants, users and roomState one shared instance, so a
        // member added through any of them is seen through all three.
        participants = users = roomState = new RoomMemberList(this.activity);
        attendees = new RoomMemberList(this.activity);
        groups = new HashMap<>();
        rolePermissions = new HashMap<>();
        groupPermissions = new HashMap<>();
    }

    /**
     * Rebuilds the grid from the given group's seats and redraws it when that group is the one
     * this client shows. This throws if groupId has no map in groups.
     */
    private void refreshGroupView(int seat, int groupId) {
        // The grid of a finishing activity is left alone.
        if (activity.isFinishing()) {
            return;
        }

        // This local map of seat to status shadows the participants field for the rest of the
        // method.
        Map<Integer, ConfStatus> participants = groups.get(groupId)
                .getParticipants();

        // 좌석별 사용자 상태를 셋팅한다.
        for (ConfStatus status : participants.values()) {
            // The hand-up state is copied for every group, including groups not on screen, so user
            // state stays current even when nothing is redrawn.
            if (status.getUser() != null) {
                status.getUser().setHandUp(status.isSet());
            }
        }

        // Groups other than the one this client shows stop here, after their users' state is
        // updated.
        if (groupId != activity.getMyUserLevel()) {
            return;
        }

        VideoGrid grid = activity.ui.videoGrid;

        // The grid is given a reference to the group's live map.
        grid.users = participants;

        // Every cell is reset, so a seat that is missing from the map clears its cell instead of
        // keeping an earlier user.
        for (Map.Entry<Integer, VideoCell> item : grid.cells.entrySet()) {
            int seatIndex = item.getKey();
            VideoCell cell = item.getValue();

            if (participants.containsKey(seatIndex)) {
                cell.participant = participants.get(seatIndex);
                cell.user = participants.get(seatIndex).getUser();
            } else {
                cell.participant = null;
                cell.user = null;
            }
        }

        // 65535: 좌석 미지정, 전체 갱신
        if (seat == 65535) {
            activity.ui.videoGrid.refreshAll();
        } else {
            // Any seat value other than 65535 redraws only that seat's cell.
            activity.ui.videoGrid.updateCell(seat);
        }
    }

    /**
     * 참석자(또는 관리자)가 현재 상태에 따라 접근절한이 있는지 확인한다.
     *
     * @param currentUserIndex
     * @param groupId    부진행자 구분에 필요
     * @param accessCode
     */
    private boolean hasPermission(int currentUserIndex, int groupId, int accessCode) {
        // A per-user flag grants the right outright, before any role lookup.
        if (participants.hasFlag(currentUserIndex, accessCode)) {
            return true;
        }

        // 이 코드가 좀 장황해 보이지만, 3가지 조건에서 사용가능여부를 확인한다.
        // 참석자가 가진 역할에 권한여부 확인
        UserRole role = participants.getRole(currentUserIndex);
        // A role without an entry stored by putRolePermission grants nothing at this step.
        UserAuthInfo authInfo = rolePermissions.get(role);

        // 사용자의 역할에 지정된 권한이 있으면 사용가능
        if (authInfo != null && authInfo.hasAuthFlag(accessCode)) {
            return true;
        }
        // 다른 역할이면서 발표자 역할도 갖고 있으면 발표자 권한 사용
        if (role != UserRole.발표자 && participants.hasRole(currentUserIndex, UserRole.발표자)) {
            authInfo = rolePermissions.get(UserRole.발표자);
            if (authInfo != null && authInfo.hasAuthFlag(accessCode)) {
                return true;
            }
        }
        // 다자간 회의실에서, 현재 사용자가 부주자이면 지정된 권한 사용
        if (activity.roomManager.groupInfos.size() > 1) {
            ConfUser speaker = participants.findSpeaker(groupId);
            if (speaker != null && speaker.getUserIndex() == currentUserIndex) {
                authInfo = rolePermissions.get(UserRole.부진행자);
                if (authInfo != null && authInfo.hasAuthFlag(accessCode)) {
                    return true;
                }
            }
        }

        // False when none of the four checks grants the code.
        return false;
    }

    /**
     * 현재 로그인한 사용자가 참석자, 관리자역할을 갖지고 특정 권한이 있는지 반환한다.
     */
    public boolean currentUserCanAccess(int accessCode) {
        // This follows the same four steps as hasPermission for the current user, but it tests
        // hasExtraFlag and hasAuthBits instead of hasFlag and hasAuthFlag, so the two can answer
        // differently for the same code. Without a registered current user the answer is false.
        if (currentUser == null) {
            return false;
        }

        if (participants.hasExtraFlag(currentUser.getUserIndex(), accessCode)) {
            return true;
        }

        // 이 코드가 좀 장황해 보이지만, 3가지 조건에서 사용가능여부를 확인한다.
        // 참석자가 가진 역할에 권한여부 확인
        UserRole role = participants.getRole(currentUser.getUserIndex());
        UserAuthInfo authInfo = rolePermissions.get(role);

        // 사용자의 역할에 지정된 권한이 있으면 사용가능
        if (authInfo != null && authInfo.hasAuthBits(accessCode)) {
            return true;
        }
        // 다른 역할이면서 발표자 역할도 갖고 있으면 발표자 권한 사용
        if (role != UserRole.발표자 && participants.hasRole(currentUser.getUserIndex(), UserRole.발표자)) {
            authInfo = rolePermissions.get(UserRole.발표자);
            if (authInfo != null && authInfo.hasAuthBits(accessCode)) {
                return true;
            }
        }
        // 다자간 회의실에서, 현재 사용자가 부주자이면 지정된 권한 사용
        if (activity.roomManager.groupInfos.size() > 1) {
            ConfUser speaker = participants.findSpeaker(currentUser.getGroupNo());
            if (speaker != null && speaker.getUserIndex() == currentUser.getUserIndex()) {
                authInfo = rolePermissions.get(UserRole.부진행자);
                if (authInfo != null && authInfo.hasAuthBits(accessCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isCurrentUserModerator() {
        // currentUser is dereferenced without a check, so registerUser must have set it first.
        return isModeratorId(currentUser.getUserIndex());
    }

    public boolean isModeratorId(int userIndex) {
        // Every role other than 참석자 counts as moderator.
        return participants.getRole(userIndex) != UserRole.참석자;
    }

    public boolean isModeratorUser(ConfUser user) {
        if (user == null) {
            return false;
        }
        return isModeratorId(user.getUserIndex());
    }

    public void updateUserAttributes(ConfUser user, Map<Integer, Integer> updates) {
        // Each key and value pair goes to setDeviceInfo in turn; the list and the user's seat are
        // then redrawn once.
        for (Integer attrKey : updates.keySet()) {
            Integer value = updates.get(attrKey);
            user.setDeviceInfo(attrKey, value);
        }
        activity.userListAdapter.notifyDataSetChanged();
        refreshGroupView(user.getCurrentSeat(), user.getGroupNo());
    }

    public boolean isMonitoring(int seatIndex, int groupId) {
        ParticipantMap group = groups.get(groupId);
        // groupId must be a group made by createGroups. The result is true only when the seat has
        // a status whose isSet is true.
        return group.get(seatIndex) != null && group.get(seatIndex).isSet();
    }

    /**
     * 사용자 정보를 해제한다.
     */
    public ConfUser removeUser(int seat) {
        // The argument goes straight to removeMember; registerUser passes a user index here.
        ConfUser releasingUser = participants.removeMember(seat);
        if (releasingUser != null) {
            // A user in a sub-group is also taken out of it, and releaseUser resets the group
            // number to 0.
            if (!releasingUser.isDefaultGroup()) {
                releaseUser(releasingUser);
            }

            // 메인 그룹에서 삭제 수행
            groups.get(0).remove(releasingUser.getChannel());
            UserRole role = activity.roomManager.getRoleOfUser(releasingUser);
            // Seat names shown for the user's role are cleared in the main group, and the 발표자
            // names as well when that role is held in addition.
            groups.get(0).clearNamesForRole(role);
            if (role != UserRole.발표자 && activity.roomManager.participants.hasRole(releasingUser.getUserIndex(), UserRole.발표자)) {
                groups.get(0).clearNamesForRole(UserRole.발표자);
            }

            // After releaseUser the group number is 0, so in that case the main group is the one
            // redrawn.
            refreshGroupView(releasingUser.getCurrentSeat(), releasingUser.getGroupNo());
        }
        // The list is refreshed even when no member matched.
        activity.userListAdapter.notifyDataSetChanged();
        return releasingUser;
    }

    /**
     * 사용자를 모니터 그룹에서 해제한다.
     */
    public void releaseUser(ConfUser user) {
        // This must run before setGroupNo(0) below, because the lookup uses the user's current
        // group number and group channel.
        activity.roomManager.groups.get(user.getGroupNo()).remove(user.getGroupChannel());
        if (participants.isSpeakerOf(user)) {
            participants.clearSpeaker(user.getGroupNo(), user.getUserIndex());
        }
        user.setGroupNo(0);

        // Monitoring bits picked up from the sub-group through placeUserInGroup or
        // setGroupMonitoring are dropped.
        user.clearPermissionFlags();
        if (user.pinned) {
            // For a pinned user the pin button's click handler runs, the same as in
            // placeUserInGroup.
            activity.ui.pinButton.performClick();
        }

        if (user.isMyInfo()) {
            activity.ui.topMenu.updateTitle();
            // When this client's own user leaves the group, an active media share (state 2)
            // started by the current user is stopped, and the share state is reset to 0 with empty
            // details.
            if (activity.mediaShareState == 2
                    && activity.mediaShareInfo.userIndex == currentUser.getUserIndex()) {
                activity.mvLib.getRtpManager().stopMediaStream();
                activity.mediaShareState = 0;
                activity.mediaShareInfo = new MediaShareDetail();
            }
        }
    }

    /**
     * 모니터 그룹의 사용자 순서 변경한다.
     */
    public void changeUserGroup(ConfUser user, int newSeat, int groupId) {
        // groupId must exist. currentSeat is 65535 when the user has no seat in this group.
        ParticipantMap group = groups.get(groupId);
        int currentSeat = user.getChannelInGroup(groupId);
        // 65535: 좌석 미지정
        if (newSeat == 65535) {
            // Unseating: the user's channel in this group becomes 65535, the old seat's status is
            // removed from the map, and the user's video is released.
            ConfStatus currentStatus = group.get(currentSeat);
            user.setChannelByGroup(newSeat, groupId);
            if (currentStatus != null) {
                group.remove(currentSeat);
            }

            releaseStream(user);

            // Only the group this client shows needs a relayout.
            if (groupId == activity.getMyUserLevel()) {
                activity.ui.refreshLayout();
            }
        } else if (currentSeat == 65535) {
            // 좌석이 없던 사용자를 지정된 좌석에 배치한다.
            ConfStatus newGroupStatus = group.get(newSeat);
            // An empty seat, or a status with no user, is simply filled. Otherwise the occupant is
            // unseated to 65535 and its status object is reused for the new user.
            if (newGroupStatus == null || newGroupStatus.getUser() == null) {
                group.update(newSeat, user);
            } else {
                releaseStream(newGroupStatus.getUser());

                // 이전 좌석의 사용자 삭제하고
                newGroupStatus.getUser().setChannelByGroup(65535, groupId);
                // 새 사용자의 좌석을 지정하고
                user.setChannelByGroup(newSeat, groupId);
                // 좌석에 새 사용자를 둔다.
                newGroupStatus.setUser(user);
            }

            playStream(user,
                    user.getChannel());

            if (groupId == activity.getMyUserLevel()) {
                activity.ui.refreshLayout();
            }
        } else {
            // 이미 좌석을 갖고있는 참여자일때, 좌석이 변경되면 이동/교체 둘다
            // 실제로 보이는 동영상이 변화함으로 재생변화
            ConfStatus source = group.get(currentSeat);
            // If the user's recorded seat has no status, the destination's status becomes the
            // source and the seat numbers are kept. Otherwise the two numbers are swapped so that
            // newSeat names the origin and currentSeat the destination.
            if (source == null) {
                source = group.get(newSeat);
                if (source == null) {
                    // 원본, 타켓 둘다 잘못된 경우 그냥 무시한다.
                    return;
                }
            } else {
                // Example: moving from seat 2 to seat 5 leaves currentSeat = 5 and newSeat = 2 for
                // the steps below, and moveStream then refreshes both videos.
                int tempSeat = currentSeat;
                currentSeat = newSeat;
                newSeat = tempSeat;
            }

            moveStream(newSeat, currentSeat);

            // isNone decides between swapping the two statuses whole and moving only the users
            // between them.
            if (source.isNone()) { // 교체
                group.swap(newSeat, currentSeat);
            } else { // 이동
                ConfStatus target = group.get(currentSeat);
                if (target == null) { // 빈자리로 이동인 경우
                    // An empty destination gets a new ConfStatus. The user's channel is taken from
                    // its level, group.update stores the user at that seat, and the origin status
                    // keeps its slot with no user.
                    ConfStatus newTargetParticipant = new ConfStatus(currentSeat);
                    newTargetParticipant.setUser(source.getUser());
                    if (newTargetParticipant.getUser() != null) {
                        newTargetParticipant.getUser().setChannelByGroup(newTargetParticipant.getLevel(), groupId);
                    }
                    newTargetParticipant.setMode(UserRole.NONE);
                    group.update(currentSeat, newTargetParticipant.getUser());
                    source.setUser(null);
                } else { // 사용자 자리 교체인 경우
                    // Occupied destination: the two users trade statuses, and each one gets the
                    // channel of the status it now sits in.
                    ConfUser oldTargetUser = target.getUser();
                    target.setUser(source.getUser());
                    if (target.getUser() != null) {
                        target.getUser().setChannelByGroup(target.getLevel(), groupId);
                    }
                    source.setUser(oldTargetUser);
                    if (source.getUser() != null) {
                        source.getUser().setChannelByGroup(source.getLevel(), groupId);
                    }
                }
            }

            // After either kind of move, this redraws the whole grid of the group this client
            // shows, whichever group was changed.
            refreshGroupView(65535, activity.getMyUserLevel());
        }
    }

    /**
     * 사용자 정보를 추가한다.
     */
    public void addParticipant(UserInfo info) {
        // StringUtils.isEmpty treats null as empty, so a missing or empty userName falls back to
        // userId for the seat name.
        String name = StringUtils.isEmpty(info.userName) ? info.userId
                : info.userName;

        // Only the main group's seat at info.channel is assigned; no member-list entry is made
        // here.
        groups.get(0).assign(info.channel,
                info.getType(), info.userId, name);

        refreshGroupView(info.channel, 0);
    }

    public void createGroups(int maxGroup) {
        // Creates maxGroup + 1 groups numbered 0 to maxGroup; for example, maxGroup 3 gives 0
        // (main) and 1 to 3. HashMap.put replaces any existing entry with a fresh, empty
        // ParticipantMap.
        for (int i = 0; i <= maxGroup; i++) {
            groups.put(i, new ParticipantMap(i));

            // 목록 확장
            activity.ui.groupListView.expandGroup(i);

            String groupName;
            if (i == 0) {
                groupName = activity.getString(R.string.LANG_MAIN_GROUP);
            } else {
                // {그룹} #{그룹번호}
                groupName = activity.getString(R.string.LANG_GROUP)
                        + " #" + (i);
            }
            // A new MonitorGroup starts with all three switches off.
            MonitorGroup monitorGroup = new MonitorGroup(i, groupName);
            groupInfos.put(i, monitorGroup);
        }
    }

    /**
     * 그룹에 대한 모니터링 설정기록 및 사용자에게 설정된 정보를 업데이트한다
     */
    public void setGroupMonitoring(int groupId, int flags) {
        MonitorGroup monitorGroup = groupInfos.get(groupId);

        // For an unknown groupId no switches are stored, but the flags are still applied to that
        // group's members.
        if (monitorGroup != null) {
            monitorGroup.voiceMonitored = (flags & 0x01) == 0x01;
            monitorGroup.videoMonitored = (flags & 0x02) == 0x02;
            monitorGroup.chatMonitored = (flags & 0x04) == 0x04;
        }

        // 그룹 사용자에게 설정 반영
        List<ConfUser> sortedMembers = participants.getSortedMembers(groupId,
                false);
        for (ConfUser user : sortedMembers) {
            user.setPermissionBits(flags);
        }
    }

    /**
     * Starts (or stops) monitoring every group but the main one, voice, video and chat, and tells
     * the server; A300 stops it the same way when the host right is lost.
     */
    public void setGroupActive(boolean active) {
        // 0x07 is voice | video | chat in MonitorGroup's bit layout.
        int flags = active ? 0x07 : 0;
        for (int groupId : groupInfos.keySet()) {
            // Group 0, the main group, is never changed here.
            if (groupId == 0) {
                continue;
            }
            setGroupMonitoring(groupId, flags);
            // As in showGroupMonitorMenu, 65535 is passed as the first argument for a group-wide
            // setting; showPersonalMonitorMenu passes a user index there.
            activity.mvLib.sendMonitoringInfo(65535, groupId, flags, activity.getMyUser().getUserIndex());
        }
        activity.ui.refreshUi();
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void changeRole(int userIndex, UserRole changedRole) {
        // participants.get is keyed by user index here.
        ConfUser user = participants.get(userIndex);
        if (user == null) {
            // 해당 사용자가 없으면 무시
            return;
        }

        // 예전 주자를 신규 주자로 교체
        participants.setRoleId(changedRole, userIndex);
        // 최종 목록 반영
        ConfStatus status = groups.get(user.getGroupNo()).findByRole(changedRole);
        if (status != null) {
            status.setDisplayName(user.getUserId());
            status.setRemark(user.getUserName());
        }

        // 내 정보면 권한 UI 갱신
        if (user.isMyInfo()) {
            activity.refreshAuthUi();
        } else {
            activity.userListAdapter.notifyDataSetChanged();
        }

        // The redraw happens for both own and other users, after the list or auth UI update.
        refreshGroupView(user.getCurrentSeat(), user.getGroupNo());
    }

    public void setSubject(String subject) {
        this.subject = subject;
        // The title bar is rebuilt so that it shows the new subject.
        activity.ui.topMenu.updateTitle();
    }

    /**
     * 선택한 그룹에 대한 모니터링을 설정
     */
    public void showGroupMonitorMenu(MonitorGroup selectedMonitorGroup) {
        try {
            final MonitorGroup group = selectedMonitorGroup;

            LinkedList<SelectListItem> groupMenuItems = new LinkedList<SelectListItem>();

            // The item order is video, voice, chat, which is not the bit order (voice 0x01, video
            // 0x02, chat 0x04), so the handler maps position 0 to 0x02 and position 1 to 0x01.
            groupMenuItems.add(new SelectListItem(0, this.activity
                    .getString(R.string.LANG_MENU_VIDEO), group.videoMonitored));
            groupMenuItems.add(new SelectListItem(1, this.activity
                    .getString(R.string.LANG_VOICE), group.voiceMonitored));
            groupMenuItems.add(new SelectListItem(2, this.activity
                    .getString(R.string.LANG_MENU_CHAT), group.chatMonitored));

            final SelectListDialog dialog = new SelectListDialog(this.activity);
            dialog.setTitle(group.name);

            dialog.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(int positionInSub) {
                    // Starts from the group's current mask and toggles only the clicked bit. ^=
                    // runs only when the bit is known to be set, and |= only when it is clear.
                    // Example: mask 0x03 with video on and position 0 gives 0x03 ^ 0x02 = 0x01.
                    int monitorGroupFlags = group.getMonitorFlags();

                    if (positionInSub == 0) {
                        if (group.videoMonitored) {
                            monitorGroupFlags ^= 0x02;
                        } else {
                            monitorGroupFlags |= 0x02;
                        }
                    } else if (positionInSub == 1) {
                        if (group.voiceMonitored) {
                            monitorGroupFlags ^= 0x01;
                        } else {
                            monitorGroupFlags |= 0x01;
                        }
                    } else if (positionInSub == 2) {
                        if (group.chatMonitored) {
                            monitorGroupFlags ^= 0x04;
                        } else {
                            monitorGroupFlags |= 0x04;
                        }
                    }
                    // 설정치 저장.
                    setGroupMonitoring(group.groupId, monitorGroupFlags);
                    // The new mask is stored locally before it is sent to the server.
                    activity.mvLib.sendMonitoringInfo(65535,
                            group.groupId, monitorGroupFlags,
                            activity.getMyUser().getUserIndex());

                    // 레이아웃 업데이트 후 닫기.
                    activity.ui.refreshLayout();
                    dialog.dismiss();
                }
            });
            dialog.showItems(groupMenuItems);
        } catch (NullPointerException e2) {
            // A NullPointerException while building or showing the dialog is logged and not
            // rethrown.
            activity.logException("showGroupMonitoringDialog NPE", e2);
        }
    }

    /**
     * 선택한 멤버에 대한 모니터링을 설정
     */
    public void showPersonalMonitorMenu(final ConfUser user) {
        try {
            LinkedList<SelectListItem> modeItems = new LinkedList<SelectListItem>();

            // Here the item order is voice, video, chat, the reverse of the group menu's first two
            // items.
            modeItems.add(new SelectListItem(0, this.activity
                    .getString(R.string.LANG_VOICE), user.canSpeak()));
            modeItems.add(new SelectListItem(1, this.activity
                    .getString(R.string.LANG_MENU_VIDEO), user.canVideo()));
            modeItems.add(new SelectListItem(2, this.activity
                    .getString(R.string.LANG_MENU_CHAT), user.canShare()));

            final SelectListDialog dialog = new SelectListDialog(this.activity);

            dialog.setTitle(buildUserLabel(user));

            dialog.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(int positionInSub) {
                    // Starts from the user's permission bits, toggles the bit for the clicked
                    // item, and flips the matching local switch.
                    int monitorFlags = user.getPermissionBits();

                    if (positionInSub == 1) {
                        if (user.canVideo()) {
                            monitorFlags ^= 0x02;
                        } else {
                            monitorFlags |= 0x02;
                        }
                        // The local switch is flipped after the mask has been computed from its
                        // old value.
                        user.setCanVideo(!user.canVideo());
                    } else if (positionInSub == 0) {
                        if (user.canSpeak()) {
                            monitorFlags ^= 0x01;
                        } else {
                            monitorFlags |= 0x01;
                        }
                        user.setCanSpeak(!user.canSpeak());
                    } else if (positionInSub == 2) {
                        if (user.canShare()) {
                            monitorFlags ^= 0x04;
                        } else {
                            monitorFlags |= 0x04;
                        }
                        user.setCanShare(!user.canShare());
                    }
                    // The user's index and group go with the mask, unlike the group menu's 65535.
                    activity.mvLib.sendMonitoringInfo(user.getUserIndex(),
                            user.getGroupNo(), monitorFlags,
                            activity.getMyUser()
                                    .getUserIndex());

                    // 레이아웃 업데이트 후 닫기.
                    activity.ui.videoGrid.updateCell(user
                            .getChannel());
                    dialog.dismiss();
                }
            });
            dialog.showItems(modeItems);
        } catch (NullPointerException e2) {
            activity.logException("showPersonalMonitoringDialog NPE", e2);
        }
    }

    /**
     * 사용자 역할을 변경을 적용한다.
     *
     * @param info
     */
    public void applyRoleChange(UserInfo info) {
        UserRole lastRole = info.getType();
        // A plain participant, or NONE, frees its own seat at info.channel in the main group; a
        // role holder has its role cleared wherever it is seated.
        if (lastRole == UserRole.NONE
                || lastRole == UserRole.참석자) {
            groups.get(0).clear(
                    info.channel);
        } else {
            groups.get(0).clearRole(
                    lastRole);
        }

        refreshGroupView(info.channel, 0);
    }

    /**
     * 역할의 주인을 해제한다.
     */
    public void removeRoleHolder(UserRole no) {
        ConfUser owner = participants.findByRoleKey(no);
        // Nothing happens when no member holds the role.
        if (owner == null) {
            return;
        }

        // 역할 해제
        participants.removeRole(no);
        // Seat names for the role are cleared in the holder's own group, not only in group 0.
        groups.get(owner.getGroupNo()).clearNamesForRole(no);

        if (owner.isMyInfo()) {
            activity.refreshAuthUi();
        } else {
            activity.userListAdapter.notifyDataSetChanged();
        }

        refreshGroupView(owner.getCurrentSeat(), owner.getGroupNo());
    }

    /**
     * 사용자별 디바이스 정보를 업데이트 한다.
     */
    public void setUserFlags(int userIndex, int deviceType, int deviceFlags) {
        ConfUser user = participants.get(userIndex);
        if (user == null) {
            return;
        }

        // The list and the user's seat are redrawn after the device flags change.
        user.updateDeviceInfo(deviceType, deviceFlags);
        activity.userListAdapter.notifyDataSetChanged();
        refreshGroupView(user.getCurrentSeat(), user.getGroupNo());
    }

    /**
     * 특정 역할에 대한 권한셋을 설정한다.
     */
    public void putRolePermission(UserRole role, UserAuthInfo authInfo) {
        // A later call for the same role replaces the set; hasPermission and currentUserCanAccess
        // read these sets.
        rolePermissions.put(role, authInfo);
    }

    /**
     * 특정 그룹에 대한 권한셋을 설정한다.
     */
    public void putGroupPermission(int groupId, UserAuthInfo authInfo) {
        // Read back only through getGroupPermission; the permission checks in this class do not
        // consult these sets.
        groupPermissions.put(groupId, authInfo);
    }

    /**
     * 비공개 회의방인지 확인
     *
     * @return 비공개회의실이면 true, 아니면 false
     */
    public boolean isPrivateRoom() {
        return roomType == 2;
    }

    public void applyUserEvent(UserInfo info) {
        // Only the main group is touched.
        ParticipantMap group = groups.get(0);

        if (info.getType() != UserRole.참석자) {
            // For a role holder, the seat currently showing that role is cleared first, so the
            // role appears on only one seat.
            ConfStatus currentOwner = group.findByRole(info
                    .getType());
            if (currentOwner != null) {
                group.clearRole(currentOwner.getMode());
            }
            // 참여자가 이름을 가지고 있고, 관리자 좌석에 이름매칭 행위인 경우, 참여자 좌석을 비운다.
            if (StringUtils.isNotEmpty(info.userId)
                    && participants.findByName(info.userId) != null) {
                ConfUser participant = participants
                        .findByName(info.userId);
                if (participant != null) {
                    group.clear(participant.getChannel());
                    refreshGroupView(participant.getChannel(), 0);
                }
            }
        } else { // 같은 이름의 참석자 좌석을 비운다.
            // For a plain participant, an earlier seat under the same id is cleared, so assigning
            // info.channel below does not leave the same name on two seats.
            ConfStatus status = group.findByName(info.userId);
            if (status != null) {
                group.clear(status.getLevel());
                refreshGroupView(status.getLevel(), 0);
            }
        }

        // The same name fallback as in addParticipant.
        String name = StringUtils.isEmpty(info.userName) ? info.userId
                : info.userName;
        group.assign(info.channel, info.getType(), info.userId, name);
        refreshGroupView(info.channel, 0);
    }

    public void registerUser(ConfUser user) {
        // The own user is stored first, so removeUser and placeUserInGroup below, which read
        // currentUser for the media-share check, already see it.
        if (user.isMyInfo()) {
            currentUser = user;
        }

        // An index that is already in the list is removed first, so a repeated registration
        // replaces the member instead of adding it twice.
        if (participants.get(user.getUserIndex()) != null) {
            removeUser(user.getUserIndex());
        }

        // A user the server holds for no approval is in the room as accepted.
        if (!user.isJoinConfirmRequired() && user.getJoinResult() == ConfUser.JoinResult.INVALID_VALUE) {
            user.setJoinResult(ConfUser.JoinResult.ACCEPT);
        }
        participants.addMember(user);
        // 메인 그룹에 추가
        groups.get(0).update(user.getChannel(), user);
        // A user outside the default group is also seated in its sub-group and takes that group's
        // monitor flags.
        if (!user.isDefaultGroup()) {
            placeUserInGroup(user, user.getGroupNo(), user.getGroupChannel());
        }
        activity.userListAdapter.notifyDataSetChanged();
        refreshGroupView(user.getCurrentSeat(), user.getGroupNo());
    }

    public void placeUserInGroup(ConfUser user, int groupNo, int groupChannel) {
        // groupNo needs both a ParticipantMap and a MonitorGroup, so it must be in the range that
        // createGroups built.
        ParticipantMap group = activity.roomManager.groups.get(groupNo);
        user.setGroupNo(groupNo);
        user.setGroupChannel(groupChannel);
        // The group's mask becomes the user's permission bits; for example, a group with voice and
        // video monitored gives 0x03.
        user.setPermissionBits(groupInfos.get(groupNo).getMonitorFlags());
        group.update(user.getGroupChannel(), user);

        if (user.pinned) {
            activity.ui.pinButton.performClick();
        }

        if (user.isMyInfo()) {
            activity.ui.topMenu.updateTitle();
            if (activity.mediaShareState == 2
                    && activity.mediaShareInfo.userIndex == currentUser.getUserIndex()) {
                activity.mvLib.getRtpManager().stopMediaStream();
                activity.mediaShareState = 0;
                activity.mediaShareInfo = new MediaShareDetail();
            }
        }
    }

    public String buildUserLabel(ConfUser user) {
        if (user == null) {
            return "";
        }

        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(user.getUserName());
        UserRole role = getRoleOf(user.getUserIndex());
        // Example: a user named "Name" holding a role other than 참석자, with showRoleName on, gives
        // "Name (" + the role's name + ")".
        if (activity.settings.boardSettings.showRoleName && role != UserRole.참석자) {
            nameBuilder.append(" (");
            nameBuilder.append(role.getName());
            nameBuilder.append(")");
        }
        return nameBuilder.toString();
    }

    public ConfUser getCurrentUser() {
        return currentUser;
    }

    /** The local user, whose device states DeviceSettings keeps up to date. */
    public ConfUser getDeviceController() {
        return currentUser;
    }

    public String getCurrentUserLabel() {
        return buildUserLabel(currentUser);
    }

    public UserRole getCurrentUserRole() {
        if (currentUser == null) {
            return UserRole.NONE;
        }
        return getRoleOf(currentUser.getUserIndex());
    }

    public int getRoomType() {
        return roomType;
    }

    public String formatUserDisplay(int mode, ConfUser participant) {
        if (participant == null) {
            return "";
        }

        String format = "";
        // Modes 4226 and 4227 pick the primary or secondary format by layoutMode, mode 4228 picks
        // the list format, and any other mode returns the plain user name.
        switch (mode) {
            case 4226:
            case 4227:

                if (activity.layoutMode == 0) {
                    format = activity.settings.boardSettings.primaryNameFormat;
                } else {
                    format = activity.settings.boardSettings.secondaryNameFormat;
                }
                break;
            case 4228:
                format = activity.settings.boardSettings.listNameFormat;
                break;
            default:
                return participant.getUserName();
        }

        // An empty configured format also falls back to the plain name.
        if (format.isEmpty()) {
            return participant.getUserName();
        }

        // Unless full ids are shown, the id is cut to its first two characters plus "***"; for
        // example, "abcdef" becomes "ab***" and "a" becomes "a***".
        String maskedId = activity.settings.boardSettings.showFullUserId ? participant.getUserId()
                : participant.getUserId().substring(0,
                Math.min(participant.getUserId().length(), 2)) + "***";

        // Two passes: every digit "0" to "4" in the format first becomes its "#E_NTT_..."
        // placeholder, and then each placeholder is replaced by the participant's value. Example:
        // "1 (0)" becomes "#E_NTT_USER_ID (#E_NTT_USER_NAME)" and then "ab*** (Name)".
        return format
                .replace(PlaceholderKey.E_NTT_USER_NAME.getCode(),
                        PlaceholderKey.E_NTT_USER_NAME.getPlaceholder())
                .replace(PlaceholderKey.E_NTT_USER_ID.getCode(),
                        PlaceholderKey.E_NTT_USER_ID.getPlaceholder())
                .replace(PlaceholderKey.E_NTT_ROLE_TYPE_NAME.getCode(),
                        PlaceholderKey.E_NTT_ROLE_TYPE_NAME.getPlaceholder())
                .replace(PlaceholderKey.E_NTT_USER_TYPE_NAME.getCode(),
                        PlaceholderKey.E_NTT_USER_TYPE_NAME.getPlaceholder())
                .replace(PlaceholderKey.E_NTT_DEPART_NAME.getCode(),
                        PlaceholderKey.E_NTT_DEPART_NAME.getPlaceholder())
                .replace(PlaceholderKey.E_NTT_USER_NAME.getPlaceholder(),
                        participant.getUserName())
                .replace(PlaceholderKey.E_NTT_USER_ID.getPlaceholder(),
                        maskedId)
                .replace(
                        PlaceholderKey.E_NTT_ROLE_TYPE_NAME.getPlaceholder(),
                        activity.roomManager.getRoleOfUser(participant)
                                .getName())
                .replace(PlaceholderKey.E_NTT_USER_TYPE_NAME.getPlaceholder(),
                        participant.getUserTypeName())
                .replace(PlaceholderKey.E_NTT_DEPART_NAME.getPlaceholder(),
                        participant.getNote());
    }

    /**
     * Each key pairs a digit code, its value, with a placeholder made of "#" plus the constant's
     * name; E_NTT_USER_ID, for example, has code "1" and placeholder "#E_NTT_USER_ID".
     */
    private enum PlaceholderKey {
        E_NTT_USER_NAME(0), E_NTT_USER_ID(1), E_NTT_ROLE_TYPE_NAME(2), E_NTT_USER_TYPE_NAME(
                3), E_NTT_DEPART_NAME(4);

        private final int value;

        PlaceholderKey(int i) {
            this.value = i;
        }

        public String getPlaceholder() {
            return "#" + name();
        }

        public String getCode() {
            return String.valueOf(value);
        }
    }

    /**
     * 진행자를 반환한다.
     */
    public ConfUser getHost() {
        ConfUser user = getFirstUserWithRole(UserRole.진행자);
        return user;
    }

    public UserRole getRoleOf(int userIndex) {
        return participants.getRole(userIndex);
    }

    public UserRole getRoleOfUser(ConfUser me) {
        // A null user counts as 참석자.
        return me == null ? UserRole.참석자 : getRoleOf(me.getUserIndex());
    }

    public ConfUser getFirstUserWithRole(UserRole mode) {
        return participants.findByRoleKey(mode);
    }

    /**
     * 해당 그룹 정보를 반환한다.
     */
    public ParticipantMap getGroup(int seat) {
        // The argument is looked up as a group number in groups; the result is null when no such
        // group exists.
        return groups.get(seat);
    }

    /**
     * 고정된 사람 목록을 얻어옵니다.
     *
     * @return 고정된 모두 사람
     */
    public LinkedList<ConfUser> getPinnedUsers() {
        // Collects, in list order, the members whose pinned field is set.
        LinkedList<ConfUser> pinned = new LinkedList<ConfUser>();
        List<ConfUser> members = participants.getAllMembers();
        for (ConfUser user : members) {
            if (user.pinned) {
                pinned.add(user);
            }
        }
        return pinned;
    }

    /**
     * 모니터링 사용 가능 여부.
     *
     * @return 설정 조건에 충족하다면 true
     */
    public boolean isMonitoringAllowed() {
        BoardSettings boardSettings = activity.settings.boardSettings;

        // Monitoring is allowed only when monitorMode is not 0 and monitoring is not locked.
        return !(boardSettings.monitorMode == 0 || boardSettings.monitorLocked);
    }

    public String getSubject() {
        return subject;
    }

    /**
     * 특정 그룹에 대한 사용자의 권한 값을 돌려준다.
     */
    public UserAuthInfo getGroupPermission(int seat) {
        return groupPermissions.get(seat);
    }

    public RoomMemberList getParticipants() {
        return participants;
    }

    /**
     * 같은 그룹에서 현재 사용자와 다른 채널(0/1)의 사용자를 반환한다.
     */
    public ConfUser getNextUser() {
        // currentUser must be set. Channel 0 maps to 1, and any other channel maps to 0.
        int nextChannel = currentUser.getChannel() == 0 ? 1
                : 0;

        return participants.findByKeyAndType(nextChannel,
                currentUser.getGroupNo());
    }

    /**
     * 특정 사용자가 특정 권한이 있는지 반환한다.
     *
     * @param target
     * @param accessCode
     * @return 권한이 있는 경우 true, 아니면 false 반환
     */
    public boolean hasUserPermission(ConfUser target, int accessCode) {
        // Uses the target's own group number for the speaker check.
        return hasPermission(target.getUserIndex(),
                target.getGroupNo(), accessCode);
    }

    /**
     * 현재 사용자가 특정 권한이 있는지 반환한다.
     *
     * @param accessCode
     * @return 권한이 있는 경우 true, 아니면 false 반환
     */
    public boolean currentUserHasPermission(int accessCode) {
        // Without a registered current user the answer is false.
        if (currentUser == null) {
            return false;
        }

        return hasPermission(currentUser.getUserIndex(),
                currentUser.getGroupNo(), accessCode);
    }

    /**
     * Keeps the id of the room this manager belongs to; notices are sent with it.
     */
    public void init(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return getSubject();
    }

    /**
     * The group the current user is in (0 before the user is known), as A300.getMyUserLevel.
     */
    public int getRoomLevel() {
        return currentUser == null ? 0 : currentUser.getGroupNo();
    }

    public int getChannelId() {
        // Returns the same group number as getRoomLevel.
        return getRoomLevel();
    }

    // The callers' names for the permission checks above: the current user's right by code, or a
    // given user's right.
    public boolean hasPermission(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean hasAuthority(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean hasRight(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean hasRole(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean isAllowed(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean checkAuthority(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean matches(int accessCode) { return currentUserHasPermission(accessCode); }
    public boolean hasPermission(ConfUser target, int accessCode) { return hasUserPermission(target, accessCode); }

    // The callers' names for the lookups above.
    public ConfUser getPresider() { return getHost(); }
    public ConfUser getSelf() { return getCurrentUser(); }
    public ConfUser getMainUser() { return getCurrentUser(); }
    public ConfUser getFocusUser() { return getNextUser(); }
    public UserRole getMyRole() { return getCurrentUserRole(); }
    public UserRole getCurrentRole() { return getCurrentUserRole(); }
    public UserRole getRole() { return getCurrentUserRole(); }
    public UserRole getUserRole() { return getCurrentUserRole(); }
    public ConfUser findUserByRole(UserRole role) { return getFirstUserWithRole(role); }
    public RoomMemberList getReservedParticipants() { return getParticipants(); }
    public String getDisplayName(int mode, ConfUser user) { return formatUserDisplay(mode, user); }
    public String getUserString(int mode, ConfUser user) { return formatUserDisplay(mode, user); }
    public String getUserTitle(ConfUser user) { return buildUserLabel(user); }
    public ParticipantMap getGroupSeats(int groupId) { return getGroup(groupId); }
    public boolean isFixedChannel(int seatIndex, int groupId) { return isMonitoring(seatIndex, groupId); }

    /**
     * Puts the user's video on the seat the seat menu was opened on.
     */
    public void bringUser(ConfUser user) {
        // Only sends the request to the server; no seat map here is changed by this call.
        activity.mvLib.sendChannelChange(user.getUserIndex(), activity.ui.seatContextMenu.selectedSeat);
    }

    /**
     * Without the mode right (16390) the room stays in the mode it is in, as updateUiAboutMyAuth
     * shows by disabling the mode buttons.
     */
    public boolean isSingleRoomMode() {
        return !currentUserHasPermission(16390);
    }

    public boolean isPresider(ConfUser user) {
        return getRoleOfUser(user) == UserRole.진행자;
    }

    /** Whether the current user is the presider. */
    public boolean isHost() {
        // NONE is returned while no current user is known, so the result is false then.
        return getCurrentUserRole() == UserRole.진행자;
    }

    public String getPresiderName() {
        ConfUser presider = getHost();
        // An empty string when no member holds 진행자.
        return presider == null ? "" : presider.getUserName();
    }

    /**
     * A right granted to everyone leaves out the users who hold a role: their rights come from the
     * role's permission set.
     */
    public boolean isExcluded(int userIndex) {
        return getRoleOf(userIndex) != UserRole.참석자;
    }

    /**
     * Names on the videos follow the room option that shows the members (8544).
     */
    public boolean isNameShown() {
        return activity.settings.boardSettings.showMemberId;
    }

    /**
     * A rejected join request: the user is no longer waiting for a decision.
     */
    public void removeJoinRequest(int userIndex) {
        // Unknown indexes are ignored; a known user is marked REJECT and the list is redrawn.
        ConfUser user = participants.get(userIndex);
        if (user != null) {
            user.setJoinResult(ConfUser.JoinResult.REJECT);
            activity.userListAdapter.notifyDataSetChanged();
        }
    }

    /** The user's video leaves the screen; the RTP side drops its view. */
    private void releaseStream(ConfUser user) {
        // Drops the video on the user's main channel, whichever group seat is involved.
        addVideo(user.getChannel(), false);
    }

    private void playStream(ConfUser user, int channel) {
        addVideo(channel, true);
    }

    /** After two seats trade users, both views are rebuilt. */
    private void moveStream(int seat, int otherSeat) {
        activity.refreshVideo(seat);
        activity.refreshVideo(otherSeat);
    }

    private void addVideo(int channel, boolean add) {
        // Does nothing while the media library or its RTP manager is not available.
        if (activity.mvLib != null && activity.mvLib.getRtpManager() != null) {
            activity.mvLib.getRtpManager().addVideo(channel, add);
        }
    }
}
