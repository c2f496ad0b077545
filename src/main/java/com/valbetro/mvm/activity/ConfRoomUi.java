package com.valbetro.mvm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.auth.UserIndexAuthInfo;
import app.conf.quality.ConfSettingLayerAdapter;
import app.conf.quality.QualitySettingView;
import app.conf.user.ConfUser;
import app.conf.userlist.LeftPanelManager;
import app.conf.userlist.UserListAdapter;
import app.dialog.CustomAlertDialog;
import app.dialog.EditDialog;
import app.logging.AppLogger;
import app.media.ShmvUtil;
import app.model.MultiRoomDefaults;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.OnTouchScreenListener;
import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.WebShareFragment;
import com.valbetro.mvm.activity.R2.CaptionViewer;
import com.valbetro.mvm.activity.R2.agenda.AgendaList;
import com.valbetro.mvm.activity.R2.call.CallInfoFragment;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;
import com.valbetro.mvm.activity.R2.dialog.ReconnectDialog;
import com.valbetro.mvm.activity.R2.dialog.confirm.ConfirmDialog;
import com.valbetro.mvm.activity.R2.func.seat.SeatDialog;
import com.valbetro.mvm.activity.R2.menu.BottomMenu;
import com.valbetro.mvm.activity.R2.menu.ConfCustomMenu;
import com.valbetro.mvm.activity.R2.menu.ConfTopMenu;
import com.valbetro.mvm.activity.R2.menu2.SeatContextMenu;
import com.valbetro.mvm.activity.R2.mrscall.MrsCallDialog;
import com.valbetro.mvm.activity.R2.notice.NoticeDialog;
import com.valbetro.mvm.activity.R2.pagetree.PageTree;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.activity.bridge.PasswordDialog;
import com.valbetro.mvm.activity.conference.control.ConfRoomSession;
import com.valbetro.mvm.activity.dialog.UpDownDialog;
import com.valbetro.mvm.widget.KeyboardAwareView;
import com.valbetro.mvm.widget.NonScrollExpandableListView;
import com.valbetro.mvm.widget.RootGestureView;
import com.valbetro.mvm.widget.ZoomableRelativeLayout;

import kr.bodanote.R;

/**
 * The conference room's view holder. It takes the views of the room layout (a300_conf), creates the
 * room's parts (menus, panels, dialogs, board fragments, video grid) and joins them to the
 * activity. Several fields name the same part under the names its callers use.
 */
public class ConfRoomUi {
    // Left panel ids, as the menus and the left layer data use them.
    static final int PANEL_USERS = 10;
    static final int PANEL_CHAT = 11;
    static final int PANEL_VIDEO = 12;
    static final int PANEL_DOCS = 13;
    /**
     * Ids below LAYER_SETTING are left panels and the rest are layers: several methods test panel
     * < LAYER_SETTING. setLayerVisible also walks 10 to 13 in a loop, so the left panel ids must
     * stay consecutive.
     */
    static final int LAYER_SETTING = 20;
    static final int LAYER_CALL_INFO = 21;

    public A300_ConfRoomActivity activity;
    public Context context;

    // ----- room layout
    public FrameLayout rootLayout;
    public FrameLayout keyboardLayout;
    public ViewGroup mainLayout;
    public ViewGroup modeLayer;
    public ViewGroup videoLayer;
    public ViewGroup canvasLayer;
    public ViewGroup penCanvasLayer;
    public ViewGroup penLayout;
    public ViewGroup webShareLayer;
    public ViewGroup mediaLayer;
    public ViewGroup settingLayer;
    public ViewGroup callInfoLayer;
    public ViewGroup layoutMask;
    public ViewGroup answerLayer;
    public ViewGroup captionContainer;
    public ViewGroup docViewerLayer;
    public ViewGroup docControlLayer;

    // video
    public RelativeLayout remoteVideo;
    public RelativeLayout mediaView;
    public View remoteVideoCover;
    public ViewGroup localVideoParent;
    public ViewGroup localVideoLayout;
    public RelativeLayout localVideo;
    public RelativeLayout localVideoView;
    public ImageView localVideoBgImage;
    public ZoomableRelativeLayout screenShareView;
    public OnTouchScreenListener screenTouchView;

    // media share play bar
    public ViewGroup mediaPlaybar;
    public ViewGroup mediaPlaybarContent;
    public View mediaPlayBtn;
    public View mediaVolumeBtn;
    public View mediaButton;
    public TextView fileNameText;
    public SeekBar mediaSeekBar;

