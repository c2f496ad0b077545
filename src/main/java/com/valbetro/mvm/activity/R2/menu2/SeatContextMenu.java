/*
 * Builds the right-click menu for a seat or for selected users in one SelectListDialog. A caller
 * fills it with showForSingle or showForMultiple, which set the title and item list, then calls
 * show to display it. Each item group comes from a small builder returning an empty or one-item
 * list from permissions, board settings and the selected user, so the order of addAll calls fixes
 * the menu order. The builders share the selection list, selectedSeat and active, and the
 * UserMenuListener reads the same selection list.
 */
package com.valbetro.mvm.activity.R2.menu2;

import android.graphics.Color;

import app.dialog.SelectListDialog;
import app.dialog.SelectListDialog.SelectListItem;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.model.UserRole;
import app.room.members.RoomManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.bodanote.R;

/**
 * 좌석별 우클릭 메뉴에 대한 처리 및 메뉴의 컨텐츠를 담당하는 클래스
 */
public class SeatContextMenu {

    private final A300_ConfRoomActivity activity;
    public SelectListDialog menu;
    /** The same dialog as menu, under the callers' names. */
    public SelectListDialog menuDialog, popup;
    /**
     * Shared by reference with the listener's userList, so it is cleared and refilled in place and
     * never reassigned; its first element is the user the builders inspect.
     */
    private final LinkedList<ConfUser> participants = new LinkedList<ConfUser>();

    /**
     * Seat that seatReservationItems looks up for its status and range checks; starts at 0.
     */
    public int selectedSeat = 0;

    // 좌석 관련 메뉴 항목 표시 여부, show() 호출 시 false로 초기화됨
    public boolean active = false;

    public SeatContextMenu(A300_ConfRoomActivity activity) {
        this.activity = activity;

        UserMenuListener listener = new UserMenuListener(this.activity);
        // Hands over this same list object, so later selection changes reach the listener without
        // registering it again.
        listener.userList = participants;

        // All three fields point to one dialog, so closing or refilling through any of them
        // affects the others.
        this.menu = this.menuDialog = this.popup = new SelectListDialog(this.activity);
        this.menu.setOnItemClickListener(listener);
        this.menu.setSelectionState(true, Color.BLACK, Color.BLACK);
    }


    private List<SelectListItem> seatReservationItems(){

        List<SelectListItem> ret = new ArrayList<>();

        // Reservation items need active set, the permission check to pass and the current user in
        // the default group; otherwise the list stays empty.
        if(this.active && this.activity.roomManager.currentUserHasPermission(16384) && this.activity.getMyUser().isDefaultGroup()) {
            // The seat's status comes from the group for the current user's level; a status that
            // isSet offers only the release item (29).
            ConfStatus status = this.activity.roomManager.getGroup(this.activity.getMyUserLevel()).get(this.selectedSeat);
            if(status != null && status.isSet()) {
                ret.add(new SelectListItem(29, this.resString(R.string.LANG_RESERVED_SEAT_RELEASE), false));
            } else {
                if (!this.activity.settings.board.seatReserveDisabled && !this.activity.settings.boardSettings.fixedLayout) {
                    // Setting a reservation also needs a seat other than 65533 or 65534, a seat
                    // outside the reserved range when that range is enabled, and no selected user.
                    // Example: with range 10 to 20 enabled, seat 15 gets no item while seat 21
                    // gets item 28.
                    if (this.selectedSeat != 65533 && this.selectedSeat != 65534 && !(this.activity.roomManager != null && this.activity.settings.board.reservedRangeEnabled && this.activity.settings.board.reservedRangeStart <= this.selectedSeat && this.selectedSeat <= this.activity.settings.board.reservedRangeEnd) && this.getFirstSelected() == null) {
                        ret.add(new SelectListItem(28, this.resString(R.string.LANG_RESERVED_SEAT_SET), false));
                    }
                }
            }
        }

        return ret;
    }

    private String resString(int resId) {
        return this.activity.getString(resId);
    }

