/*
 * Drives the conference room's bottom menu bar. The constructor looks up every button, loads the
 * slide animations and wires each click to a handler. Mode buttons go through changeMode, which
 * checks permissions, security flags and exclusive sharing before selectMode highlights the button
 * and sendViewMode reports the mode to the library after a 200 ms debounce. applyRoomState and
 * updateButtonVisibility read the activity's board settings to decide which buttons are shown.
 * updateModeButtons relabels and re-images the board and media buttons for the current layoutMode.
 * Panel, pen and device buttons hand off straight to the activity's controllers.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CustomAlertDialog;
import app.logging.AppLogger;
import app.model.UserRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.ShareFlags;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.widget.AnimationListenerAdapter;

import java.util.Timer;
import java.util.TimerTask;

import kr.bodanote.R;

/**
 * 하단 메뉴 관리 클래스
 */
public class BottomMenu extends ConfMenuBase {
    
    // 좌측 메뉴 버튼
    public ViewGroup bottomMenuLayer;
    public ViewGroup userListButton;
    public ViewGroup chatButton;
    public ViewGroup leftVideoButton;
    public ViewGroup docListButton;
    /**
     * selectMode maps these buttons to layout modes by index: video 0, board 1, media 2, web 3,
     * desktop 4, second video 5, received video 6, note 7.
     */
    public ViewGroup videoModeButton;
    public ViewGroup boardModeButton;
    public ViewGroup mediaModeButton;
    public ViewGroup webModeButton;
    public ViewGroup desktopModeButton;
    public ViewGroup secondVideoModeButton;
    public ViewGroup recvVideoModeButton;
    public ViewGroup noteModeButton;
    
    // 우측 메뉴버튼
    public ViewGroup deviceButtonContainer;
    public ViewGroup penButton;
    /**
     * The cam, mic and speaker buttons pass device indices 0, 1 and 2 to the device controller,
     * each asking for the opposite of the button's current selected state.
     */
    public ViewGroup camButton;
    public ViewGroup micButton;
    public ViewGroup speakerButton;
    
    // 채팅 뱃지
    public TextView chatBadge;
    