    // left layer
    public ViewGroup leftLayout;
    public ImageView leftLayoutShadow;
    public Animation leftLayoutHideAnim;
    public View userMenuBtn;
    public View chatMenuBtn;
    public View videoMenuBtn;
    public View docMenuBtn;
    public RootGestureView leftUserListContainer;
    public RootGestureView leftChatContainer;
    public RootGestureView leftVideoContainer;
    public RootGestureView leftDocListContainer;
    public ViewGroup userListContainer;
    public ViewGroup chatContainer;
    public ViewGroup videoContainer;
    public ViewGroup docListContainer;
    public TextView leftUserListTitle;
    public ExpandableListView userListView;
    public ExpandableListView groupListView;
    public View userListCancelBtn;
    public View pinButton;
    public View pinnedUsersBar;
    public View maxUserCountBtn;
    public ViewGroup leftVideoParent;
    public TextView leftVideoTitle;
    public ViewGroup videoScrollView;
    public ViewGroup videoScrollView2;
    public View leftVideoPanel;
    public View leftVideoToggle;
    public View docListPanel;
    public View docListToggle;
    public View subPanel;
    public View docListOpenBtn;
    public View docListDeleteAllBtn;
    public View docListAsyncBtn;
    public View docListSaveBtn;
    public View boardOpenButton;
    public View mediaOpenButton;
    public View screenMouseBtn;
    public View micAutoOffButton;

    // chat
    public ViewGroup chatBar;
    public EditText chatEditText;
    public View chatSendBtn;
    public TextView chatColorText;
    public View chatColorMenu;
    public TextView translateBox;

    public int screenWidth;
    public int screenHeight;
    public int shareWidth;
    public int shareHeight;

    // ----- parts (several names for one part are the same object)
    public BottomMenu bottomMenu;
    public ConfTopMenu topMenu;
    public ConfTopMenu sideMenu;
    public ConfTopMenu noticeManager;
    public ConfCustomMenu secondaryMenu;
    public ConfSettingLayerAdapter settingPanel;
    public ConfSettingLayerAdapter infoPanel;
    public QualitySettingView qualitySelector;
    public LeftPanelManager leftPanelManager;
    public UserListAdapter userListAdapter;
    public UserListAdapter userPanel;
    public UserListAdapter userList;
    public VideoGrid remoteVideoView;
    public VideoGrid videoGrid;
    public VideoGrid videoPanel;
    public VideoGrid groupManager;
    public VideoGrid layoutController;
    public DocCanvasFragment shareFragment;
    public DocCanvasFragment mainFragment;
    public DocCanvasFragment boardPanel;
    public DocCanvasFragment control;
    public DocCanvasFragment penFragment;
    public DocCanvasFragment notePanel;
    public WebShareFragment screenPanel;
    public CallInfoFragment callInfoPanel;
    public AgendaList docListController;
    public AgendaList agendaList;
    public PageTree pageTree;
    public PageTree secondaryAgendaList;
    public SeatContextMenu seatContextMenu;
    public SeatContextMenu userMenuHelper;
    public SeatDialog seatDialog;
    public ConfirmDialog attenderDialog;
    public ConfirmDialog capturePopup;
    public ConfirmDialog joinConfirmDialog;
    public ConfirmDialog subDialog;
    public ReconnectDialog connectingDialog;
    public ReconnectDialog mainDialog;
    public NoticeDialog confDialog;
    public NoticeDialog confInfoDialog;
    public EditDialog rejectReasonDialog;
    public MrsCallDialog callDialog;
    public PasswordDialog passwordDialog;
    public UpDownDialog imageUploadDialog;
    public UpDownDialog upDownDialog;
    public CustomAlertDialog pendingAlert;
    public CustomAlertDialog waitDialog;
    public KeyboardAwareView keyboardHelper;
    public CaptionViewer captionViewer;
    public MultiRoomDefaults roomInfo;

    /** false once the room is being closed: the ui then ignores further toggles. */
    private boolean active = true;
    /**
     * Starts true because the menus are shown at start; setMenuVisible compares against it.
     */
    private boolean menuVisible = true;
    /**
     * Kept as fields so that removeCallbacks cancels the same instance that postDelayed queued.
     */
    private final Runnable hideMenuRunnable = () -> setMenuVisible(false);
    private final Runnable hideLeftPanelRunnable = () -> setLeftPanelVisible(false);

    public ConfRoomUi(A300_ConfRoomActivity activity) {
        this.activity = activity;
        this.context = activity;
        // The parts built below read activity.ui while they are built.
        activity.ui = this;

        // Order matters: createParts hands views such as settingLayer, leftLayout, remoteVideo and
        // userListView to the parts. bindListeners then needs userListAdapter and the other parts
        // built before it.
        findViews();
        createParts();
        bindListeners();
    }