    /**
     * 특정 권한이 있는지 여부를 확인하기 위해 사용하는 유틸리티 메서드
     * @param perm 권한 확인을 위한 권한 플래그
     * @return 권한 보유 여부
     */
    private boolean hasAuth(int perm){
        return this.activity.roomManager.currentUserHasPermission(perm);
    }

    /**
     * 그룹이 여러 개인지 확인하는 메서드
     * @return 다중 그룹 여부
     */
    private boolean isMultiSelect(){
        // True only with two or more group entries; it gates group moves, the audio, video and
        // show-video items, and the group-leader item.
        return this.activity.roomManager.groupInfos.size() > 1;
    }

    /**
     * 사용자 메뉴창 닫는 메서드
     */
    public void hideMenu() { close(); }

    public void close(){
        this.menu.dismiss();
        // Dragging on the activity is cleared along with the dismissal.
        this.activity.isDragging = false;
    }

    /**
     * 그룹 이동 메뉴 만드는 메서드
     */
    public List<SelectListItem> moveGroupItems(){
        List<SelectListItem> ret = new ArrayList<>();
        // Offers the group-move item (24) only with this permission and more than one group.
        if(hasAuth(16388) && isMultiSelect()){
            ret.add(new SelectListItem(24, this.activity.getString(R.string.LANG_MOVE_GROUP), false));
        }
        return ret;
    }

    /**
     * 사용자 참석 확인 메뉴 만드는 메서드
     */
    public List<SelectListItem> confirmJoinItems() {
        List<SelectListItem> ret = new ArrayList<>();
        // Only a current user in the 진행자 role sees join confirmation, and only when the board
        // requires it.
        if (this.activity.roomManager.getCurrentUserRole() == UserRole.진행자 && this.activity.settings.board.requiresJoinConfirm()) {
            ret.add(new SelectListItem(21, this.resString(R.string.LANG_MENU_CONFIRM_JOIN)));
        }
        return ret;
    }

    /**
     * 유저 권한 메뉴 만드는 메서드
     */
    public List<SelectListItem> authItems(){
        List<SelectListItem> ret = new ArrayList<>();
        // Each item's checked state mirrors whether the first selected user already holds that
        // permission, so the menu shows the current grants.
        ret.add(new SelectListItem(51, this.activity.getString(R.string.LANG_AUTH_MIC), this.activity.roomManager.hasUserPermission(this.getFirstSelected(), 16394)));
        ret.add(new SelectListItem(52, this.activity.getString(R.string.LANG_AUTH_CHAT), this.activity.roomManager.hasUserPermission(this.getFirstSelected(), 16395)));
        ret.add(new SelectListItem(53, this.activity.getString(R.string.LANG_AUTH_DRAW), this.activity.roomManager.hasUserPermission(this.getFirstSelected(), 16392)));
        return ret;
    }

    /**
     * 유저 역할 설정 메뉴의 각 아이템 만드는 메서드
     * 이 곳에서 발표자 역할 설정까지 만들어짐
     */
    public List<SelectListItem> roleItems(){

        List<SelectListItem> ret = new ArrayList<>();

        // The presenter item goes first when menu flag 10 is set and last otherwise; the two
        // checks exclude each other, so it appears at most once.
        if(this.activity.settings.board.presenterRoleEnabled && this.activity.settings.board.menuFlags.get(10)) {
            ret.add(new SelectListItem(54, this.resString(R.string.LANG_ROLE_PRESENTER), this.activity.roomManager.participants.hasRole(this.getFirstSelected().getUserIndex(), UserRole.발표자)));
        }

        if(this.getFirstSelected().isNotMyInfo()) {
            if (this.activity.roomManager.isModeratorUser(this.getFirstSelected())) {
                // A moderator gets only the role matching their role's ordinal, checked: 3 gives
                // VIP, 5 subpresider, 4 presider when that role is enabled; other ordinals add
                // nothing. A non-moderator gets every available role unchecked.
                switch(this.activity.roomManager.getRoleOfUser(this.getFirstSelected()).ordinal()){
                    case 3:   ret.add(new SelectListItem(41, this.resString(R.string.LANG_ROLE_VIP), true)); break;

                    case 5: ret.add(new SelectListItem(43, this.resString(R.string.LANG_ROLE_SUBPRESIDER), true)); break;

                    case 4: if(this.activity.settings.board.presiderRoleEnabled) { ret.add(new SelectListItem(42, this.resString(R.string.LANG_ROLE_PRESIDER), true)); } break;
                }
            } else {
                ret.add(new SelectListItem(41, this.resString(R.string.LANG_ROLE_VIP), false));
                if(this.activity.settings.board.presiderRoleEnabled) {
                    ret.add(new SelectListItem(42, this.resString(R.string.LANG_ROLE_PRESIDER), false));
                }
                ret.add(new SelectListItem(43, this.resString(R.string.LANG_ROLE_SUBPRESIDER), false));
            }
        }

        if(this.activity.settings.board.presenterRoleEnabled && !this.activity.settings.board.menuFlags.get(10)){
            ret.add(new SelectListItem(54, this.resString(R.string.LANG_ROLE_PRESENTER), this.activity.roomManager.participants.hasRole(this.getFirstSelected().getUserIndex(), UserRole.발표자)));
        }

        return  ret;
    }

