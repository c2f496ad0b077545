/*
 * Feeds an expandable list of conference participants, with one header per entry of the room
 * manager's group map and one row per member. Child rows come from the room manager's participant
 * list, sorted per group, or from the chat manager's user list when the MCU user-list mode setting
 * is on. Each row is bound into a recycled view through a ChildHolder, which is first reset and
 * then repainted with role, client type, name, device and permission icons. Row buttons forward
 * taps to the public listener field, which may be null. notifyDataSetChanged is overridden, so
 * each list refresh also updates the pinned-users bar and the activity's user-list state, and
 * refreshes the video panel while the pen room is active.
 */
package app.conf.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.conf.user.ConfUser;
import app.core.AppConfig;
import app.media.ShmvUtil;
import app.model.UserRole;
import app.room.members.MonitorGroup;
import app.room.members.RoomMemberList;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.McuManager;

import java.util.List;
import java.util.Map;

import kr.bodanote.R;

public class UserListAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks for the row buttons; each one gets the ConfUser the row was bound to when its
     * listeners were set. The board and chat callbacks also get that row's holder, so the receiver
     * can reach its views.
     */
    public interface UserListListener {
        void onRequestClick(ConfUser eu);
        void onCameraClick(ConfUser eu);
        void onMicClick(ConfUser eu);
        void onBoardClick(ConfUser eu, ChildHolder holder);
        void onChatClick(ConfUser eu, ChildHolder holder);
    }

    /**
     * Stores the same participant list and group map objects the room manager holds at this
     * moment, so changes made inside them show on the next refresh, while a later replacement of
     * those room manager fields would not; res_id is the child row layout that getChildView
     * inflates.
     */
    public UserListAdapter( A300_ConfRoomActivity act, int res_id ) {
        super();
        this.activity = act;
        this.layoutResId = res_id;

        this.childSource = this.activity.roomManager.participants;
        this.groups = this.activity.roomManager.groupInfos;
    }

    /**
     * Read when a button is tapped, not when the row is bound; while it is null, button taps do
     * nothing.
     */
    public UserListListener listener;
    private A300_ConfRoomActivity activity;
    private int layoutResId;

    RoomMemberList childSource;
    Map<Integer, MonitorGroup>  groups;

    /**
     * Asks getSortedMembers for the group's list on each call. It returns null instead of throwing
     * when the position is past the end, e.g. position 5 in a group of 5 members; getChildView
     * treats that null as a missing member.
     */
    @Override	public ConfUser getChild ( int groupPosition, int childPosition ) {
        List<ConfUser> child_array = childSource.getSortedMembers( groupPosition, false );
        if ( child_array.size() <= childPosition )
            return null;
        return child_array.get( childPosition );
    }

    /**
     * Uses the position as the map key, so it gives null when no group is stored under that
     * number.
     */
    public MonitorGroup getGroupInfo(int groupPosition) {
        return groups.get( groupPosition );
    }

    public MonitorGroup getMonitorGroup(int groupPosition) { return getGroupInfo(groupPosition); }

    /**
     * With unstable ids, child ids are just child positions and group ids are group positions, so
     * rows are not tracked across data changes.
     */
    @Override	public boolean hasStableIds (  ) {		return false;	}
    @Override	public long getChildId ( int groupPosition , int childPosition ) {		return childPosition;	}

    @Override	public View getChildView ( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) {
        ChildHolder holder;

        // Inflates only when no recycled row is passed in. The holder caches every view lookup and
        // the one-time styling, and it is stored as the row's tag for reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate ( layoutResId, null );
            holder = new ChildHolder();

            ViewGroup item_root = (ViewGroup) convertView;
            holder.typeParent = (ViewGroup) convertView.findViewById(R.id.conf_userlist_item_type_parent);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_type);
            holder.clientTypeIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_client_type);
            holder.clientTypeIcon.setVisibility(View.GONE);
            holder.nameText = (TextView) convertView.findViewById(R.id.conf_userlist_item_name);

            holder.cameraIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_camera);
            holder.micIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_mic);
            holder.boardIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_board);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.conf_userlist_item_chat);
            ViewGroup btn_parent = (ViewGroup) convertView.findViewById( R.id.conf_userlist_item_btns );

            holder.requestParent = (ViewGroup) convertView.findViewById(R.id.conf_userlist_item_request);
            holder.requestBox = (ViewGroup) convertView.findViewById(R.id.conf_userlist_item_request_box);
            holder.requestText = (TextView) convertView.findViewById(R.id.conf_userlist_item_request_txt);

            // Each icon's direct parent is cast to ViewGroup and later serves as its tap target
            // and visibility switch, so hiding the parent hides the icon too.
            holder.cameraParent = (ViewGroup) holder.cameraIcon.getParent();
            holder.micParent = (ViewGroup) holder.micIcon.getParent();
            holder.boardParent = (ViewGroup) holder.boardIcon.getParent();
            holder.chatParent = (ViewGroup) holder.chatIcon.getParent();

            // This margin is applied only when a row is inflated; recycled rows keep whatever
            // margin they got at that time.
            if ( getGroupCount() > 1 ) {
                // 멀티채널일 경우에는 그룹(채널)리스트(+)와 겹치지않게끔, margin-left값을 publish한다.
                LinearLayout.LayoutParams vg_param = (LinearLayout.LayoutParams)
                        holder.typeParent.getLayoutParams();
                // 그룹리스트 버튼 크기 - 그룹리스트 좌측 패딩값(userlist_item_padding) 만큼 여백을 더 붙여준다.
                vg_param.leftMargin = activity.getResources().getDimensionPixelSize( R.dimen.userlist_btn_size ) - activity.getResources().getDimensionPixelSize( R.dimen.userlist_item_padding );
                // The cast above needs typeParent to carry LinearLayout params; any other params
                // type would throw ClassCastException.
                holder.typeParent.setLayoutParams( vg_param );
            }

            ThemeManager themeManager = ThemeManager.getInstance();
            // The request box background must be a GradientDrawable for this cast. The theme's
            // request color is drawn as a 1dp outline, setColor(null) clears the fill, and the
            // text gets the same color.
            GradientDrawable bg = (GradientDrawable)holder.requestBox.getBackground();
            bg.setStroke( ShmvUtil.dpToPx(1), themeManager.getColor(ColorRole.FUNC_USERLIST_LIST_REQUEST));
            bg.setColor( null );
            holder.requestText.setTextColor(themeManager.getColor(ColorRole.FUNC_USERLIST_LIST_REQUEST));

            convertView.setTag ( holder );
        } else
            holder = (ChildHolder) convertView.getTag ();

        holder.groupNo = 0xffff;    // 초기값

        // Everything a previous bind may have changed is reset here, because a recycled row still
        // carries the last member's icons, text, colors and listeners; the early returns below
        // hand back this cleared state.
        holder.typeParent.setOnClickListener(null);
        holder.typeParent.setClickable (false);
        holder.typeParent.setVisibility(View.VISIBLE);
        holder.typeIcon.setVisibility(View.VISIBLE);
        holder.typeIcon.setAlpha(1f);
        holder.typeIcon.setImageResource( R.drawable.left_listbox_type_user_seat );
        holder.clientTypeIcon.setVisibility(View.GONE);
        holder.clientTypeIcon.setImageResource( 0 );
        holder.nameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_USER_NAME));
        holder.nameText.setText( "" );
        holder.nameText.setBackgroundColor( 0 );

        // Clearing the button listeners first means a row that returns early cannot fire callbacks
        // for a member it showed before.
        holder.cameraParent.setOnClickListener(null);
        holder.micParent.setOnClickListener(null);
        holder.boardParent.setOnClickListener(null);
        holder.chatParent.setOnClickListener(null);
        holder.groupNo = groupPosition;
        // In MCU user-list mode, rows are read from the chat manager's user list by child position
        // alone, ignoring the group, and only the name is filled in.
        if ( this.activity.settings.config.mcuUserListMode == true ) {
            // An empty list returns the blank, reset row.
            if ( this.activity.chatManager.userList.size() == 0 ) {
                return convertView;
            }
            McuManager.McuUserInfo mcu_info = this.activity.chatManager.userList.get( childPosition );
            // A null entry leaves the row blank and its icons in their previous visibility.
            if ( mcu_info != null ) {
                holder.nameText.setText( mcu_info.userName );
                holder.nameText.setTextColor( ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_USER_NAME) );
                holder.requestBox.setVisibility( View.GONE );
                holder.cameraIcon.setVisibility( View.GONE );
                holder.micIcon.setVisibility( View.GONE );
                holder.boardIcon.setVisibility( View.GONE );
                holder.chatIcon.setVisibility( View.GONE );
            }
        }
        else {
            // A missing member hides the row's icons. Unless the app is paused, a refresh is
            // requested so the row is redrawn once data arrives. That refresh also runs
            // the side effects in notifyDataSetChanged.
            final ConfUser curUser = getChild( groupPosition, childPosition );
            if ( curUser == null ) {
                holder.typeParent.setVisibility( View.INVISIBLE );
                holder.typeIcon.setVisibility( View.INVISIBLE );
                convertView.setOnTouchListener( null );

                if ( !AppConfig.isPaused() )
                    notifyDataSetChanged();

                return convertView;
            }

            UserRole userRole;

            // Without the local user, the row stays in its reset state: an empty name, the default
            // seat icon and no button listeners.
            if ( activity.getMyUser() == null )
                return convertView;

            boolean hasPacketLoss = activity.settings.config.packetLoss;
            // underSpotlight is used twice: it chooses between the seat and unseat icons, and it
            // is passed to the mic check further down.
            boolean underSpotlight = activity.roomManager.participants.isUserInPosition( curUser );

            holder.typeIcon.setAlpha(1f);

            userRole = activity.roomManager.getRoleOfUser( curUser );

            // In exclusive mode every member shows the same device icon, and role icons are
            // skipped.
            if ( activity.isExclusiveMode() )
                holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_mrs) );
            else {
                // Named roles get their own icons. For other members the checks run in order, so
                // being a speaker comes before being disconnected, and being disconnected comes
                // before seat state; e.g. a disconnected member who is in position still gets the
                // away icon.
                switch (userRole) {
                    case VIP:
                        holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_vip) );
                        break;
                    case 진행자:
                        holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_presider) );
                        break;
                    case 부진행자:
                        holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_subpresider) );
                        break;
                    case 발표자:
                        holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_presenter) );
                        break;
                    default:
                        if ( activity.roomManager.participants.isSpeakerOf(curUser) )
                            holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_sub_group_leader) );
                        else if( curUser.isDisconnected() )
                            holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_away) );
                        else if ( underSpotlight == false )
                            holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_user_unseat) );
                        else
                            holder.typeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_user_seat) );
                        break;
                }
            }

            // 클라이언트 종류별 아이콘
            switch ( curUser.getClientType() ) {
                // Client types 3 and 4 share one icon, and 5 and 6 share another. Any other value
                // sets resource 0, so the icon is emptied rather than keeping a recycled row's
                // image.
                case 1:
                    holder.clientTypeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_win) );
                    break;
                case 2:
                    holder.clientTypeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_mac) );
                    break;
                case 3:
                case 4:
                    holder.clientTypeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_aos) );
                    break;
                case 5:
                case 6:
                    holder.clientTypeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_ios) );
                    break;
                case 7:
                    holder.clientTypeIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_device_mrs) );
                    break;
                default:
                    holder.clientTypeIcon.setImageResource( 0 );
                    break;
            }

            // The pending flag decides which of the two icons fills the type slot. The type slot
            // tap handler below flips the same flag, so the next bind shows whatever state the
            // user left.
            if ( curUser.isPending() ) {
                holder.typeIcon.setVisibility( View.GONE );
                holder.clientTypeIcon.setVisibility( View.VISIBLE );
            }
            else {
                holder.typeIcon.setVisibility( View.VISIBLE );
                holder.clientTypeIcon.setVisibility( View.GONE );
            }

            String displayText = activity.roomManager.formatUserDisplay( 4228, curUser );
            holder.nameText.setText( displayText );
            // The typeface is set in both branches because a recycled row may still be bold from
            // showing the local user.
            if ( curUser.isMyInfo() ) {
                holder.nameText.setTypeface( null, Typeface.BOLD );
                holder.nameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_USER_MY_NAME));
            }
            else {
                holder.nameText.setTypeface( null, Typeface.NORMAL );
                if (curUser.isDisconnected())
                    holder.nameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_AWAY_USER_NAME));
                else
                    holder.nameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_USER_NAME));
            }

            // This check runs after the name color is chosen, so a pinned member's selection
            // colors override the own-name and away colors.
            if ( curUser.pinned ) {
                holder.nameText.setBackgroundColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_SELECT_USER_BACK));
                holder.nameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_SELECT_USER_NAME));
            }
            else {
                holder.nameText.setBackgroundColor( 0 );
            }  // Selected BG/Text END

            // 'VIDEO DEVICE' 표시
            if ( curUser.isDeviceKnown( 0 ) ) {
                // Locked is checked before disabled. A disconnected member is then forced to
                // cam_cn whatever was picked, e.g. locked and disconnected ends as cam_cn.
                if( curUser.isLocked() ) {
                    holder.cameraIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_cam_reject) );
                }
                else if ( curUser.isDeviceDisabled( 0 ) )
                    holder.cameraIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_cam_n) );
                else
                    holder.cameraIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_cam_cn) );

                if ( curUser.isDisconnected() ) {
                    holder.cameraIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_cam_cn) );
                }
            }
            else
                holder.cameraIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_cam_dis) );

            // Members who are not yet accepted get the icon at half opacity; the same rule repeats
            // for the mic, board and chat icons.
            if ( curUser.isAccepted() )
                holder.cameraIcon.setAlpha(1f);
            else
                holder.cameraIcon.setAlpha(0.5f);

            // 'AUDIO DEVICE' 표시
            if ( curUser.isDeviceKnown( 1 ) ) {
                // isSpotlight picks the reject icon first. Otherwise, when isCamMutedCheck passes,
                // the volume window's threshold flag chooses between the speak and n icons. A
                // disconnected member again ends on mic_cn.
                if ( curUser.isSpotlight() ) {
                    holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_reject) );
                }
                else if ( curUser.isCamMutedCheck( hasPacketLoss, underSpotlight) ) {
                    if ( curUser.volumeWindow.overThreshold )
                        holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_speak) );
                    else
                        holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_n) );
                }
                else
                    holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_cn) );

                if ( curUser.isDisconnected() )
                    holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_cn) );
            }
            else {
                holder.micIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_mic_dis) );
            }

            if ( curUser.isAccepted() )
                holder.micIcon.setAlpha(1f);
            else
                holder.micIcon.setAlpha(0.5f);

            // 'WHITE BOARD' 표시
            if ( activity.roomManager.hasUserPermission( curUser, 16392) )
                holder.boardIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_draw_n) );
            else
                holder.boardIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_draw_cn) );

            if ( curUser.isAccepted() )
                holder.boardIcon.setAlpha(1f);
            else
                holder.boardIcon.setAlpha(0.5f);

            // 'CHAT' 표시
            if ( activity.roomManager.hasUserPermission( curUser, 16395) )
                holder.chatIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_chat_n) );
            else
                holder.chatIcon.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_chat_cn) );

            if ( curUser.isAccepted() )
                holder.chatIcon.setAlpha(1f);
            else
                holder.chatIcon.setAlpha(0.5f);

            // The request button shows only for another member who has not been accepted; the
            // local user's own row hides it.
            if ( curUser.isNotMyInfo() ) {
                if ( curUser.isAccepted() )
                    holder.requestParent.setVisibility( View.GONE );
                else
                    holder.requestParent.setVisibility( View.VISIBLE );
            }
            else {
                holder.requestParent.setVisibility( View.GONE );
            }

            // Each button container needs three things to show: its settings flag, an accepted
            // member, and a local-user permission. Camera and mic share one permission code, and
            // board and chat share another. Hiding the container removes the tap target along with
            // the icon.
            holder.cameraParent.setVisibility( (activity.settings.config.showCameraButton && curUser.isAccepted() && activity.roomManager.currentUserHasPermission( 16386 )) ? View.VISIBLE : View.GONE);
            holder.micParent.setVisibility( (activity.settings.config.showMicButton && curUser.isAccepted() && activity.roomManager.currentUserHasPermission( 16386 )) ? View.VISIBLE : View.GONE);
            holder.boardParent.setVisibility( (activity.settings.config.showBoardButton && curUser.isAccepted() && activity.roomManager.currentUserHasPermission( 16385 )) ? View.VISIBLE : View.GONE);
            holder.chatParent.setVisibility( (activity.settings.config.showChatButton && curUser.isAccepted() && activity.roomManager.currentUserHasPermission( 16385 )) ? View.VISIBLE : View.GONE);

            // The lambdas capture holder_copy and curUser, so a tap acts on the member bound at
            // this moment; the next bind of this row replaces these listeners.
            ChildHolder holder_copy = holder;
            // The tap toggles pending on the member and swaps the two icons directly, with no list
            // refresh. The current visibility of typeIcon decides which way it flips.
            holder.typeParent.setOnClickListener( v -> {
                if ( holder_copy.typeIcon.getVisibility() == View.VISIBLE ) {
                    curUser.setPending( true );
                    holder_copy.typeIcon.setVisibility( View.GONE );
                    holder_copy.clientTypeIcon.setVisibility( View.VISIBLE );
                }
                else {
                    curUser.setPending( false );
                    holder_copy.typeIcon.setVisibility( View.VISIBLE );
                    holder_copy.clientTypeIcon.setVisibility( View.GONE );
                }
            } );
            // Each button checks listener when tapped, so setting or clearing it later also
            // affects rows that are already bound.
            holder.requestParent.setOnClickListener(v -> { if ( this.listener != null ) this.listener.onRequestClick( curUser ); } );
            holder.cameraParent.setOnClickListener( v -> { if ( this.listener != null ) this.listener.onCameraClick( curUser ); } );
            holder.micParent.setOnClickListener( v -> { if ( this.listener != null ) this.listener.onMicClick( curUser ); } );
            holder.boardParent.setOnClickListener( v -> { if ( this.listener != null ) this.listener.onBoardClick( curUser, holder_copy ); } );
            holder.chatParent.setOnClickListener( v -> { if ( this.listener != null ) this.listener.onChatClick( curUser, holder_copy ); } );
        }

        return convertView;
    }

    /**
     * Cached view references for one child row, kept in the row's tag; groupNo holds the group
     * position from the latest bind.
     */
    public static class ChildHolder {

        public int groupNo;

        public ViewGroup typeParent;
        public ImageView typeIcon;
        public ImageView clientTypeIcon;

        public TextView nameText;
        public ViewGroup requestParent;
        public ViewGroup requestBox;
        public TextView requestText;
        public ImageView cameraIcon;
        public ViewGroup cameraParent;
        public ImageView micIcon;
        public ViewGroup micParent;
        public ImageView boardIcon;
        public ViewGroup boardParent;
        public ImageView chatIcon;
        public ViewGroup chatParent;
    }

    /**
     * In exclusive mode, with a chat user list present, every group reports that list's size.
     * Otherwise it counts the same per-group sorted list that getChild indexes.
     */
    @Override	public int getChildrenCount ( int groupPosition ) {
        if ( this.activity.isExclusiveMode() && this.activity.chatManager != null && this.activity.chatManager.userList != null ) {
            return this.activity.chatManager.userList.size();
        }
        else {
            List<ConfUser> child_array = childSource.getSortedMembers( groupPosition, false );
            return child_array.size();
        }
    }

    /**
     * getGroupCount returns the map size while lookups treat positions as keys, so with three
     * groups the keys are expected to be 0, 1 and 2.
     */
    @Override	public Object getGroup ( int groupPosition ) {		return groups.get( groupPosition );	}
    @Override	public int getGroupCount() {		return groups.size();		}
    @Override	public long getGroupId ( int groupPosition ) {		return groupPosition;	}
    @Override	public boolean isChildSelectable(int groupPosition, int childPosition) {		return true;		}

    /**
     * When there is a single group, the inflated view is swapped for an empty FrameLayout so no
     * header shows. That replacement has no holder tag, so a reused view without a tag is inflated
     * afresh.
     */
    @Override
    public View getGroupView ( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
        GroupHolder holder;
        if ( convertView == null || convertView.getTag() == null ) {
            LayoutInflater inflater = ( LayoutInflater) activity.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate ( R.layout.item_conf_grouplist, null );
            holder = new GroupHolder();

            holder.groupImage = (ImageView) convertView.findViewById(R.id.conf_userlist_item_group_image);
            holder.groupImage.setImageDrawable( ThemeManager.getDrawable(ImageKey.left_listbox_type_group) );
            holder.groupNameText = (TextView) convertView.findViewById(R.id.conf_userlist_item_group_name);
            holder.groupNameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_GROUP_NAME));

            convertView.setTag( holder );
        } else
            holder = (GroupHolder) convertView.getTag();

        // The group is fetched before the single-group check but is used only when there are
        // several groups.
        MonitorGroup group = groups.get( groupPosition );
        if ( this.getGroupCount() == 1 ) {
            convertView = new FrameLayout( activity );
        }
        else {
            holder.groupNo = groupPosition;
            // Counts children by the group's groupId rather than its position. A group named A
            // with 3 members reads "A (3", then the LANG_PEOPLE string, then ")".
            String display_text = group.name + " (" + getChildrenCount( group.groupId ) + activity.getString( R.string.LANG_PEOPLE ) + ")";
            holder.groupNameText.setText( display_text );

            // The header that matches the activity's drag target channel gets the drag colors.
            // Other headers reset both the background and the text color, since a recycled header
            // may still carry the drag colors.
            if ( activity.dragTargetChannel == group.groupId ) {
                holder.groupNameText.setBackgroundColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_DRAG_GROUP_BACK));
                holder.groupNameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_DRAG_GROUP_NAME));
            }
            else {
                holder.groupNameText.setBackgroundColor( 0 );
                holder.groupNameText.setTextColor(ThemeManager.getInstance().getColor(ColorRole.FUNC_USERLIST_LIST_GROUP_NAME));
            }
        }

        return convertView;
    }

    /**
     * Cached views for one group header, kept in its tag; groupNo is the position from the latest
     * bind.
     */
    public static class GroupHolder {

        public int groupNo;

        public ImageView groupImage;
        public TextView groupNameText;
    }

    /**
     * Same as notifyDataSetChanged, including its extra UI updates.
     */
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first, so the list is redrawn before the panels below update.
        super.notifyDataSetChanged();

        // The video panel is refreshed and laid out again only while the pen room manager is
        // active.
        if ( this.activity.penRoomManager.active == true ) {
            this.activity.ui.videoPanel.refreshAll();
            this.activity.ui.videoPanel.relayout();
        }

        // The pinned bar is visible only while at least one user is pinned; e.g. unpinning the
        // last user hides it on this refresh.
        if ( this.activity.roomManager.getPinnedUsers().size() == 0 )
            this.activity.ui.pinnedUsersBar.setVisibility( View.GONE );
        else
            this.activity.ui.pinnedUsersBar.setVisibility( View.VISIBLE );

        // Runs on every refresh, including the one getChildView requests for a missing member.
        this.activity.ui.updateUserListState();
    }
}