    private void findViews() {
        A300_ConfRoomActivity a = activity;
        rootLayout = a.findViewById(R.id.conf_root);
        keyboardLayout = a.findViewById(R.id.conf_keyboard_layout);
        mainLayout = a.findViewById(R.id.conf_main);
        modeLayer = a.findViewById(R.id.conf_modeLayer);
        videoLayer = a.findViewById(R.id.conf_videoLayer);
        canvasLayer = a.findViewById(R.id.conf_canvasLayer);
        penCanvasLayer = a.findViewById(R.id.pen_canvasLayer);
        penLayout = penCanvasLayer;
        webShareLayer = a.findViewById(R.id.conf_webShareLayer);
        mediaLayer = a.findViewById(R.id.conf_mediaLayer);
        settingLayer = a.findViewById(R.id.conf_settingLayer);
        callInfoLayer = a.findViewById(R.id.conf_callinfoLayer);
        layoutMask = a.findViewById(R.id.conf_layout_mask);
        answerLayer = a.findViewById(R.id.conf_answer_layer);
        captionContainer = a.findViewById(R.id.conf_caption_container);
        docViewerLayer = a.findViewById(R.id.conf_doc_viewer_layer);
        docControlLayer = a.findViewById(R.id.conf_doc_control_layer);

        remoteVideo = a.findViewById(R.id.conf_remote_video);
        mediaView = a.findViewById(R.id.conf_media_view);
        remoteVideoCover = a.findViewById(R.id.conf_remote_video_cover);
        localVideoParent = a.findViewById(R.id.conf_local_video_parent);
        localVideoLayout = a.findViewById(R.id.conf_local_video_layout);
        localVideo = a.findViewById(R.id.conf_local_video);
        localVideoView = localVideo;
        localVideoBgImage = a.findViewById(R.id.conf_local_video_bg);
        screenShareView = a.findViewById(R.id.conf_screen_share_view);
        screenTouchView = a.findViewById(R.id.conf_screen_touch_view);

        mediaPlaybar = a.findViewById(R.id.media_playbar);
        mediaPlaybarContent = a.findViewById(R.id.media_playbar_content);
        mediaPlayBtn = a.findViewById(R.id.mediashare_btn_start);
        mediaVolumeBtn = a.findViewById(R.id.mediashare_btn_spk);
        mediaButton = mediaPlayBtn;
        fileNameText = a.findViewById(R.id.mediashare_file_name);
        mediaSeekBar = a.findViewById(R.id.mediashare_seekbar);

        leftLayout = a.findViewById(R.id.conf_leftLayer);
        leftLayoutShadow = a.findViewById(R.id.conf_leftLayer_shadow);
        // One Animation instance is shared by every left panel's hide.
        leftLayoutHideAnim = AnimationUtils.loadAnimation(a, R.anim.translate_invisible_left);
        userMenuBtn = a.findViewById(R.id.conf_leftLayer_btn_userlist);
        chatMenuBtn = a.findViewById(R.id.conf_leftLayer_btn_chat);
        videoMenuBtn = a.findViewById(R.id.conf_leftLayer_btn_video);
        docMenuBtn = a.findViewById(R.id.conf_leftLayer_btn_doclist);
        leftUserListContainer = a.findViewById(R.id.conf_layer_left_userlist);
        leftChatContainer = a.findViewById(R.id.conf_layer_left_chatting);
        leftVideoContainer = a.findViewById(R.id.conf_layer_left_video);
        leftDocListContainer = a.findViewById(R.id.conf_layer_left_doclist);
        userListContainer = leftUserListContainer;
        chatContainer = leftChatContainer;
        videoContainer = leftVideoContainer;
        docListContainer = leftDocListContainer;
        leftUserListTitle = a.findViewById(R.id.conf_leftLayer_userlist_title);
        userListView = a.findViewById(R.id.conf_leftLayer_userlist);
        groupListView = userListView;
        userListCancelBtn = a.findViewById(R.id.conf_userlist_selected_cancel);
        pinButton = userListCancelBtn;
        pinnedUsersBar = a.findViewById(R.id.conf_userlist_selected_bar);
        maxUserCountBtn = a.findViewById(R.id.conf_leftLayer_max_user_btn);
        leftVideoParent = a.findViewById(R.id.conf_leftLayer_video_parent);
        leftVideoTitle = a.findViewById(R.id.conf_leftLayer_video_title);
        videoScrollView = a.findViewById(R.id.conf_leftLayer_video_scroll);
        videoScrollView2 = a.findViewById(R.id.conf_video_scroll);
        leftVideoPanel = leftVideoContainer;
        leftVideoToggle = videoMenuBtn;
        docListPanel = leftDocListContainer;
        docListToggle = docMenuBtn;
        subPanel = a.findViewById(R.id.conf_sub_panel);
        docListOpenBtn = a.findViewById(R.id.conf_leftLayer_doclist_open_btn);
        docListDeleteAllBtn = a.findViewById(R.id.conf_leftLayer_doclist_all_delete_btn);
        docListAsyncBtn = a.findViewById(R.id.conf_leftLayer_doclist_async_btn);
        docListSaveBtn = a.findViewById(R.id.conf_leftLayer_doclist_save_btn);
        boardOpenButton = docListOpenBtn;
        mediaOpenButton = a.findViewById(R.id.mediashare_btn_open);
        screenMouseBtn = a.findViewById(R.id.conf_btn_screen_mouse);
        micAutoOffButton = a.findViewById(R.id.conf_btn_mic_auto_off);

        chatBar = a.findViewById(R.id.conf_chat_bar);
        chatEditText = a.findViewById(R.id.conf_chat_edittext);
        chatSendBtn = a.findViewById(R.id.conf_chat_send_btn);
        chatColorText = a.findViewById(R.id.conf_btn_chat_color);
        chatColorMenu = a.findViewById(R.id.conf_chat_color_menu);
        translateBox = a.findViewById(R.id.conf_chatting_translate_language_box);

        // Pixel size of the display; shareWidth and shareHeight keep it until drawInitialLayout
        // measures modeLayer.
        screenWidth = a.getResources().getDisplayMetrics().widthPixels;
        screenHeight = a.getResources().getDisplayMetrics().heightPixels;
        shareWidth = screenWidth;
        shareHeight = screenHeight;
    }