    /**
     * 관리자가 사용자의 비디오를 강제로 내리는 메뉴.
     * 선택된 사용자의 좌석에 비디오가 있고, 방 관리 권한이 있을 때 사용됨.
     */
    public List<SelectListItem> removeVideoItems(){
        List<SelectListItem> ret = new ArrayList<>();
        // The status is found through the selected user's channel in the group for the current
        // user's level; the remove item (27) needs active, the permission, the 발표자 role and a
        // status whose user is not missing.
        boolean presenter = this.activity.roomManager.participants.hasRole(this.getFirstSelected().getUserIndex(), UserRole.발표자);
        ConfStatus status = this.activity.roomManager.getGroup(this.activity.getMyUserLevel()).get(this.getFirstSelected().getChannelInGroup(this.activity.getMyUserLevel()));
        if(this.active && this.hasAuth(16384) && presenter && status != null && !status.isUserMissing()){
            ret.add(new SelectListItem(27, this.resString(R.string.LANG_VIDEO_REMOVE), false));
        }
        return ret;
    }

    /**
     * [ 역할 ] 하위 메뉴로 들어가는 항목, 표시할 역할 항목이 있을 때만 출력
     */
    public List<SelectListItem> roleSubmenuItems(){
        List<SelectListItem> ret = new ArrayList<>();
        // Builds the full role list only to count it, so the submenu entry (40) appears only when
        // some role entry would show, and never for a presenter-type user.
        if(this.activity.roomManager.currentUserHasPermission(16385) && !this.getFirstSelected().isPresenterType() && this.roleItems().size() > 0){
            ret.add(new SelectListItem(40, this.activity.getString(R.string.LANG_ROLE)));
        }
        return ret;
    }

    /**
     * [ 이름 설정 ] 항목
     * 이름 변경이 제한된 경우 방 관리 권한이 있을 때만 출력
     * 그 외에는 선택된 사용자가 본인이거나 방 관리 권한이 있을 때 출력
     */
    public List<SelectListItem> nameItems(){
        List<SelectListItem> ret = new ArrayList<>();
        // When name changes are restricted only the permission counts; otherwise users may also
        // rename their own entry.
        if(this.activity.settings.board.nameChangeRestricted) {
            if (this.activity.roomManager.currentUserHasPermission(16384)) {
                ret.add(new SelectListItem(2, this.resString(R.string.LANG_SETTING_USER_NAME)));
            }
        } else {
            if(this.getFirstSelected().isMyInfo() || this.activity.roomManager.currentUserHasPermission(16384)) {
                ret.add(new SelectListItem(2, this.resString(R.string.LANG_SETTING_USER_NAME)));
            }
        }
        return ret;
    }