    // 애니메이션
    public Animation showUpAnim, hideDownAnim, badgeShowAnim, badgeHideAnim;
    
    
    //TERM: Constructor
    public BottomMenu(A300_ConfRoomActivity activity) {
        // The bar's root view becomes the inherited container, which the show and hide animations
        // and applyRoomState act on.
        super(activity, activity.findViewById(R.id.conf_bottom_menu));
    
        // 좌측 버튼
        bottomMenuLayer         = activity.findViewById(R.id.conf_bottom_menu_layer);
        userListButton          = activity.findViewById(R.id.conf_btn_userlist);
        chatButton              = activity.findViewById(R.id.conf_btn_chat);
        leftVideoButton         = activity.findViewById(R.id.conf_btn_leftVideo);
        docListButton           = activity.findViewById(R.id.conf_btn_docList);
        
        ViewGroup modeBtnContainer = activity.findViewById(R.id.conf_mode_btn_container);
        videoModeButton         = activity.findViewById(R.id.conf_btn_video_mode);
        boardModeButton         = activity.findViewById(R.id.conf_btn_board_mode);
        mediaModeButton         = activity.findViewById(R.id.conf_btn_media_mode);
        webModeButton           = activity.findViewById(R.id.conf_btn_web_mode);
        desktopModeButton       = activity.findViewById(R.id.conf_btn_desktop_mode);
        secondVideoModeButton   = activity.findViewById(R.id.conf_btn_second_video_mode);
        recvVideoModeButton     = activity.findViewById(R.id.conf_btn_recv_video_mode);
        noteModeButton          = activity.findViewById(R.id.conf_btn_note_mode);
        
        // 우측 버튼
        deviceButtonContainer   = activity.findViewById(R.id.conf_device_btn_container);
        penButton               = activity.findViewById(R.id.conf_btn_pen);
        camButton               = activity.findViewById(R.id.conf_btn_cam);
        micButton               = activity.findViewById(R.id.conf_btn_mic);
        speakerButton           = activity.findViewById(R.id.conf_btn_speaker);
        
        // 채팅 뱃지
        chatBadge               = activity.findViewById(R.id.conf_bottom_left_chat_badge);
        
        // 애니메이션 로드
        showUpAnim      = AnimationUtils.loadAnimation(activity, R.anim.translate_visible_up);
        hideDownAnim    = AnimationUtils.loadAnimation(activity, R.anim.translate_invisible_down);
        badgeShowAnim   = AnimationUtils.loadAnimation(activity, R.anim.translate_visible_up_badge);
        badgeHideAnim   = AnimationUtils.loadAnimation(activity, R.anim.translate_invisible_down_badge);
        
        // 애니메이션 리스너 등록
        showUpAnim.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.AnimationStartListener) animation -> {
            // Made visible as soon as the slide-up starts, so the bar is on screen for the whole
            // animation.
            container.setVisibility(View.VISIBLE);
        }));
    
        hideDownAnim.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.AnimationEndListener) animation -> {
            // Hidden only when the slide-down ends; hiding it at the start would cut the animation
            // off.
            container.setVisibility(View.GONE);
        }));
    
        // 버튼 클릭 리스너 등록
        userListButton.setOnClickListener(this::onUserListClick);
        chatButton.setOnClickListener(this::onChatClick);
        leftVideoButton.setOnClickListener(this::onLeftVideoClick);
        docListButton.setOnClickListener(this::onDocListClick);
        
        videoModeButton.setOnClickListener(this::onVideoModeClick);
        boardModeButton.setOnClickListener(this::onBoardClick);
        mediaModeButton.setOnClickListener(this::onMediaClick);
        webModeButton.setOnClickListener(this::onWebClick);
        desktopModeButton.setOnClickListener(this::onDesktopClick);
        secondVideoModeButton.setOnClickListener(this::onSecondVideoClick);
        recvVideoModeButton.setOnClickListener((new ClickDelegate(this)));
        noteModeButton.setOnClickListener(this::onNoteClick);
        
        penButton.setOnClickListener(this::onPenClick);
        camButton.setOnClickListener(this::toggleFirstOption);
        micButton.setOnClickListener(this::toggleSecondOption);
        speakerButton.setOnClickListener(this::toggleThirdOption);
    }
    
    /**
     * Used by every mode button except received video. Picking the current mode again does
     * nothing, and with no user or without permission 16390 the click is dropped silently.
     * Otherwise selectMode and then sendViewMode run only after the refusals below have been
     * checked.
     */
    private void changeMode( int mode ) {
        if ( activity.layoutMode == mode ) {
            return;
        }
        
        if ( activity.getMyUser() != null && activity.roomManager.hasPermission(16390)) {
            // With the permission, modes 4 and 5 are always refused with a message, and mode 7 is
            // refused only for a 진행자.
            if ( mode == 4 || mode == 5 ) {
                activity.showMessage(activity.getString(R.string.LANG_MSG_CANT_CHANGE_MODE_ON_MOBILE));
                return;
            }
            
            if ( mode == 7 && UserRole.진행자 == activity.roomManager.getUserRole() ) {
                activity.showMessage(activity.getString(R.string.LANG_MSG_CANT_CHANGE_MODE_ON_MOBILE));
                return;
            }
            
            // 보안 설정 시 모드 변경 제한
            if ( mode != 0 && activity.settings.board.securityMode ) {
                // Mode 0 never reaches this check, so video mode stays selectable under security
                // mode; any other mode whose share flag bit is set opens a confirm dialog instead
                // of switching.
                if ( ShareFlags.hasFlags(ShareFlags.toFlagBit(mode))) {
                    activity.showConfirmDialog(activity.getString(R.string.LANG_CONF_CHANGE_MODE_SECURITY),
                        EmptyDialogCallback.INSTANCE, null);
                    return;
                }
            }
        } else {
            return;
        }
        
        // While another participant's received video is shared in exclusive mode, switching needs
        // consent. Modes 1 to 3 ask a yes/no question and switch only on yes, while any other mode
        // just shows a message that the share can't be stopped.
        if (activity.isExclusiveMode() && activity.isRecvVideoShared && activity.videoUserIndex != activity.getMyUser().getUserIndex()) {
            if (mode == 1 || mode == 2 || mode == 3) {
                CustomAlertDialog stopSharePopup = activity.showConfirmDialog(activity.getString(R.string.LANG_MSG_ETC_SHARE_QUESTION),
                    di -> {
                        selectMode( mode );
                        sendViewMode( mode );
                    }, NoOpDialogCallback.INSTANCE);
                stopSharePopup.setMessageTexts(activity.getString(R.string.LANG_YES), activity.getString(R.string.LANG_NO));
                stopSharePopup.show();
                return;
            } else {
                activity.showMessage(activity.getString(R.string.LANG_MSG_CANT_STOP_ETC_SHARE));
                return;
            }
        }
        
        // Local highlight first, then the debounced report to the library.
        selectMode( mode );
        sendViewMode( mode );
    }
    
    /**
     * 설정 정보를 기반으로 방 상태 적용
     * @param settings 보드 설정
     */
    public void applyRoomState(BoardSettings settings) {
        bottomMenuLayer.setVisibility(settings.hideBottomMenu ? View.GONE : View.VISIBLE);
        container.setVisibility(settings.hideBottomMenu ? View.GONE : View.VISIBLE);
        
        // With the user list button hidden, the chat badge's left margin is reduced by one
        // bottom-menu button width.
        if (settings.hideUserListButton) {
            // 채팅 뱃지 위치 조정
            LinearLayout.LayoutParams badgeParams = (LinearLayout.LayoutParams) chatBadge.getLayoutParams();
            badgeParams.setMargins(
                badgeParams.leftMargin - activity.getResources().getDimensionPixelSize(R.dimen.bottom_menu_btn_width), 0, 0, 0);
            chatBadge.setLayoutParams(badgeParams);
        }
        
        // 모드 버튼 visibility 설정
        videoModeButton.setVisibility(settings.hideVideoModeButton ? View.GONE : View.VISIBLE);
        boardModeButton.setVisibility(settings.hideBoardModeButton ? View.GONE : View.VISIBLE);
        mediaModeButton.setVisibility(settings.hideMediaModeButton ? View.GONE : View.VISIBLE);
        webModeButton.setVisibility(settings.hideWebModeButton ? View.GONE : View.VISIBLE);
        desktopModeButton.setVisibility(settings.hideDesktopModeButton ? View.GONE : View.VISIBLE);
        secondVideoModeButton.setVisibility(settings.hideSecondVideoModeButton ? View.GONE : View.VISIBLE);
        // Unlike the others, the received-video button is shown only when at least one of its two
        // enable flags is on.
        recvVideoModeButton.setVisibility(settings.recvVideoEnabled || settings.recvVideoShareEnabled ? View.VISIBLE : View.GONE);
        noteModeButton.setVisibility(settings.hideNoteModeButton ? View.GONE : View.VISIBLE);
        
        // 사용하지 않는 모드 버튼 숨김
        if (settings.modeUsage.get(0) == 0) videoModeButton.setVisibility(View.GONE);
        // These run after the hide flags, so a usage entry of 0 hides a button even when its hide
        // flag is off. Position 6 belongs to the note button, and the received-video button has no
        // usage entry.
        if (settings.modeUsage.get(1) == 0) boardModeButton.setVisibility(View.GONE);
        if (settings.modeUsage.get(2) == 0) mediaModeButton.setVisibility(View.GONE);
        if (settings.modeUsage.get(3) == 0) webModeButton.setVisibility(View.GONE);
        if (settings.modeUsage.get(4) == 0) desktopModeButton.setVisibility(View.GONE);
        if (settings.modeUsage.get(5) == 0) secondVideoModeButton.setVisibility(View.GONE);
        if (settings.modeUsage.get(6) == 0) noteModeButton.setVisibility(View.GONE);
        
        if (settings.showButtonText) {
            showButtonTexts();
        }
        
        camButton.setVisibility(settings.hideCamButton ? View.GONE : View.VISIBLE);
        micButton.setVisibility(settings.hideMicButton ? View.GONE : View.VISIBLE);
        speakerButton.setVisibility(settings.hideSpeakerButton ? View.GONE : View.VISIBLE);
        
        // The pen button is only ever hidden here, never shown, so otherwise it keeps whatever
        // visibility it already had.
        if (!activity.roomManager.mediaSession.isNeoPenUse()) {
            penButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 선택된 모드 버튼 상태 설정
     * @param mode 선택할 모드 인덱스
     */
    public void selectMode( int mode ) {
        // 모든 버튼 선택 해제
        videoModeButton.setSelected(false);
        // All eight are cleared first so at most one stays selected; a mode outside 0 to 7 leaves
        // none selected.
        boardModeButton.setSelected(false);
        mediaModeButton.setSelected(false);
        webModeButton.setSelected(false);
        desktopModeButton.setSelected(false);
        secondVideoModeButton.setSelected(false);
        recvVideoModeButton.setSelected(false);
        noteModeButton.setSelected(false);
        
        // 선택된 모드 버튼 활성화
        switch (mode) {
            case 0: videoModeButton.setSelected(true); break;
            case 1: boardModeButton.setSelected(true); break;
            case 2: mediaModeButton.setSelected(true); break;
            case 3: webModeButton.setSelected(true); break;
            case 4: desktopModeButton.setSelected(true); break;
            case 5: secondVideoModeButton.setSelected(true); break;
            case 6: recvVideoModeButton.setSelected(true); break;
            case 7: noteModeButton.setSelected(true); break;
         }
    
        // 모드별 버튼 아이콘/텍스트 업데이트
        updateModeButtons();
    }
    
    /**
     * Only reveals labels; nothing in this class hides them again.
     */
    public void showButtonTexts() {
        // 버튼 텍스트 표시
        activity.findViewById(R.id.conf_btn_userlist_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_chat_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_leftVideo_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_docList_text).setVisibility(View.VISIBLE);
        
        activity.findViewById(R.id.conf_btn_pen_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_cam_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_mic_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.conf_btn_speaker_text).setVisibility(View.VISIBLE);
    }
    
    public void clearAnimations() {
        container.clearAnimation();
        chatBadge.clearAnimation();
    }
    
    /**
     * updateModeButtons may later re-enable the board or media button for a user who has
     * permission 16391 but not 16390.
     */
    public void disableModeButtons() {
        videoModeButton.setEnabled(false);
        boardModeButton.setEnabled(false);
        mediaModeButton.setEnabled(false);
        webModeButton.setEnabled(false);
        desktopModeButton.setEnabled(false);
        secondVideoModeButton.setEnabled(false);
        recvVideoModeButton.setEnabled(false);
        noteModeButton.setEnabled(false);
    }
    
    /**
     * Requests the opposite of the button's selected state for device 0; the button's own selected
     * state is not changed here.
     */
    public void toggleFirstOption(View view) {
        activity.deviceController.setDevice( 0, !view.isSelected() );
    }
    public void onChatClick(View view) {
        // togglePanel receives code 10 for the user list, 11 for chat, 12 for left video and 13
        // for the document list.
        activity.ui.togglePanel(view, 11);
    }
    public void onDesktopClick(View view) {
        changeMode(4);
    }
    public void onDocListClick(View view) {
        activity.ui.togglePanel(view, 13);
    }
    public void onBoardClick(View view) {
        // In board mode with permission 16391 this button carries the open label set by
        // updateModeButtons, so it clicks the activity's board open button instead of changing
        // mode.
        if ( activity.layoutMode == 1 && activity.roomManager.hasPermission(16391) ) {
            activity.ui.boardOpenButton.performClick();
        } else {
            changeMode(1);
        }
    }
    public void onLeftVideoClick(View view) {
        activity.ui.togglePanel(view, 12);
    }
    public void onMediaClick(View view) {
        // Same rule as the board button, applied to media mode and the media open button.
        if ( activity.layoutMode == 2 && activity.roomManager.hasPermission(16391) ) {
            activity.ui.mediaOpenButton.performClick();
        } else {
            changeMode(2);
        }
    }
    public void toggleSecondOption(View view) {
        activity.deviceController.setDevice( 1, !view.isSelected() );
    }
    public void onPenClick(View view) {
        activity.penManager.togglePen(view);
    }
    public void onNoteClick(View view) {
        changeMode(7);
    }
    public void onSecondVideoClick(View view) {
        changeMode(5);
    }
    public void toggleThirdOption(View view) {
        activity.deviceController.setDevice( 2, !view.isSelected() );
    }
    public void onUserListClick(View view) {
        activity.ui.togglePanel(view, 10);
    }
    public void onVideoModeClick(View view) {
        changeMode( 0 );
    }
    public void onWebClick(View view) {
        changeMode(3);
    }
    
    /**
     * 하단 메뉴 애니메이션
     * @param show 보이기 (true) 또는 숨기기 (false)
     */
    public void animateMenu(boolean show) {
        // Nothing animates while an overlay is showing, so the bar keeps its current visibility.
        if (activity.isOverlayShowing()) return;
        
        if (show) {
            container.startAnimation(showUpAnim);
            // The badge slides along only if it is already visible, so this never brings back a
            // hidden badge.
            if (chatBadge.getVisibility() == View.VISIBLE) {
                chatBadge.startAnimation(badgeShowAnim);
            }
        } else {
            container.startAnimation(hideDownAnim);
            if (chatBadge.getVisibility() == View.VISIBLE) {
                chatBadge.startAnimation(badgeHideAnim);
            }
        }
    }
    
    /**
     * 모드별 버튼 아이콘 및 텍스트 업데이트
     */
    public void updateModeButtons() {
        // 텍스트 설정
        ((TextView)activity.findViewById(R.id.conf_btn_board_mode_text)).setText(activity.getString(R.string.LANG_MENU_DOCUMENT));
        ((TextView)activity.findViewById(R.id.conf_btn_media_mode_text)).setText(activity.getString(R.string.LANG_MENU_MEDIA));
        
        // Both labels were reset to their defaults above, so a button that showed the open label
        // reverts once the layout leaves its mode. With permission 16391, the current mode's
        // button is relabeled as the data-open action, and the file-open drawable is passed for
        // the three middle states of both buttons.
        if (activity.roomManager.hasPermission(16391)) {
            // For 16391 without 16390, only the current mode's button is enabled and both are
            // disabled in any other mode. In mode 1 the media button is left as it was, and in
            // mode 2 the board button is.
            if (!activity.roomManager.hasPermission(16390)) {
                // 현재 레이아웃 모드에 따라 버튼 활성화 설정
                switch (activity.layoutMode) {
                    case 1: // 문서 모드
                        boardModeButton.setEnabled(true);
                        break;
                        
                    case 2: // 미디어 모드
                        mediaModeButton.setEnabled(true);
                        break;
                        
                    default:
                        boardModeButton.setEnabled(false);
                        mediaModeButton.setEnabled(false);
                        break;
                }
            }
            
            // 모드에 따른 텍스트 변경
            switch (activity.layoutMode) {
                case 1: // 문서 모드
                    ((TextView)activity.findViewById(R.id.conf_btn_board_mode_text)).setText(activity.getString(R.string.LANG_DATA_OPEN));
                    break;
                    
                case 2: // 미디어 모드
                    ((TextView)activity.findViewById(R.id.conf_btn_media_mode_text)).setText(activity.getString(R.string.LANG_DATA_OPEN));
                    break;
            }
            
            // 문서열기 버튼용 이미지 설정
            Drawable enabledDrawable = ThemeManager.getDrawableByName(ImageKey.menu_bottom_file_open.getCheckedName());
            Drawable disabledDrawable = ThemeManager.getDrawableByName(ImageKey.menu_bottom_doc.getNormalName());
            
            // 선택/눌림 상태는 문서열기 이미지 사용
            Drawable checkedDrawable = enabledDrawable;
            Drawable pressedDrawable = enabledDrawable;
            Drawable selectedDrawable = enabledDrawable;
            
            ImageView boardButton = (ImageView)activity.findViewById(R.id.conf_btn_board_mode_img);
            ThemeManager.setImageStateDrawable(boardButton, disabledDrawable, checkedDrawable, pressedDrawable, selectedDrawable, disabledDrawable);
            
            // 미디어 열기 버튼 이미지 설정
            enabledDrawable = ThemeManager.getDrawableByName(ImageKey.menu_bottom_media.getNormalName());
            
            ImageView mediaButton = (ImageView)activity.findViewById(R.id.conf_btn_media_mode_img);
            ThemeManager.setImageStateDrawable(mediaButton, enabledDrawable, checkedDrawable, pressedDrawable, selectedDrawable, enabledDrawable);
        } else {
            // 일반적인 보드/미디어 버튼 이미지 설정
            ImageView boardButton = (ImageView)activity.findViewById(R.id.conf_btn_board_mode_img);
            // Without permission 16391 both buttons use the theme's standard state images for
            // their keys.
            ThemeManager.setImageWithStates(boardButton, ImageKey.menu_bottom_doc);
        
            ImageView mediaButton = (ImageView)activity.findViewById(R.id.conf_btn_media_mode_img);
            ThemeManager.setImageWithStates(mediaButton, ImageKey.menu_bottom_media);
        }
    }
    
    /**
     * Re-applies the highlight and labels for the activity's current layoutMode without sending
     * anything.
     */
    public void refreshMode() {
        selectMode( activity.layoutMode );
    }
    
    /**
     * 지정된 모드를 전송
     * @param mode 전송할 모드 타입
     */
    public void sendViewMode(final int mode) {
        // In exclusive mode, switching to board or web starts sharing that mode, and any other
        // mode stops a running share. A fresh 200 ms timer then replaces any pending one. For
        // example, modes 1 and then 3 tapped within 200 ms send only mode 3, with tutorial screen
        // 14.
        AppLogger.logTrace("sendViewMode mode = " + mode);
        AppLogger.logTrace("sendViewModeCancel");
        
        // In exclusive mode the board or web view the user turns to goes out as video, until
        // the user turns to another mode.
        if (activity.isExclusiveMode()) {
            if (mode == 1 || mode == 3) {
                activity.roomActionController.startShare(mode);
            } else if (activity.isSharing) {
                activity.roomActionController.stopShare();
            }
        }
        
        // Cancelling the earlier timer drops its pending send; this is what makes the report a
        // debounce.
        if (timer != null) {
            timer.cancel();
        }
        
        // A daemon timer thread, so a pending send does not keep the JVM alive by itself.
        timer = new Timer(true);
        
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (this) {
                    // The tutorial screen is posted to the main thread, while the send below runs
                    // on the timer thread without waiting for it.
                    activity.runOnUiThread(() -> {
                        int textIndex = -1;
                    
                        // Only modes 0 to 3 have a tutorial screen: 0 gives 11, 1 gives 12, 2
                        // gives 15 and 3 gives 14; other modes leave -1 and show nothing.
                        if (mode == 0) textIndex = 11;
                        else if (mode == 1) textIndex = 12;
                        else if (mode == 2) textIndex = 15;
                        else if (mode == 3) textIndex = 14;
    
                        if ( textIndex != -1 ) {
                            activity.tutorialController.showScreen( textIndex );
                        }
                    });
                    
                    activity.mvLib.sendViewMode(mode);
                }
            }
        }, 200);
    }
    /**
     * Timer of the latest sendViewMode call, kept so the next call can cancel it; null until the
     * first send.
     */
    private Timer timer;
    
    public int currentMode = 0;
    
    /**
     * 버튼 visibility 업데이트
     */
    public void updateButtonVisibility() {
        // No button changes before the user is known.
        if (activity.getMyUser() == null) {
            return;
        }
        
        final BoardSettings settings = activity.settings.board;
        boolean isMainMode = activity.layoutMode == 0;
        
        // Without permission 16403 all four left buttons are hidden and the mode-specific handling
        // below is skipped.
        if (!activity.roomManager.hasPermission(16403)) {
            userListButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            leftVideoButton.setVisibility(View.GONE);
            docListButton.setVisibility(View.GONE);
            return;
        }
        
        userListButton.setVisibility(settings.hideUserListButton ? View.GONE : View.VISIBLE);
        
        // When chat is off, the chat button's visibility is not changed here.
        if (settings.useChat) {
            chatButton.setVisibility(settings.hideChatButton ? View.GONE : View.VISIBLE);
        }
        
        // 메인 모드(0)일 때의 처리
        if (isMainMode) {
            // Mode 0 hides the left video and document buttons together with their panels and the
            // sub panel.
            leftVideoButton.setVisibility(View.GONE);
            docListButton.setVisibility(View.GONE);
            activity.ui.leftVideoPanel.setVisibility(View.GONE);
            activity.ui.docListPanel.setVisibility(View.GONE);
            activity.ui.subPanel.setVisibility(View.GONE);
        }
        // 7번 모드일 때 특별 처리
        else if (7 == activity.layoutMode) {
            // Mode 7 shows both buttons even when the settings hide them.
            leftVideoButton.setVisibility(View.VISIBLE);
            docListButton.setVisibility(View.VISIBLE);
        }
        // 나머지 일반적인 모드들
        else {
            if (!activity.settings.board.hideLeftVideoButton) {
                leftVideoButton.setVisibility(View.VISIBLE);
                // After a mode change, a selected button whose panel toggle is not selected gets
                // its panel shown again.
                if (leftVideoButton.isSelected() && !activity.ui.leftVideoToggle.isSelected()) {
                    activity.ui.leftVideoPanel.setVisibility(View.VISIBLE);
                }
            }
            if (!activity.settings.board.hideDocListButton) {
                docListButton.setVisibility(View.VISIBLE);
                if (docListButton.isSelected() && !activity.ui.docListToggle.isSelected()) {
                    activity.ui.docListPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    
    
}