    private void createParts() {
        A300_ConfRoomActivity a = activity;
        bottomMenu = new BottomMenu(a);
        topMenu = sideMenu = noticeManager = new ConfTopMenu(a);
        secondaryMenu = new ConfCustomMenu(a);

        settingPanel = infoPanel = new ConfSettingLayerAdapter(a, settingLayer);
        // Taken from settingPanel, so it has to follow the line above.
        qualitySelector = settingPanel.qualityAdapter;

        leftPanelManager = new LeftPanelManager(a, leftLayout);

        // The activity's userListAdapter field holds this same adapter, and refreshScreen and
        // confirmJoin notify it through that field.
        a.userListAdapter = userListAdapter = userPanel = userList = new UserListAdapter(a, R.layout.item_conf_userlist);
        userListView.setAdapter(userListAdapter);

        // One VideoGrid under five names; it is put into remoteVideo and also becomes the
        // activity's sessionHelper.
        remoteVideoView = videoGrid = videoPanel = groupManager = layoutController = VideoGrid.create(a);
        remoteVideo.addView(videoGrid);
        a.sessionHelper = videoGrid;

        // The cast requires these ids to be NonScrollExpandableListView in the layout, or a
        // ClassCastException is thrown.
        docListController = agendaList =
                new AgendaList(a, (NonScrollExpandableListView) a.findViewById(R.id.conf_leftLayer_doclist));
        pageTree = secondaryAgendaList =
                new PageTree(a, (NonScrollExpandableListView) a.findViewById(R.id.conf_leftLayer_pagetree));

        seatContextMenu = userMenuHelper = new SeatContextMenu(a);
        seatDialog = new SeatDialog(a);
        // One ConfirmDialog serves all four names, so only one of these confirmations can be shown
        // at a time.
        attenderDialog = capturePopup = joinConfirmDialog = subDialog = new ConfirmDialog(a);
        // The reconnect dialog's leave action calls showLeaveDialog, which does nothing once the
        // room is inactive.
        connectingDialog = mainDialog = new ReconnectDialog(a, this::showLeaveDialog);
        rejectReasonDialog = new EditDialog(a);
        callDialog = new MrsCallDialog(a);
        imageUploadDialog = upDownDialog = new UpDownDialog(a);
        roomInfo = new MultiRoomDefaults(a);
        // Parts the activity built before the layout existed take their views now.
        a.recordingFileManager.fileStore.bindViews();
        a.chatPanel.initViews();
        a.chatPanel.initEmoticonPanel();
        a.webLayoutManager.initViews();
        a.solvingHelper.initAnswerSheet();

        // The board canvases, the web share page and the call information are fragments put into
        // their layers of the room layout.
        shareFragment = mainFragment = boardPanel = control = new DocCanvasFragment();
        penFragment = notePanel = new DocCanvasFragment();
        screenPanel = new WebShareFragment();
        callInfoPanel = new CallInfoFragment();
        // The layout is inflated with no parent, so layout_ attributes on its root are not
        // applied.
        callInfoPanel.bindViews(a, a.getLayoutInflater().inflate(R.layout.a300_conf_callinfo_fragment, null));
        FragmentManager fm = a.getSupportFragmentManager();
        // commitNow runs the four adds before the constructor returns, so the fragments are
        // attached by the time the first refresh or toggle reaches them.
        fm.beginTransaction()
                .add(R.id.conf_canvasLayer, shareFragment)
                .add(R.id.pen_canvasLayer, penFragment)
                .add(R.id.conf_webShareLayer, screenPanel)
                .add(R.id.conf_callinfoLayer, callInfoPanel)
                .commitNow();
    }