    /**
     * [ 파일 전송 ] 항목
     */
    public List<SelectListItem> fileSendItems(){
        List<SelectListItem> ret = new ArrayList<>();
        if(this.activity.roomManager.currentUserHasPermission(16404) && this.activity.settings.board.fileTransferEnabled) {
            ret.add(new SelectListItem(3, this.resString(R.string.LANG_TRANS_FILE_SEND)));
        }
        return ret;
    }

    /**
     * [ 유저 정보 ] 항목
     */
    public List<SelectListItem> userInfoItems(){
        List<SelectListItem> ret =  new ArrayList<>();
        if(this.hasAuth(16384)) {
            ret.add(new SelectListItem(32, this.resString(R.string.LANG_USER_INFO)));
        }
        return ret;
    }

    /**
     * 선택된 첫 번째 사용자, 선택된 사용자가 없으면 null
     */
    public ConfUser getFirstSelected(){
        // An empty selection, as after picking an empty seat, yields null; seatReservationItems
        // relies on this to offer a new reservation only for an empty seat.
        if(this.participants.size() > 0){
            return this.participants.getFirst();
        }
        return null;
    }

    /**
     * 한 명의 사용자(또는 빈 좌석)가 선택되었을 때 제목과 메뉴 항목을 구성한다.
     * 사용자가 없으면 좌석 관련 항목만, 본인/미승인 사용자/다른 사용자에 따라 각각 다른 항목을 넣는다.
     */
    public void showForSingle(ConfUser user){

        // Clearing first means a call from showForMultiple leaves only user in the selection,
        // whatever others held.
        this.participants.clear(); // 기존 선택 초기화
        if(user == null){ // 빈 좌석을 선택한 경우 좌석 선택 제목 표시
            this.menu.setTitle(this.resString(R.string.LANG_SELECTION_SEAT_TITLE));
        } else {
            this.participants.add(user); // 선택된 사용자를 리스트에 추가
            this.menu.setTitle(this.activity.roomManager.buildUserLabel(this.getFirstSelected())); // 사용자 라벨로 제목 설정
        }

        SelectListDialog dlg = this.menu;
        RoomManager mgr = this.activity.roomManager;

        List<SelectListItem> itemList = new ArrayList<>(); // 메뉴 항목 목록

        // Empty only when user was null, so an empty seat offers nothing but reservation items,
        // and those only while menu flag 6 is clear.
        if(this.participants.size() == 0){ // 선택된 사용자가 없는 경우
            if(!this.activity.settings.board.menuFlags.get(6)) {
                itemList.addAll(this.seatReservationItems());
            }
        } else {
            if(this.getFirstSelected().isMyInfo()){ // 선택된 사용자가 내 정보인 경우
                // Menu flag 9 puts the role submenu entry at the top; when clear, the same entry
                // is added at the end, so it appears at most once.
                if(this.activity.settings.board.menuFlags.get(9)){
                    itemList.addAll(this.roleSubmenuItems());
                }

                itemList.addAll(this.nameItems());
                itemList.addAll(this.moveGroupItems());

                if(!this.activity.settings.board.menuFlags.get(7)) {
                    itemList.addAll(this.removeVideoItems());
                }

                if(!this.activity.settings.board.menuFlags.get(6)){
                    itemList.addAll(this.seatReservationItems());
                }

                if(!this.activity.settings.board.menuFlags.get(8)){
                    itemList.addAll(this.userInfoItems());
                }

                if(!this.activity.settings.board.menuFlags.get(9)){
                    itemList.addAll(this.roleSubmenuItems());
                }

            } else if(this.getFirstSelected().isNotAccepted()){ // 입장했지만 아직 승인되지 않은 사용자
                itemList.addAll(this.confirmJoinItems());

                if(!this.activity.settings.board.menuFlags.get(8)){
                    itemList.addAll(this.userInfoItems());
                }

            } else { // 선택된 사용자가 다른 사용자인 경우
                if(this.activity.settings.board.menuFlags.get(9)){
                    itemList.addAll(this.roleSubmenuItems());
                }

                List<SelectListItem> subList = new ArrayList<>(); // 개인 메시지
                UserRole r = this.activity.roomManager.participants.getRole(this.getFirstSelected().getUserIndex()); // 사용자 번호로 역할 조회
                // A personal message is offered with the message permission, or without it when
                // the target holds the 진행자 role and messages to that role are allowed.
                if(this.activity.roomManager.currentUserHasPermission(16396) // 현재 사용자가 개인 메시지 권한이 있거나
                        || (r == UserRole.진행자 && this.activity.settings.board.messageToPresiderAllowed)){ // 상대가 진행자이고 진행자에게 메시지가 허용된 경우
                    subList.add(new SelectListItem(1, this.resString(R.string.LANG_PERSONAL_MESSAGE)));
                }
                itemList.addAll(subList);
                // 이름 설정
                itemList.addAll(this.nameItems());

                // 파일 전송
                itemList.addAll(this.fileSendItems());

                // 선택된 사용자 오디오 거부
                subList = new ArrayList<>();
                // Audio rejection needs monitoring off and a single group, plus media rejection
                // enabled and an unrestricted media session; its checked state comes from the
                // target's isSpotlight.
                if(!(this.activity.roomManager.isMonitoringAllowed() || this.isMultiSelect()) && !this.activity.settings.board.mediaRejectDisabled && !this.activity.roomManager.mediaSession.restricted){
                    subList.add(new SelectListItem(4, this.activity.getString(R.string.LANG_MENU_PERSONAL_REJECT_AUDIO), this.getFirstSelected().isSpotlight()));
                }
                itemList.addAll(subList);

                // 선택된 사용자 비디오 거부
                subList = new ArrayList<>();
                if(!this.isMultiSelect() && !this.activity.settings.board.mediaRejectDisabled && !this.activity.roomManager.mediaSession.restricted){

                    subList.add(new SelectListItem(5, this.activity.getString(R.string.LANG_MENU_PERSONAL_REJECT_VIDEO), this.getFirstSelected().isLocked()));
                }
                itemList.addAll(subList);

                // 화상 보기
                subList = new ArrayList<>();
                VideoGrid grid = this.activity.ui.videoGrid;
                boolean singleMode = grid.singleMode;
                int singleUserIndex = grid.singleUserIndex;
                // Show-video needs active, the permission and a single group, and in the grid's
                // single mode only the user already shown qualifies; the item is checked when that
                // user is the one shown.
                if(this.active && this.activity.roomManager.currentUserHasPermission(16402) && !this.isMultiSelect() && (!singleMode || singleUserIndex == this.getFirstSelected().getUserIndex())){
                    subList.add(new SelectListItem(6, this.resString(R.string.LANG_MENU_PERSONAL_SHOW_VIDEO), singleUserIndex == this.getFirstSelected().getUserIndex()));
                }
                itemList.addAll(subList);


                // '점수+' '점수-'
                subList = new ArrayList<>();
                if(this.active && this.activity.settings.board.scoreEnabled){
                    if(this.activity.roomManager.currentUserHasPermission(16405)){
                        // Score items need active, scoring on, the permission and a target lacking
                        // that same permission; score minus (23) needs a score above zero, so a
                        // score of 0 gets only score plus.
                        if(!this.activity.roomManager.hasUserPermission(this.getFirstSelected(), 16405)){

                            subList.add(new SelectListItem(22, this.resString(R.string.LANG_MENU_SCORE_PLUS)));
                            if(this.getFirstSelected().getScore() > 0) {
                                subList.add(new SelectListItem(23, this.resString(R.string.LANG_MENU_SCORE_MINUS)));
                            }
                        }
                    }
                }
                itemList.addAll(subList);


                // 그룹 이동
                itemList.addAll(this.moveGroupItems());

                // 그룹장 지정
                subList = new ArrayList<>();
                // Unlike the other active-gated items, the group leader item (25) needs active to
                // be false and a nonzero group number for the target; it is checked when
                // isSpeakerOf reports the target.
                if(!this.active && this.hasAuth(16385) && this.isMultiSelect() && this.getFirstSelected().getGroupNo() != 0){
                    subList.add(new SelectListItem(25, this.resString(R.string.LANG_GROUP_LEADER), this.activity.roomManager.participants.isSpeakerOf(this.getFirstSelected())));
                }
                itemList.addAll(subList);

                // 비디오 내림
                if(!this.activity.settings.board.menuFlags.get(7)) {
                    itemList.addAll(this.removeVideoItems());
                }

                // 좌석 예약
                if(!this.activity.settings.board.menuFlags.get(6)){
                    itemList.addAll(this.seatReservationItems());
                }

                // 추방
                subList = new ArrayList<>();
                if(this.hasAuth(16388) && !this.activity.isExclusiveMode()){
                    subList.add(new SelectListItem(30, this.resString(R.string.LANG_BANISH), false));
                }
                itemList.addAll(subList);

                // 외부 카메라 캡처
                subList = new ArrayList<>();
                if(this.hasAuth(16384) && this.activity.settings.board.customCameraEnabled && this.getFirstSelected().isRoomClient()){
                    subList.add(new SelectListItem(31, this.resString(R.string.LANG_CUSTOM_CAMERA_CAPTURE), false));
                }
                itemList.addAll(subList);

                // 사용자 정보
                if(!this.activity.settings.board.menuFlags.get(8)){
                    itemList.addAll(this.userInfoItems());
                }

                // 역할
                if(!this.activity.settings.board.menuFlags.get(9)){
                    itemList.addAll(this.roleSubmenuItems());
                }

                // [ 권한 설정 ]
                subList = new ArrayList<>();
                // The permission submenu (50) is left out for moderators and for a user reported
                // by isSpeakerOf.
                if(this.activity.roomManager.currentUserHasPermission(16385) && !this.activity.roomManager.isModeratorUser(this.getFirstSelected()) && !this.activity.roomManager.participants.isSpeakerOf(this.getFirstSelected())){
                    subList.add(new SelectListItem(50, this.activity.getString(R.string.LANG_AUTH)));
                }
                itemList.addAll(subList);
            }
        }

        // Every branch reaches this call, even with an empty list, so each build hands the dialog
        // a new list.
        dlg.setItems(itemList);
    }