    private void bindListeners() {
        A300_ConfRoomActivity a = activity;
        userMenuBtn.setOnClickListener(a.leftMenuClickListener);
        chatMenuBtn.setOnClickListener(a.leftMenuClickListener);
        videoMenuBtn.setOnClickListener(a.leftMenuClickListener);
        docMenuBtn.setOnClickListener(a.leftMenuClickListener);

        settingLayer.setOnClickListener(a.layerClickListener);
        callInfoLayer.setOnClickListener(a.layerClickListener);
        leftUserListContainer.setOnClickListener(a.layerClickListener);
        leftChatContainer.setOnClickListener(a.layerClickListener);
        leftVideoContainer.setOnClickListener(a.layerClickListener);
        leftDocListContainer.setOnClickListener(a.layerClickListener);

        leftUserListContainer.initialize(a, "USER_LIST", new HostSwipeListener(this));
        leftChatContainer.initialize(a, "CHAT", new ConfSwipeListener(this));
        leftVideoContainer.initialize(a, "VIDEO", new PresenterSwipeListener(this));
        leftDocListContainer.initialize(a, "DOC_LIST", new ContentSwipeListener(this));

        docListOpenBtn.setOnClickListener(a.docListClickListener);
        docListDeleteAllBtn.setOnClickListener(a.docListClickListener);
        docListAsyncBtn.setOnClickListener(a.docListClickListener);
        docListSaveBtn.setOnClickListener(a.docListClickListener);

        // Each id must exist in the room layout: findViewById would return null and
        // setOnClickListener would throw.
        for (int id : new int[]{R.id.mediashare_btn_start, R.id.mediashare_btn_stop, R.id.mediashare_btn_repeat,
                R.id.mediashare_btn_open, R.id.mediashare_btn_rewind, R.id.mediashare_btn_fastforword,
                R.id.mediashare_btn_spk}) {
            a.findViewById(id).setOnClickListener(a.mediaClickListener);
        }
        mediaSeekBar.setOnSeekBarChangeListener(a.seekBarListener);

        for (int id : new int[]{R.id.conf_leftLayer_userlist_count, R.id.conf_userlist_selected_cancel,
                R.id.conf_chatting_translate_language_box, R.id.conf_btn_chat_color, R.id.conf_btn_chat_search,
                R.id.chat_btn_color_default, R.id.chat_btn_color_black, R.id.chat_btn_color_blue,
                R.id.chat_btn_color_red, R.id.chat_btn_color_green, R.id.chat_btn_color_pupple,
                R.id.chat_btn_color_orange, R.id.chat_btn_color_brown, R.id.chat_btn_color_deep_blue}) {
            // The activity itself handles these clicks and the touches below.
            a.findViewById(id).setOnClickListener(a);
        }
        for (int id : new int[]{R.id.conf_chat_view, R.id.conf_mediaLayer, R.id.conf_leftLayer_video_parent,
                R.id.conf_webShareLayer, R.id.conf_canvasLayer, R.id.pen_canvasLayer, R.id.conf_videoLayer,
                R.id.conf_local_video_parent}) {
            a.findViewById(id).setOnTouchListener(a);
        }
        maxUserCountBtn.setOnClickListener(new LeftLayoutClickListener(this));
        // The typed text is passed as is; the field is not trimmed or cleared here.
        chatSendBtn.setOnClickListener(v -> a.chatPanel.sendChatMessage(chatEditText.getText().toString()));

        userListAdapter.listener = a.userListListener;
        userListView.setOnChildClickListener(a.userChildClickListener);
        userListView.setOnItemLongClickListener(a.userLongClickListener);

        rootLayout.setOnDragListener(a.dragListener);
        screenShareView.setZoomListener(NoOpZoomListener.INSTANCE);
        screenTouchView.callback = a.touchCallback;
        // The mouse button hands the touches on the shared desktop to the remote control.
        screenMouseBtn.setOnClickListener(v -> {
            // Selection is flipped first, and touch forwarding then follows the new state.
            v.setSelected(!v.isSelected());
            screenTouchView.setTouchEnabled(v.isSelected());
        });
    }

    public String getLocalString(int resId) {
        return activity.getString(resId);
    }

    public static void updateToggleBtnText(View view) {
        ToggleButtonHelper.updateToggleBtnText(view);
    }

    /** Sets whether the room still reacts: false while the room is being closed. */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            // Pending menu and panel hides are cancelled so they cannot run while the room is
            // closing.
            activity.callbackHandler.removeCallbacks(hideMenuRunnable);
            activity.callbackHandler.removeCallbacks(hideLeftPanelRunnable);
            if (connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
        }
    }

    // ----- left panels (10 users, 11 chat, 12 video, 13 documents) and layers (20 settings, 21 call info)

    private View panelButton(int panel) {
        // Layers map to buttons of the top menu; an unknown id gives null, which setSelected
        // ignores.
        switch (panel) {
            case PANEL_USERS: return userMenuBtn;
            case PANEL_CHAT: return chatMenuBtn;
            case PANEL_VIDEO: return videoMenuBtn;
            case PANEL_DOCS: return docMenuBtn;
            case LAYER_SETTING: return topMenu.settingButton;
            case LAYER_CALL_INFO: return topMenu.callInfoButton;
            default: return null;
        }
    }

    /**
     * Layers have no bottom button and give null.
     */
    private View bottomButton(int panel) {
        switch (panel) {
            case PANEL_USERS: return bottomMenu.userListButton;
            case PANEL_CHAT: return bottomMenu.chatButton;
            case PANEL_VIDEO: return bottomMenu.leftVideoButton;
            case PANEL_DOCS: return bottomMenu.docListButton;
            default: return null;
        }
    }

    private View panelView(int panel) {
        switch (panel) {
            case PANEL_USERS: return leftUserListContainer;
            case PANEL_CHAT: return leftChatContainer;
            case PANEL_VIDEO: return leftVideoContainer;
            case PANEL_DOCS: return leftDocListContainer;
            case LAYER_SETTING: return settingLayer;
            case LAYER_CALL_INFO: return callInfoLayer;
            default: return null;
        }
    }

    /**
     * Opens a panel. show 0 keeps it closed (the left layer data lists it as hidden); -1 and 1 open
     * it.
     */
    public void showLeftPanel(int panel, int show) {
        // show 0 closes the panel at once, with no animation.
        if (show == 0) {
            hideLeftPanel(panel, false);
            return;
        }
        View view = panelView(panel);
        // An id that maps to no view is ignored.
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        setSelected(panelButton(panel), true);
        setSelected(bottomButton(panel), true);
        // mvLib is null before the connection exists; the video and call status requests are
        // skipped then.
        if (panel == PANEL_VIDEO && activity.mvLib != null) {
            // The left video list receives video only while it is shown.
            activity.mvLib.sendRejectRecvVideo(false);
        }
        if (panel == LAYER_CALL_INFO && activity.mvLib != null) {
            // The call state is reported only while the call info panel is shown.
            activity.mvLib.setCallStatusInfo(true);
        }
        if (panel == LAYER_SETTING) {
            settingPanel.refresh();
            settingPanel.deviceAdapter.refreshState();
        }
        // Only left panels show leftLayout and relayout it; layers are shown on their own.
        if (panel < LAYER_SETTING) {
            leftLayout.setVisibility(View.VISIBLE);
            leftPanelManager.relayoutPanels();
        }
        AppLogger.debugUser("LEFT_PANEL", "show " + panel);
    }

    public void selectLeftPanel(int panel) {
        showLeftPanel(panel, 1);
    }

    public void hideLeftPanel(int panel, boolean animate) {
        View view = panelView(panel);
        if (view == null) return;
        // The hide animation runs only for a left panel that is visible at the time; the view is
        // set GONE either way.
        if (animate && view.getVisibility() == View.VISIBLE && panel < LAYER_SETTING) {
            view.startAnimation(leftLayoutHideAnim);
        }
        view.setVisibility(View.GONE);
        setSelected(panelButton(panel), false);
        setSelected(bottomButton(panel), false);
        // The emoticon panel and keyboard are closed with the chat only while the activity reports
        // its overlay showing.
        if (panel == PANEL_CHAT && activity.isOverlayShowing()) {
            activity.chatPanel.hideEmoticonAndKeyboard(activity);
        }
        // Video is rejected again only when layoutMode is not 0; in layout mode 0 the video keeps
        // coming after the panel closes.
        if (panel == PANEL_VIDEO && activity.layoutMode != 0 && activity.mvLib != null) {
            activity.mvLib.sendRejectRecvVideo(true);
        }
        if (panel == LAYER_CALL_INFO && activity.mvLib != null) {
            activity.mvLib.setCallStatusInfo(false);
        }
        if (panel < LAYER_SETTING) {
            leftPanelManager.relayoutPanels();
        }
    }

    public void deselectLeftPanel(int panel) {
        hideLeftPanel(panel, true);
    }

    /** A menu button that stands for a panel: a selected one closes it, another opens it. */
    public void togglePanel(View view, int panel) {
        if (!active) return;
        if (view.isSelected()) {
            hideLeftPanel(panel, true);
        } else {
            // showLeftPanel treats any show other than 0 alike, so -1 opens the panel as 1 does.
            showLeftPanel(panel, -1);
        }
    }

    public void onLeftPanelToggle(View view, int panel) {
        togglePanel(view, panel);
    }

    /** A tap on the room shows the menus, or hides them when they are shown. */
    public void toggleLeftPanel() {
        if (!active) return;
        // Flips the menus, not leftLayout, and does nothing once the room is inactive.
        setMenuVisible(!menuVisible);
    }

    public void setLeftPanelVisible(boolean visible) {
        // Cancels a pending scheduled hide so it cannot undo this explicit change later.
        activity.callbackHandler.removeCallbacks(hideLeftPanelRunnable);
        leftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        setMenuVisible(visible);
    }

    /** With menus that hide by themselves, the panel is hidden after delay ms. */
    public void scheduleLeftPanelHide(int delay) {
        activity.callbackHandler.removeCallbacks(hideLeftPanelRunnable);
        // With autoHideMenu off, nothing is posted, and any hide already pending has just been
        // cancelled as well.
        if (activity.settings.boardSettings.autoHideMenu) {
            activity.callbackHandler.postDelayed(hideLeftPanelRunnable, delay);
        }
    }

    /** Menus are locked when they never hide by themselves. */
    public boolean isLocked() {
        return !activity.settings.boardSettings.autoHideMenu;
    }

    public void setMenuVisible(boolean visible) {
        // The pending auto-hide is cancelled before the equality check, so any call, even one that
        // changes nothing, stops a scheduled hide.
        activity.callbackHandler.removeCallbacks(hideMenuRunnable);
        // Returning when the state is unchanged keeps the show and hide animations from running
        // twice.
        if (menuVisible == visible) return;
        menuVisible = visible;
        BoardSettings bs = activity.settings.boardSettings;
        // The top and bottom menus are animated only when the board settings include them; the
        // secondary menu is always told.
        if (bs.hasTopMenu()) {
            topMenu.container.startAnimation(visible ? topMenu.showAnimation : topMenu.hideAnimation);
        }
        if (bs.hasBottomMenu()) {
            bottomMenu.animateMenu(visible);
        }
        secondaryMenu.setMenuVisible(visible);
    }

    public void hideMenuDelayed(int delay) {
        activity.callbackHandler.removeCallbacks(hideMenuRunnable);
        // Each call restarts the delay, so only the most recent request hides the menus.
        activity.callbackHandler.postDelayed(hideMenuRunnable, delay);
    }

    /** Shows or hides the custom (secondary) menu panel. */
    public void setPanelVisible(boolean visible) {
        secondaryMenu.setMenuVisible(visible);
    }

    /** Shows the board's tool layer, or, after a tool is picked, closes the left panels open over the board. */
    public void setLayerVisible(boolean visible) {
        if (visible) {
            shareFragment.layerCover.setVisibility(View.GONE);
            shareFragment.toolLayout.setVisibility(View.VISIBLE);
        } else {
            // Closes each left panel whose menu button is selected; layers 20 and 21 are left as
            // they are.
            for (int panel = PANEL_USERS; panel <= PANEL_DOCS; panel++) {
                View button = panelButton(panel);
                if (button != null && button.isSelected()) {
                    hideLeftPanel(panel, true);
                }
            }
        }
    }

    /** The cover over a board that has no document yet opens the document list. */
    public void closeCover() {
        if (activity.roomManager.hasPermission(16391)) {
            showLeftPanel(PANEL_DOCS, 1);
        } else {
            ShmvUtil.showToast(activity.getString(R.string.LANG_MSG_DISABLE_SHARE));
        }
    }

    public void setLocalVideoVisible(boolean visible) {
        localVideoParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.setSelfViewHidden(!visible);
    }

    // ----- refreshes

    /** Draws the first layout of the room once the activity is shown. */
    public void drawInitialLayout() {
        // Before the first layout pass modeLayer measures 0, so the share size falls back to the
        // screen size.
        shareWidth = modeLayer.getWidth() > 0 ? modeLayer.getWidth() : screenWidth;
        shareHeight = modeLayer.getHeight() > 0 ? modeLayer.getHeight() : screenHeight;
        // The connecting dialog appears only while the library exists and the conference is not
        // yet ready.
        if (activity.mvLib != null && !activity.roomSession.isConfReady) {
            connectingDialog.show();
            connectingDialog.setMessage(activity.getString(R.string.LANG_CONNECTING_SERVER));
        }
        refreshLayout();
    }

    public void refreshUi() {
        // Nothing is refreshed until the current user is known.
        if (activity.roomManager.getCurrentUser() == null) return;
        activity.refreshAuthUi();
        refreshLayout();
        refreshDeviceItems();
        topMenu.updateTitle();
    }

    public void refreshScreen() {
        activity.userListAdapter.notifyDataSetChanged();
        refreshStatusBar();
        refreshDeviceItems();
    }

    /** Recomputes the video positions and lays the video grid out again. */
    public void refreshLayout() {
        // Nothing is laid out before the library and its RTP manager exist, so an early call is a
        // no-op.
        if (activity.mvLib == null || activity.mvLib.getRtpManager() == null) return;
        activity.calcEachUserVideoPosition();
        // The grid holds a cell for each video of the layout in use.
        videoGrid.setVisibleCount(activity.videoLayoutManager.visibleCount);
        videoGrid.relayout();
    }

    public void refreshStatusBar() {
        videoGrid.refreshAll();
    }

    /** Shows the device buttons in the state of the local user's devices. */
    public void refreshDeviceItems() {
        ConfUser me = activity.getMyUser();
        if (me == null) return;
        // Device 0 drives the camera button and device 1 the microphone button; selected means the
        // device is not disabled.
        bottomMenu.camButton.setSelected(!me.isDeviceDisabled(0));
        bottomMenu.micButton.setSelected(!me.isDeviceDisabled(1));
        bottomMenu.speakerButton.setSelected(activity.appSettings.isRecvAudioOn());
        settingPanel.deviceAdapter.refreshState();
    }

    public void updateMicButton() {
        ConfUser me = activity.getMyUser();
        if (me == null) return;
        bottomMenu.micButton.setSelected(!me.isDeviceDisabled(1));
    }

    /** The media controls work only for the owner of the running media share. */
    public void updateMediaControls() {
        ConfUser me = activity.getMyUser();
        // With no local user, owner is false, yet the share permission alone still enables the
        // controls.
        boolean owner = me != null && me.getUserIndex() == activity.mediaShareInfo.userIndex;
        boolean canShare = activity.roomManager.hasPermission(16391);
        // setEnabled on a ViewGroup does not reach its children, so the children are enabled
        // separately below.
        mediaPlaybarContent.setEnabled(owner || canShare);
        ShmvUtil.setChildrenEnabled(mediaPlaybarContent, owner || canShare);
        mediaOpenButton.setEnabled(canShare);
    }

    public void resetMediaPlayer() {
        mediaPlayBtn.setSelected(false);
        mediaVolumeBtn.setSelected(false);
        mediaSeekBar.setProgress(0);
        fileNameText.setText("");
    }

    public void updateUserListState() {
        boolean hasPinned = activity.roomManager.getPinnedUsers().size() > 0;
        userListCancelBtn.setVisibility(hasPinned ? View.VISIBLE : View.GONE);
        // The title shows the number of participants.
        leftUserListTitle.setText(String.valueOf(activity.roomManager.participants.getUsers().size()));
    }

    /** The save button of the document list is offered on a selected image page only. */
    public void updateShareDrawState(String agenda) {
        // A null or empty agenda hides the save button whatever the permission.
        boolean hasPage = agenda != null && !agenda.isEmpty();
        docListSaveBtn.setVisibility(hasPage && activity.roomManager.hasPermission(16391) ? View.VISIBLE : View.GONE);
    }

    public void updateAgendaImage(String agenda) {
        if (agenda == null) return;
        activity.userGroupManager.refreshAgendaImage();
    }

    public void updateTranslateBox(BoardSettings bs) {
        // Any translateMode other than 0 shows the box.
        boolean on = bs.translateMode != 0;
        translateBox.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            translateBox.setText(activity.appSettings.languages.find(activity.appSettings.translateLanguage).value);
        }
    }

    // ----- dialogs

    public void showLeaveDialog() {
        if (!active) return;
        CustomAlertDialog dialog = activity.showDialog(activity.getString(R.string.LANG_MSG_EXIT_CONF),
                d -> activity.exitConference(true), d -> d.dismiss());
        dialog.setCancelable(true);
    }

    public void showReconnectDialog() {
        // Shown only when not already showing; the status is reset to 0 on every call.
        if (!connectingDialog.isShowing()) {
            connectingDialog.show();
        }
        connectingDialog.setStatus(0);
    }

    /** The same id is logged in elsewhere: join again and push the other session out, or leave. */
    public void showForceLoginDialog() {
        activity.showDialog(activity.getString(R.string.LANG_ERROR_CPS_1102) + "\n"
                        + activity.getString(R.string.LANG_MSG_FORCE_LOGIN),
                d -> {
                    ConfRoomSession session = activity.roomSession;
                    // openType 0 opens the conference; any other value joins it with the user type
                    // from the web parameters.
                    if (activity.openType == 0) {
                        session.confOpen(activity.webParams.getConfCode(), true);
                    } else {
                        session.confJoin(activity.webParams.getConfCode(), activity.webParams.getUserType(), true);
                    }
                },
                d -> activity.exitConference(true));
    }

    public void onPasswordConfirm(DialogInterface dialog) {
        activity.appSettings.titleText = passwordDialog.getPassword();
        activity.verified = true;
        dialog.dismiss();
        // The connection was released for the password: a new one is opened and joins with it.
        activity.initConference();
    }

    public void onPasswordCancel(DialogInterface dialog) {
        dialog.dismiss();
        // Cancelling the password leaves the conference.
        activity.exitConference(true);
    }

    /** The screen device is off: asks whether to turn the sound on. */
    public void promptDeviceTwoEnable() {
        pendingAlert = activity.showDialog(activity.getString(R.string.LANG_MSG_TURN_ON_SPEAKER),
                d -> {
                    activity.screenManager.setDevice(2, true);
                    refreshDeviceItems();
                }, d -> d.dismiss());
    }

    /** A user asks to join: the presider decides in the join confirmation dialog. */
    public void showJoinRequest(ConfUser user) {
        activity.showDialog(activity.getString(R.string.LANG_JOIN_REQUEST_NOTIFY_MSG) + "\n" + user.getUserName(),
                d -> confirmJoin(user),
                d -> activity.mvLib.sendJoinConfirmReject(new int[]{user.getUserIndex()}, ""));
    }

    public void confirmJoin(ConfUser user) {
        // Accepts this one user, marks the user ACCEPT locally and redraws the list.
        activity.mvLib.sendJoinConfirmAccept(new int[]{user.getUserIndex()});
        user.setJoinResult(ConfUser.JoinResult.ACCEPT);
        activity.userListAdapter.notifyDataSetChanged();
    }

    public void editUserName(ConfUser user) {
        EditDialog dialog = new EditDialog(activity);
        dialog.setMessage(activity.getString(R.string.LANG_SETTING_USER_NAME));
        dialog.setConfirmListener((d, text) -> {
            // A blank name is not sent and a name is sent trimmed; the dialog closes either way.
            if (text != null && !text.trim().isEmpty()) {
                activity.mvLib.sendChangeAlias(user.getUserIndex(), text.trim());
            }
            d.dismiss();
        });
        dialog.show();
    }

    /** The user held the presider role for an absent presider: the role is given back (removed, 0). */
    public void returnPresiderRole(ConfUser user) {
        activity.mvLib.sendConfRole(user.getUserIndex(), 65535, user.getChannel(), UserRole.진행자.getValue(), 0);
        AppLogger.debugUser("RETURN_PRESIDER", "userIndex = " + user.getUserIndex());
    }

    /** Status 4: the seat of a user changed; the user's seat and the lists are shown again. */
    public void onSeatStatusChanged(int status, UserIndexAuthInfo authInfo) {
        // When the user is not found, no auth is applied, but the list and status bar are still
        // redrawn.
        ConfUser user = activity.roomManager.participants.findByIndex(authInfo.getUserIndex());
        if (user != null) {
            user.setBaseAuth(authInfo);
        }
        // A change to the local user's own auth also updates the local controls.
        if (user != null && user.isMyInfo()) {
            activity.updateUiAboutMyAuth();
        }
        activity.userListAdapter.notifyDataSetChanged();
        refreshStatusBar();
    }

    /**
     * Null is accepted so the lookups above can return null for ids they do not map.
     */
    private static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }
}