    /**
     * 여러 사용자가 선택되었을 때 제목과 메뉴 항목을 구성한다.
     */
    public void showUserMenu(ConfUser user, LinkedList<ConfUser> others) { showForMultiple(user, others); }

    /**
     * others is the whole selection and becomes the selection list; user serves only the title and
     * the single case.
     */
    public void showForMultiple(ConfUser user, LinkedList<ConfUser> others){
        this.participants.clear();
        this.participants.addAll(others);
        // With one selected user the single-user menu is built for user instead, which clears the
        // selection again.
        if(others.size() == 1) {
            this.showForSingle(user);
        } else {
            // The title counts the other selected users: user A with three selected gives "A + 2"
            // followed by the people string.
            this.menu.setTitle(user.getUserName() + " + " + (others.size() - 1) + this.activity.getString(R.string.LANG_PEOPLE));

            SelectListDialog dlg = this.menu;

            List<SelectListItem> itemList = new ArrayList<>();

            // Only the first selected user's acceptance decides between the normal items and join
            // confirmation.
            if(!this.getFirstSelected().isNotAccepted()){
                boolean found = false;
                for(ConfUser u : this.participants){
                    if(u.isMyInfo()){
                        found = true;
                        break;
                    }
                }
                // File sending is offered only when the current user is not part of the selection.
                if(!found) {
                    itemList.addAll(this.fileSendItems());
                }

                itemList.addAll(this.moveGroupItems());

            } else {
                itemList.addAll(this.confirmJoinItems());
            }

            dlg.setItems(itemList);
        }
    }

    /**
     * 메뉴를 화면에 보여주는 역할을 하는 메서드이다.
     */
    public void refresh() { show(); }

    public void show(){
        // This runs after the items are built, so resetting active here affects only the next
        // build; a call while the menu is already showing changes nothing.
        if(!this.menu.isShowing()) {
            this.menu.show();
            this.active = false;
        }
    }

}
