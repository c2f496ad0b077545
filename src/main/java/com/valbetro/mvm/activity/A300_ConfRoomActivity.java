/*
 * Runs the conference-room screen. onCreate turns the last web request into webParams, builds the
 * room managers and the screen, and initConference opens the media library session; onResume,
 * onPause and exitConference then pause, resume and tear that session down. Listener fields turn
 * user-list taps, menu buttons, media-share controls, remote-screen gestures and video drags into
 * mvLib commands, and each is gated on roomManager permission codes. Background work such as image
 * rotation, PDF conversion and the skin check hands its results back through uiHandler messages or
 * runOnUiThread. Many fields are several names for one shared instance, so a change made through
 * one name is seen through all of them.
 */
package com.valbetro.mvm.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.dialog.StateHolder;
import app.media.ImageUtils;
import app.media.MvLibSession;
import app.media.ShmvUtil;
import app.dialog.SelectListDialog;
import app.model.MediaShareDetail;
import app.model.VideoQuality;
import app.model.MvRect;
import app.model.UserRole;
import app.model.VideoPosition;
import app.message.ext.RoomStatusMessage;
import app.room.members.MonitorGroup;
import app.room.members.RoomManager;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.conf.quality.AppSettings;
import app.theme.ImageKey;
import app.theme.ThemeManager;
import app.conf.userlist.UserListAdapter;
import app.logging.AppLogger;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton.CustomButtonManager2;
import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.OnTouchScreenListener;
import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.ShareFlags;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ImageDrawHelper;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.ShareDrawBoardView;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.FileRegistry;
import com.valbetro.mvm.activity.R2.McuManager;
import com.valbetro.mvm.activity.R2.canvas.DocCanvasFragment;
import com.valbetro.mvm.activity.R2.agenda.model.PageItem;
import com.valbetro.mvm.activity.agenda.DocListPageInfo;
import com.valbetro.mvm.activity.conference.board.touch.AnswerTouchMessage;
import com.valbetro.mvm.activity.dialog.FilePathUtils;
import com.valbetro.mvm.activity.dialog.UpDownDialog;
import com.valbetro.mvm.activity.R2.call.ConfRoomConfig;
import com.valbetro.mvm.activity.R2.chat.ConfChatPanel;
import com.valbetro.mvm.activity.R2.chat.LanguageOption;
import com.valbetro.mvm.activity.conference.control.BoardController;
import com.valbetro.mvm.activity.conference.control.ConfEventListener;
import com.valbetro.mvm.activity.conference.control.ConfRoomSession;
import com.valbetro.mvm.activity.conference.control.ConfSeatHandler;
import com.valbetro.mvm.activity.conference.control.NoteBoardHandler;
import com.valbetro.mvm.activity.conference.control.RoomActionController;
import com.valbetro.mvm.activity.conference.control.RoomMediaController;
import com.valbetro.mvm.activity.conference.control.RoomOptionHandler;
import com.valbetro.mvm.activity.R2.dialog.confirm.ConfirmDialog;
import com.valbetro.mvm.activity.R2.statusbar.LayoutItem;
import com.valbetro.mvm.activity.R2.statusbar.UserPosition;
import com.valbetro.mvm.activity.R2.statusbar.VideoGrid;
import com.valbetro.mvm.activity.R2.statusbar.VideoLayoutManager;
import com.valbetro.mvm.activity.R2.menu.BottomMenu;
import com.valbetro.mvm.activity.R2.message.MessageAlertManager;
import com.valbetro.mvm.activity.R2.message.MessageBoxManager;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;
import com.valbetro.mvm.activity.conference.note.answer.AnswerBox;
import com.valbetro.mvm.activity.R2.personalmsg.PersonalMsgManager;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.activity.R2.webopt.WebOptionManager;
import com.valbetro.mvm.activity.R2.conf.ConfTimer;
import com.valbetro.mvm.activity.R2.conf.TickTimer;
import com.valbetro.mvm.activity.R2.tutorial.TutorialController;
import com.valbetro.mvm.activity.R2.web.ConfWebLayoutManager;
import com.valbetro.mvm.activity.web.params.ReqParamParser;
import com.valbetro.mvm.activity.web.params.WebParam;
import com.valbetro.mvm.manager.AudioPermissionManager;
import com.valbetro.mvm.manager.ConfExtMessageHandler;
import com.valbetro.mvm.manager.DeviceSettings;
import com.valbetro.mvm.manager.NeoPenManager;
import com.valbetro.mvm.manager.PermissionManager;
import com.valbetro.mvm.manager.RecordingFileManager;
import com.valbetro.mvm.manager.RoomTimerManager;
import com.valbetro.mvm.model.login.ImageDownload;
import com.valbetro.mvm.widget.KeyboardAwareView;
import app.dialog.CustomAlertDialog;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import kr.bodanote.R;
import kr.co.telbelio.RtpManager;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is conference room screen activity
 */
@SuppressWarnings("StringConcatenationMissingWhitespace")
public class A300_ConfRoomActivity extends BaseLobbyActivity
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Holder of the screen's views and panels, created in onCreate after the layout is set. Nearly
     * every handler reads its views through it, so it is null until then.
     */
    public ConfRoomUi ui;
    /**
     * extMessageHandler and sessionManager name the same ConfExtMessageHandler, which onCreate
     * creates and hands webParams to straight away.
     */
    public ConfExtMessageHandler extMessageHandler;
    public ConfExtMessageHandler sessionManager;
    /**
     * The media library session, created by initConference and null before that. Some methods
     * check it before use, but the listener callbacks such as touchCallback call it directly.
     */
    public MvLibManager mvLib;
    public int stateCode;
    /**
     * settingsHolder and settings name one WebOptionManager. Its settings field, a BoardSettings,
     * carries the room options that nearly every handler reads.
     */
    public WebOptionManager settingsHolder;
    public WebOptionManager settings;
    public ConfUser targetUser;
    /**
     * McuManager built around mvLib in initConference, so it can only exist once mvLib does.
     */
    public McuManager chatManager;
    public ConfUser selectedUser;
    /**
     * Supplies the current layout, the channel and video counts, the origin size and the
     * fixed-ratio flag. calcEachUserVideoPosition, mapChannelIndex and the drop checks all read
     * these.
     */
    public VideoLayoutManager videoLayoutManager;
    /**
     * recordingFileManager and mediaManager name one RecordingFileManager. onCreate binds its file
     * store's views after the layout is set.
     */
    public RecordingFileManager recordingFileManager;
    public RecordingFileManager mediaManager;
    /**
     * Its allFiles map is searched by numeric id in playAudioFile.
     */
    public FileRegistry pageManager;
    public RoomManager roomManager;
    /**
     * chatPanel and popupManager name one ConfChatPanel, which handles keyboard, emoticon, bubble
     * color and search.
     */
    public ConfChatPanel chatPanel;
    public ConfChatPanel popupManager;
    /**
     * webLayoutManager and layerManager name one ConfWebLayoutManager.
     */
    public ConfWebLayoutManager webLayoutManager;
    public ConfWebLayoutManager layerManager;
    public CustomButtonManager2 deviceManager;
    public UserListAdapter userListAdapter;
    /**
     * permissionManager and presenterManager name one PermissionManager.
     */
    public PermissionManager permissionManager;
    public PermissionManager presenterManager;
    public PageItem notePage;
    /**
     * personalMsgManager and shareManager name one PersonalMsgManager.
     */
    public PersonalMsgManager personalMsgManager;
    public PersonalMsgManager shareManager;
    /**
     * messageBoxManager, menuManager and dialogManager name one MessageBoxManager, created in
     * onCreate after initConference has run.
     */
    public MessageBoxManager messageBoxManager;
    public MessageBoxManager menuManager;
    public MessageBoxManager dialogManager;
    /**
     * tutorialController and textManager name one TutorialController.
     */
    public TutorialController tutorialController;
    public TutorialController textManager;
    /**
     * roomSession and penRoomManager name one ConfRoomSession from initConference. Its flags
     * leftLayerReady, firstResume and seatControlPending gate parseLeftLayerData, onResume and
     * updateUiAboutMyAuth, and exitConference releases the connection through it.
     */
    public ConfRoomSession roomSession;
    public ConfRoomSession penRoomManager;
    /**
     * Answer-sheet state: message 701 writes touched answers into its answerBoxes at
     * solvingPosition.
     */
    public NoteSyncManager solvingHelper;
    /**
     * BoardController created in initConference. It receives rotated images from message 300, the
     * sync-prevention flag and tool refreshes.
     */
    public BoardController userGroupManager;
    /**
     * neoPenManager, penController and penManager name one NeoPenManager. The lifecycle methods
     * pause, resume and release it, and onActivityResult forwards unknown request codes to it.
     */
    public NeoPenManager neoPenManager;
    public NeoPenManager penController;
    public NeoPenManager penManager;
    /**
     * noteBoardHandler and sendManager name one NoteBoardHandler from initConference.
     */
    public NoteBoardHandler noteBoardHandler;
    public NoteBoardHandler sendManager;
    public MessageAlertManager messageAlertManager;
    /**
     * roomOptionHandler and layoutParser name one RoomOptionHandler. It turns saved left-layout
     * strings into the SparseArray form used by applyLeftLayerData.
     */
    public RoomOptionHandler roomOptionHandler;
    public RoomOptionHandler layoutParser;
    public RoomTimerManager activityHelper;
    /**
     * Also reachable as docManager. exitConference uses it to clear the under guide and to save
     * the chat log.
     */
    public RoomActionController roomActionController;
    public AudioPermissionManager audioPermissionManager;
    /**
     * roomMediaController, guestManager and imageSender name one RoomMediaController. Its
     * presenterId is compared with the current user in checkPresenterDelegate.
     */
    public RoomMediaController roomMediaController;
    public RoomMediaController guestManager;
    public RoomMediaController imageSender;
    public ConfSeatHandler seatHandler;
    // The device settings (BaseLobbyActivity.screenManager) under the names their callers use.
    public DeviceSettings deviceController;
    public DeviceSettings localDevice;
    public DeviceSettings audioController;
    public DeviceSettings mediaControl;
    public DeviceSettings boardManager;
    public DeviceSettings flashManager;
    public VideoGrid sessionHelper;
    public RoomActionController docManager;
    public DocListPageInfo channelInfo;
    public boolean isSharing = false;
    public boolean isPenEnabled = false;
    // Index of the user whose video is shared to the room, -1 when nobody shares.
    public int videoUserIndex = -1;
    /**
     * Owns the Timer that exitConference cancels and the lastShowTime that showToastThrottled
     * compares against.
     */
    public TickTimer timerHelper;
    /**
     * Stopped in exitConference together with the TickTimer's timer.
     */
    public ConfTimer stateManager;
    /**
     * Player of the last sound started by playAudioFile. It is stopped before another sound
     * starts, so only one plays at a time.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Singleton settings loaded in onCreate. They hold the start date, the end flag, the camera
     * status and the send and receive toggles, and are saved on pause, on resume after a pause, in
     * updateOrientation and on exit.
     */
    public AppSettings appSettings;
    /**
     * Parameters of the last web request, or an empty WebParam when there was none, so the field
     * is not null after onCreate.
     */
    public WebParam webParams;
    public boolean prepared;
    /**
     * Worker started by startRotateThread. exitConference interrupts it, joins it and clears it on
     * tablets.
     */
    private Thread rotateThread;
    /**
     * One frame of a remote user's video, decoded in startUserDrag. The shadow builder draws it
     * while remoteDragging is true.
     */
    Bitmap dragBitmap;
    /**
     * The user whose video is being dragged. The drop branch does nothing while it is null.
     */
    public ConfUser dragUser;

    /**
     * Left-panel layout for video mode when the app supplies the layout. Each value is a list
     * whose first item is the panel type and whose second is the show value read by
     * applyLeftLayerData.
     */
    public SparseArray<ArrayList<String>> appVideoData = new SparseArray<>();
    /**
     * The same structure for share mode.
     */
    public SparseArray<ArrayList<String>> appShareData = new SparseArray<>();
    /**
     * Room-supplied layouts for video and share mode. parseLeftLayerData copies them into the app
     * arrays when layoutSource is 1 or when the app has no saved layout.
     */
    public SparseArray<ArrayList<String>> leftDataRoomVideo = new SparseArray<>();
    public SparseArray<ArrayList<String>> leftDataRoomShare = new SparseArray<>();
    /**
     * Set once exitConference has run with finish. After that, onPause skips its status message
     * and updateCameraDirection calls exitConference again instead of touching the camera.
     */
    private boolean exited = false;
    /**
     * desktopShareActive, secondVideoActive and isRecvVideoShared are checked by
     * refreshVideoWithSize against layoutMode 4, 5 and 6 to decide whether channel 1 is re-added.
     */
    public boolean desktopShareActive = false;
    public boolean secondVideoActive = false;
    public boolean isRecvVideoShared = false;
    /**
     * First argument of every RoomStatusMessage built by touchCallback.
     */
    public int roomType = -1;
    public int confType = -1;
    public int speakingVideo = -1;
    public boolean modeFlag = false;
    public int mediaShareState = 0; // 0 : stop, 1 : pause, 2 : play
    /**
     * Current screen mode. With 0 the videos are laid out over the main mode layer; any other
     * value puts them in the left video panel, as calcEachUserVideoPosition and onResume show.
     */
    public int layoutMode = -1;
    public int lastViewMode = -1;
    public boolean pendingFlag = false;
    /**
     * Set from the request action in onCreate: 0 for open and openJoin, 1 for join and
     * confJoinGuest, 3 for close, and left at -1 for any other action.
     */
    public int openType = -1;
    /**
     * Set by onResume when the saved camera status is 2. updateCameraDirection consumes it with
     * index 0 or 1 by restarting the camera once.
     */
    private boolean restartCameraPending = false;

    /**
     * exitConference removes all of its callbacks and messages when the room finishes.
     */
    public Handler callbackHandler = new Handler();

    /**
     * On-screen rectangle of each video, keyed by RTP channel. calcEachUserVideoPosition rebuilds
     * it, and startUserDrag and the drop handler read it, so positions are stale until the next
     * recalculation.
     */
    public Map<Integer, VideoPosition> userVideoPositions = new HashMap<>();
    public boolean isDragging = false;
    /**
     * True from startUserDrag until a drop is handled. It selects the bitmap shadow and enables
     * group targeting in ACTION_DRAG_LOCATION.
     */
    boolean remoteDragging = false;

    /**
     * Group under the pointer during a remote drag over the user list; 65535 means no group. A
     * drop with 65535 takes the video-removal path instead of a group change.
     */
    public int dragTargetChannel = 65535;

    public ConfRoomConfig stateTracker = new ConfRoomConfig();
    /**
     * While true, drops onto channel 2 are refused with a toast.
     */
    public boolean recordingChannelReserved = false;
    /**
     * State of the current media share. userIndex is compared with the current user to allow
     * player controls, and currentPlayTime is the base for rewind and fast forward.
     */
    public MediaShareDetail mediaShareInfo = new MediaShareDetail();

    /**
     * File handed to mediaShareStart when playback starts from state 0.
     */
    public String mediaPath = "";
    /**
     * The keyboard listener sets isBackgrounded true when the keyboard is shown and false when it
     * is hidden. isOverlayShowing combines it with isAwaitingAuth.
     */
    public boolean isBackgrounded = false;
    public boolean isAwaitingAuth = false;
    /**
     * Passed to FilePathUtils.sendFileTransfer for the file picker result 220.
     */
    public ArrayList<ConfUser> fileUploadList = new ArrayList<>();
    /**
     * Receiver of library events. It is passed to MvLibSession.create and registered in
     * initConference.
     */
    public ConfEventListener eventHandler = new ConfEventListener(this);
    /**
     * Built while the activity is constructed on the main thread, so it runs on the main looper.
     * Worker threads such as the one in uploadRotatedImage post their UI work here. Returning
     * false lets Handler's own handleMessage run after this callback.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 300 is posted by uploadRotatedImage once the rotated copy is saved, and
                // obj is its attribute map. The upload dialog is dismissed first in either branch.
                case 300:
                    ui.imageUploadDialog.dismiss();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> attributes = (HashMap<String, Object>) msg.obj;
                    if (mvLib != null) {
                        // With modeChange set, the bottom menu switches to view mode 1 before the
                        // upload, unless layoutMode is already 1.
                        if (attributes.containsKey("modeChange") && (Boolean) attributes.get("modeChange")) {
                            if (layoutMode != 1) {
                                ui.bottomMenu.sendViewMode(1);
                            }
                        }

                        userGroupManager.uploadImage(attributes);
                    } else {
                        // Without a library session the image is kept in
                        // BoardController.pendingImage instead of being uploaded now.
                        BoardController.pendingImage = attributes;
                    }
                    break;

                // Message 400 lets any thread set a view's visibility: obj is the View and arg1 is
                // a View visibility constant such as View.GONE.
                case 400:
                    if (msg.obj instanceof View) {
                        View views = (View) msg.obj;
                        views.setVisibility(msg.arg1);
                    }
                    break;

                // Message 701 carries an AnswerTouchMessage. Its answer index is written into the
                // answer box at solvingPosition.
                case 701:
                    if (msg.obj instanceof AnswerTouchMessage) {
                        NoteSyncManager helper = solvingHelper;
                        AnswerTouchMessage message = (AnswerTouchMessage) msg.obj;
                        // A message whose pageNum is 96 is ignored.
                        if (message.pageNum != 96) {
                            // valueAt takes a position in the SparseArray, not a key, so
                            // solvingPosition is read as an index into answerBoxes.
                            AnswerBox box = helper.answerBoxes.valueAt(helper.solvingPosition);
                            AppLogger.debugUser("onAnswerTouch",
                                    "pageNum : " + message.pageNum + " solvingPosition : "
                                            + helper.solvingPosition + "boxindex : " + message.boxIndex
                                            + " answer : " + message.answer);
                            if (box != null) {
                                // Answers 0 to 4 store a single choice bit, 1 << answer, so answer
                                // 3 stores 8. Answer 5 stores an empty text answer, and answer 6
                                // clears the box's choice before storing 0.
                                switch (message.answer) {
                                    case 0:
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 1);
                                        break;
                                    case 1:
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 2);
                                        break;
                                    case 2:
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 4);
                                        break;
                                    case 3:
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 8);
                                        break;
                                    case 4:
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 16);
                                        break;
                                    case 5:
                                        helper.setTextAnswer(box, helper.solvingPosition, "");
                                        break;
                                    case 6:
                                        box.setChoice(0);
                                        helper.setChoiceAnswer(box, helper.solvingPosition, 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Handles the per-user buttons in the user list. Each handler first returns when there is no
     * current user or the target is null or not accepted, then checks permission codes before
     * sending anything.
     */
    UserListAdapter.UserListListener userListListener = new UserListAdapter.UserListListener() {
        @Override
        public void onChatClick(ConfUser uObject, UserListAdapter.ChildHolder holder) {
            if (roomManager.getCurrentUser() == null) {
                return;
            }
            if (uObject == null) {
                return;
            }
            if (uObject.isNotAccepted()) {
                return;
            }
            if (uObject.getClientType() == 7) {
                return;
            }

            if (!roomManager.hasPermission(16385)) {
                return;
            }
            if (uObject.getUserIndex() == roomManager.getCurrentUser().getUserIndex()) {
                return;
            }
            // A moderator's options cannot be changed, so an alert is shown instead of sending.
            if (roomManager.isModeratorId(uObject.getUserIndex())) {
                String string = getString(R.string.LANG_CANT_CHANGE_AUTH_WITH_ROLE);
                showAlert(string).show();
                return;
            }
            if (roomManager.hasUserPermission(uObject, 16395)) {
                mvLib.sendUserOption(uObject.getUserIndex(), 16395, 0L);
            } else {
                mvLib.sendUserOption(uObject.getUserIndex(), 16395, 1L);
            }
        }

        @Override
        public void onRequestClick(ConfUser uObject) {
            if (settingsHolder.settings.isJoinConfirmRequired()) {
                ui.showJoinRequest(uObject);
            } else {
                mvLib.sendJoinConfirmFace2Face(new int[]{uObject.getUserIndex()});
                ui.attenderDialog
                        .showForMode(ConfirmDialog.JoinMode.PRESIDER_F2F, uObject);
            }
        }

        @Override
        public void onMicClick(ConfUser uObject) {
            if (roomManager.getCurrentUser() == null) {
                return;
            }
            if (uObject == null) {
                return;
            }
            if (uObject.isDisconnected()) {
                return;
            }
            if (uObject.isNotAccepted()) {
                return;
            }
            boolean micLayoutOnly = settingsHolder.settings.micLayoutOnly;
            boolean isInLayout = roomManager.participants.isInLayout(uObject);

            // With micLayoutOnly set, users outside the video layout cannot have their mic
            // toggled, and a toast explains why.
            if (micLayoutOnly && !isInLayout) {
                String string = getString(R.string.LANG_NO_MIC_OUTSIDE_LAYOUT);
                ShmvUtil.showToast(string);
                return;
            }
            if (uObject.isMyInfo()) {
                boolean isMicOff = uObject.isDeviceDisabled(1);

                screenManager.setDevice(1, (!isMicOff));
            } else {
                if (roomManager.hasPermission(16386)) {
                    mvLib.sendAuthControl(uObject.getUserIndex(), 1, !(uObject.isMicEnabled()));
                }
            }
            ui.refreshScreen();
        }

        @Override
        public void onBoardClick(ConfUser uObject, UserListAdapter.ChildHolder holder) {
            if (roomManager.getCurrentUser() == null) {
                return;
            }
            if (uObject == null) {
                return;
            }
            if (uObject.isNotAccepted()) {
                return;
            }
            if (uObject.getClientType() == 7) {
                return;
            }
            if (!roomManager.hasPermission(16385)) {
                return;
            }
            if (uObject.getUserIndex() == roomManager.getCurrentUser().getUserIndex()) {
                return;
            }
            if (roomManager.isModeratorId(uObject.getUserIndex())) {
                String string = getString(R.string.LANG_CANT_CHANGE_AUTH_WITH_ROLE);
                showAlert(string).show();
                return;
            }

            if (roomManager.hasUserPermission(uObject, 16392)) {
                mvLib.sendUserOption(uObject.getUserIndex(), 16392, 0L);
            } else {
                mvLib.sendUserOption(uObject.getUserIndex(), 16392, 1L);
            }
        }

        @Override
        public void onCameraClick(ConfUser user) {
            if (roomManager.getCurrentUser() == null) {
                return;
            }
            if (user == null) {
                return;
            }
            if (user.isCameraBlocked()) {
                return;
            }
            if (user.isNotAccepted()) {
                return;
            }
            if (user.getUserIndex() == roomManager.getCurrentUser().getUserIndex()) {
                boolean isCamOff = user.isDeviceDisabled(0);

                screenManager.setDevice(0, (!isCamOff));
            } else {
                if (getMyUser() != null && roomManager.hasPermission(16386)) {
                    if (user.isDeviceDisabled(0)) {
                        mvLib.sendAuthControl(user.getUserIndex(), 0, false);
                    } else if (user.isDeviceEnabled(0)) {
                        mvLib.sendAuthControl(user.getUserIndex(), 0, true);
                    }
                }
            }
            ui.refreshScreen();
        }
    };
    /**
     * A tap on a user row pins or unpins that user, building the selection later passed to
     * showUserMenu; it needs permission 16384. Each refusal returns true to end handling; after a
     * change, false leaves the tap to the list's default handling.
     */
    ExpandableListView.OnChildClickListener userChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(
                ExpandableListView parent, View v,
                int groupPosition, int childPosition,
                long id) {
            if (mvLib == null) {
                return true;
            }
            // In exclusive mode, selection from the list is disabled entirely.
            if (settingsHolder.settings.exclusiveMode) {
                return true;
            }
            ConfUser confUser = userListAdapter.getChild(groupPosition, childPosition);
            if (confUser == null) {
                return true;
            }
            logDebug("userListItem click userName : " + confUser.getUserName());
            if (!roomManager.hasPermission(16384)) {
                return true;
            }
            LinkedList<ConfUser> list = roomManager.getPinnedUsers();

            if (confUser.pinned) {
                confUser.pinned = false;
            } else {
                // A new pin must match the first pinned user's group and accepted state, so a
                // selection never mixes groups. With the first pin in group 2, tapping a group 3
                // user shows a toast and pins nothing.
                if (list.size() > 0) {
                    ConfUser first = list.getFirst();
                    if (first == null) {
                        return true;
                    }

                    if (confUser.getGroupNo() != first.getGroupNo()) {
                        String string = getString(R.string.LANG_MSG_ONLY_SELECT_SAME_GROUP);
                        showToastThrottled(string);
                        return true;
                    }
                    if (confUser.isAccepted() != first.isAccepted()) {
                        return true;
                    }
                }
                confUser.pinned = true;
            }

            userListAdapter.notifyDataSetChanged();
            return false;
        }
    };
    /**
     * A long press on a group row opens a group menu; on a user row it pins the user and opens the
     * user menu. The event is always consumed.
     */
    AdapterView.OnItemLongClickListener userLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mvLib == null) {
                return true;
            }
            if (settingsHolder.settings.exclusiveMode) {
                return true;
            }

            // group item
            if (ExpandableListView.getPackedPositionType(id) == 0) {
                // Packed position type 0 is a group row; type 1 further down is a child row.
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);

                if (!roomManager.hasPermission(16384)) {
                    return true;
                }

                // Group position 0 has no menu.
                if (groupPosition == 0) {
                    return true;
                }
                final MonitorGroup group = userListAdapter.getMonitorGroup(groupPosition);

                final LinkedList<SelectListDialog.SelectListItem> itemList = new LinkedList<>();

                // The monitoring item is offered only when the current user is in group 0.
                // Otherwise the dialog opens with an empty list.
                if (getMyUser().getGroupNo() == 0) {
                    itemList.add(new SelectListDialog.SelectListItem(0,
                            getString(R.string.LANG_MONITORING)));
                }

                final SelectListDialog dialog = new SelectListDialog(A300_ConfRoomActivity.this);
                dialog.setTitle(group.name);
                dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            roomManager.showGroupMonitorMenu(group);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.showItems(itemList);

                return true;
            }

            // user item
            if (ExpandableListView.getPackedPositionType(id) == 1) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                int childPosition = ExpandableListView.getPackedPositionChild(id);
                ConfUser confUser = userListAdapter.getChild(groupPosition, childPosition);
                if (confUser == null) {
                    return true;
                }
                logDebug("userListItem longClick userName : " + confUser.getUserName());
                if (isExclusiveMode()) {
                    return true;
                }
                // An unpinned user replaces the selection: the cancel button click unpins everyone
                // before this user is pinned alone. A user who is already pinned keeps the whole
                // selection.
                if (!confUser.pinned) {
                    ui.userListCancelBtn.performClick();
                    confUser.pinned = true;
                }
                ui.userMenuHelper.showUserMenu(confUser, roomManager.getPinnedUsers());
                // Posted so the menu refresh runs after showUserMenu has returned and the current
                // message is finished.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ui.userMenuHelper.refresh();
                    }
                });
                userListAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Turns gestures on the remote-screen view into RoomStatusMessage commands sent through
     * sendCmdExtend. Each one uses roomType, the current user's index and a fixed code in the
     * fifth payload field. No callback checks that a current user or mvLib exists.
     */
    OnTouchScreenListener.TouchCallback touchCallback = new OnTouchScreenListener.TouchCallback() {
        @Override
        public void pan(float xValue, float yValue) {
            // View coordinates are divided by the view's scale factor to give shared-screen
            // pixels: a touch at 300 with scale 0.5 sends 600. Only pan sends coordinates; the
            // others send zeros.
            int x = Math.round(xValue / ui.screenShareView.getScaleFactor());
            int y = Math.round(yValue / ui.screenShareView.getScaleFactor());
            logDebug("onTouchScreenShareModeEvent: OnMove" + "   " + x + "," + y);
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            message.setPayload(x, y, 0, 0, 512, 0, 0);
            mvLib.sendCmdExtend(message);
        }

        @Override
        public void tap() {
            logDebug("onTouchScreenShareModeEvent: OnClick");
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            message.setPayload(0, 0, 0, 0, 519, 0, 0);
            mvLib.sendCmdExtend(message);
        }

        @Override
        public void release() {
            logDebug("onTouchScreenShareModeEvent: OnLBtnUp");
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            message.setPayload(0, 0, 0, 0, 514, 0, 0);
            mvLib.sendCmdExtend(message);
        }

        @Override
        public void longPress() {
            logDebug("onTouchScreenShareModeEvent: OnLBtnDown");
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            message.setPayload(0, 0, 0, 0, 513, 0, 0);
            mvLib.sendCmdExtend(message);
        }

        @Override
        public void scrollBy(int delta) {
            logDebug("onTouchScreenShareModeEvent: OnWheel" + "   " + delta);
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            // The wheel delta is carried in the sixth payload field.
            message.setPayload(0, 0, 0, 0, 526, delta, 0);
            mvLib.sendCmdExtend(message);
        }

        @Override
        public void endMultiTouch() {
            logDebug("onTouchScreenShareModeEvent: OnRightClick");
            RoomStatusMessage message = new RoomStatusMessage(roomType,
                    roomManager.getCurrentUser().getUserIndex());
            message.setPayload(0, 0, 0, 0, 520, 0, 0);
            mvLib.sendCmdExtend(message);
        }
    };

    /**
     * Each left menu button toggles its panel. A selected button hides panel 10 (users), 11
     * (chat), 12 (video) or 13 (documents) with true; an unselected one shows it with -1 as the
     * show argument.
     */
    public View.OnClickListener leftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean selected = view.isSelected();
            ConfRoomUi roomUi = ui;
            if (view == roomUi.userMenuBtn) {
                if (selected) {
                    roomUi.hideLeftPanel(10, true);
                } else {
                    roomUi.showLeftPanel(10, -1);
                }
            } else if (view == roomUi.chatMenuBtn) {
                if (selected) {
                    roomUi.hideLeftPanel(11, true);
                } else {
                    roomUi.showLeftPanel(11, -1);
                }
            } else if (view == roomUi.videoMenuBtn) {
                if (selected) {
                    roomUi.hideLeftPanel(12, true);
                } else {
                    roomUi.showLeftPanel(12, -1);
                }
            } else if (view == roomUi.docMenuBtn) {
                if (selected) {
                    roomUi.hideLeftPanel(13, true);
                } else {
                    roomUi.showLeftPanel(13, -1);
                }
            }
        }
    };

    public View.OnClickListener layerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chat color menu closes on every tap on a layer, before anything else is checked.
            if (ui.chatColorMenu.getVisibility() == View.VISIBLE) {
                ui.chatColorMenu.setVisibility(View.GONE);
            }
            // while the keyboard or emoticon panel is open, only close it
            if (isOverlayShowing()) {
                chatPanel.hideKeyboard(A300_ConfRoomActivity.this);
            } else {
                // A tap on a layer's background closes that layer: settings 20, call info 21 and
                // the left panels 10 to 13.
                int id = view.getId();
                if (id == R.id.conf_settingLayer) {
                    ui.deselectLeftPanel(20);
                } else if (id == R.id.conf_callinfoLayer) {
                    ui.deselectLeftPanel(21);
                } else if (id == R.id.conf_layer_left_userlist) {
                    ui.deselectLeftPanel(10);
                } else if (id == R.id.conf_layer_left_chatting) {
                    ui.deselectLeftPanel(11);
                } else if (id == R.id.conf_layer_left_video) {
                    ui.deselectLeftPanel(12);
                } else if (id == R.id.conf_layer_left_doclist) {
                    ui.deselectLeftPanel(13);
                }
            }
        }
    };

    /**
     * Document list buttons. Open and delete-all need permission 16391 and show a toast otherwise.
     * The sync button flips sync prevention, and save writes the board image to the device
     * gallery.
     */
    public View.OnClickListener docListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppLogger.debugView(view);
            int id = view.getId();
            if (id == R.id.conf_leftLayer_doclist_open_btn) {
                if (roomManager.hasPermission(16391)) {
                    ui.docListController.openDocument();
                } else {
                    String message = getString(R.string.LANG_MSG_DISABLE_SHARE);
                    ShmvUtil.showToast(message);
                }
            } else if (id == R.id.conf_leftLayer_doclist_all_delete_btn) {
                if (roomManager.hasPermission(16391)) {
                    ui.docListController.deleteAll();
                } else {
                    String message = getString(R.string.LANG_MSG_DISABLE_SHARE);
                    ShmvUtil.showToast(message);
                }
            } else if (id == R.id.conf_leftLayer_doclist_async_btn) {
                // A selected sync button means sync is currently prevented, so the click passes
                // the opposite value.
                boolean prevent = view.isSelected();
                userGroupManager.setSyncPrevented(!prevent);
            } else if (id == R.id.conf_leftLayer_doclist_save_btn) {
                ImageDrawHelper drawHelper = ui.shareFragment.drawHelper;
                // The board image must be a BitmapDrawable. It is saved as a quality-100 JPEG
                // named after the current time in milliseconds, for example 12345.jpg.
                Bitmap bitmap = ((BitmapDrawable) drawHelper.imageView.getDrawable()).getBitmap();
                String folderName = AppContext.getAppName();
                String fileName = String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()));

                // From Android 10, the file goes through MediaStore into Pictures/<app name>.
                // IS_PENDING is 1 while the bytes are written, so other apps do not read a partial
                // file, and is set back to 0 afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                        values.put(MediaStore.Images.Media.IS_PENDING, Integer.valueOf(1));

                        ContentResolver resolver = drawHelper.context.getContentResolver();
                        Uri itemUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        try {
                            ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(itemUri, "w", null);

                            if (fileDescriptor != null) {
                                FileOutputStream fos = new FileOutputStream(fileDescriptor.getFileDescriptor());
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                                fileDescriptor.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, Integer.valueOf(0));
                        resolver.update(itemUri, values, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Older versions write straight into the public Pictures/<app name> folder,
                    // creating it when missing, and broadcast a media scan so the gallery lists
                    // the file.
                    File imageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES.toString() + File.separator + folderName);

                    if (!imageFolder.exists()) {
                        imageFolder.mkdir();
                    }

                    File targetFile = new File(imageFolder.toString(), fileName);
                    imageFolder.toString();
                    File.separator.toString();

                    try {
                        targetFile.createNewFile();
                        OutputStream output = new FileOutputStream(targetFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        drawHelper.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                        output.flush();
                        output.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Index into speedValues; the default 1 selects 1.0F.
     */
    public int speedIndex = 1;
    public float[] speedValues = {0.5F, 1.0F, 1.5F, 2.0F, 4.0F, 8.0F};
    /**
     * Repeat flag, flipped by the repeat button and passed to both mediaShareRepeat and
     * mediaShareStart.
     */
    public boolean mediaRepeat = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debugView(v);
        int id = v.getId();
        if (id == R.id.conf_chat_view) {
            return true;
        }
        if (id == R.id.conf_mediaLayer) {
            return false;
        }
        if (id == R.id.conf_leftLayer_video_parent) {
            return false;
        }
        if (id == R.id.conf_webShareLayer) {
            return false;
        }
        if (id == R.id.conf_canvasLayer) {
            return false;
        }
        if (id == R.id.pen_canvasLayer) {
            return false;
        }
        if (id == R.id.conf_videoLayer) {
            if (ui.canvasLayer.getVisibility() == View.VISIBLE) {
                return false;
            }
            if (ui.penCanvasLayer.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ui.toggleLeftPanel();
            }
            return true;
        }
        // Only ACTION_MOVE on the local preview moves it. The view is centred under the finger and
        // each axis moves only while the whole view stays inside a 10dp margin of the mode layer.
        // A 200 px wide view in a 1000 px layer with the finger at 500 gets x 400 and right edge
        // 600, so it moves.
        if (id == R.id.conf_local_video_parent && event.getAction() == MotionEvent.ACTION_MOVE) {
            float padding = ShmvUtil.dpToPx(10);

            float x = v.getX() + event.getX() - v.getWidth() / 2;
            float y = v.getY() + event.getY() - v.getHeight() / 2;

            float right = x + v.getWidth();
            float bottom = y + v.getHeight();

            if (x > padding && right < ui.modeLayer.getWidth() - padding) {
                x = Math.max(padding, x);
                x = Math.min(ui.modeLayer.getWidth() - padding, x);
                v.setX(x);
            }

            if (y > padding && bottom < ui.modeLayer.getHeight() - padding) {
                y = Math.max(padding, y);
                y = Math.min(ui.modeLayer.getHeight() - padding, y);
                v.setY(y);
            }
        }
        return true;
    }

    /**
     * Shows the media/audio file type chooser and opens the matching picker.
     */
    private void mediaShareOpen() {
        if (roomManager == null || !settingsHolder.settings.mediaShareEnabled) {
            return;
        }
        try {
            ArrayList<SelectListDialog.SelectListItem> items = new ArrayList<>();
            items.add(new SelectListDialog.SelectListItem(
                    0, R.drawable.icon_21, getString(R.string.LANG_MENU_MEDIA)));
            items.add(new SelectListDialog.SelectListItem(
                    1, R.drawable.icon_22, getString(R.string.LANG_AUDIO)));
            final SelectListDialog dialog = new SelectListDialog(this);
            dialog.setTitle(getString(R.string.LANG_DATA_FILE_TYPE));
            dialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        startActivityForResult(FilePathUtils.createVideoPickIntent(), 210);
                    } else {
                        startActivityForResult(FilePathUtils.createAudioPickIntent(), 211);
                    }
                    dialog.dismiss();
                }
            });
            dialog.showItems(items);

        } catch (NullPointerException e) {
            logException("mediaShareOpen NPE", e);
        }
    }

    /**
     * Driven by the start button. It changes only the library and the play button; mediaShareState
     * is not updated here.
     */
    private void toggleMediaShare() {
        // mediaShareState 2 pauses, 1 resumes and 0 starts playing the chosen file at the size of the
        // current mode.
        if (mediaShareState == 2) {
            mvLib.mediaSharePause(true);
            ui.mediaPlayBtn.setSelected(false);
        } else if (mediaShareState == 1) {
            mvLib.mediaSharePause(false);
            ui.mediaPlayBtn.setSelected(true);
        } else if (mediaShareState == 0) {
            // The quality item for the current layoutMode gives the target size. Its width and
            // height strings must parse as integers, or parseInt throws.
            VideoQuality info = ui.settingPanel.qualityAdapter.getQualityItem(layoutMode);

            mvLib.mediaShareStart(mediaPath, Integer.parseInt(info.width), Integer.parseInt(info.height),
                    50, mediaRepeat);
        }
    }

    /**
     * Player controls for a media share. Stop, repeat and open need permission 16391 and return at
     * once. Start, rewind, fast forward and speaker then work only for the sharer while a share is
     * paused or playing; with no share, only start is accepted.
     */
    public View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isMediaShareType = mediaShareState != 0;

            if (roomManager.hasPermission(16391)) {
                int id = v.getId();
                if (id == R.id.mediashare_btn_stop) {
                    AppLogger.debug("mediashare_btn_stop");
                    ui.mediaPlayBtn.setSelected(false);
                    mediaShareState = 0;
                    // Local state and the player view are reset before the library is told to
                    // stop.
                    ui.resetMediaPlayer();
                    mvLib.mediaShareStop();
                    return;
                }
                if (id == R.id.mediashare_btn_repeat) {
                    v.setSelected(!v.isSelected());
                    AppLogger.debugUser("mediashare_btn_repeat", "selected : "
                            + v.isSelected());
                    if (v.isSelected()) {
                        mediaRepeat = true;
                    } else {
                        mediaRepeat = false;
                    }
                    mvLib.mediaShareRepeat(mediaRepeat);
                    return;
                }
                if (id == R.id.mediashare_btn_open) {
                    AppLogger.debug("mediashare_btn_open");
                    mediaShareOpen();
                    return;
                }
            }

            if (isMediaShareType) {
                if (roomManager.getCurrentUser().getUserIndex() == mediaShareInfo.userIndex) {
                    int id = v.getId();
                    if (id == R.id.mediashare_btn_start) {
                        AppLogger.debug("mediashare_btn_start");
                        toggleMediaShare();
                    } else if (id == R.id.mediashare_btn_rewind) {
                        AppLogger.debug("mediashare_btn_rewind");
                        int position = mediaShareInfo.currentPlayTime;
                        // Seeks move 10 from currentPlayTime, and rewind is clamped at 0: from 7
                        // it seeks to 0, from 25 to 15.
                        mvLib.mediaShareSeekTo(position - 10 >= 0 ? position - 10 : 0);
                    } else if (id == R.id.mediashare_btn_fastforword) {
                        AppLogger.debug("mediashare_btn_fastforword");
                        mvLib.mediaShareSeekTo(mediaShareInfo.currentPlayTime + 10);
                    } else if (id == R.id.mediashare_btn_spk) {
                        boolean selected = v.isSelected();
                        AppLogger.debugUser("mediashare_btn_spk", "selected : "
                                + v.isSelected());
                        // A selected speaker button means muted, so clicking it unmutes and clears
                        // the selection; otherwise the share is muted.
                        if (selected) {
                            ui.mediaVolumeBtn.setSelected(false);
                            mvLib.mediaShareMute(false);
                        } else {
                            ui.mediaVolumeBtn.setSelected(true);
                            mvLib.mediaShareMute(true);
                        }
                    }
                }
            } else if (roomManager.hasPermission(16391) && v.getId() == R.id.mediashare_btn_start
                    && getMyUser() != null && mediaShareInfo.userIndex == getMyUser().getUserIndex()) {
                // without a playing media only the start button is available
                AppLogger.debugUser("mediashare_btn_start", "selected : "
                        + v.isSelected());
                // Starting is allowed here only for the user recorded in mediaShareInfo who also
                // holds permission 16391.
                toggleMediaShare();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the end of a drag seeks, to the bar's progress. A paused share (state 1) is
            // resumed at the same time and the play button selected.
            int seekTime = seekBar.getProgress();
            logDebug("video_seekbar touch time : " + seekTime);
            mvLib.mediaShareSeekTo(seekTime);
            if (mediaShareState == 1) {
                mvLib.mediaSharePause(false);
                ui.mediaPlayBtn.setSelected(true);
            }
        }
    };
    VideoDragListener dragListener = new VideoDragListener();

    /**
     * Paints a color swatch's GradientDrawable with the given hex color. Ids other than the eight
     * color buttons are left alone, and the cast requires the swatch background to be a
     * GradientDrawable.
     */
    private void setChatColor(int resId, String color) {
        ImageView iv = (ImageView) findViewById(resId);
        GradientDrawable background = (GradientDrawable) iv.getBackground();
        if (resId == R.id.chat_btn_color_black
                || resId == R.id.chat_btn_color_blue
                || resId == R.id.chat_btn_color_red
                || resId == R.id.chat_btn_color_green
                || resId == R.id.chat_btn_color_pupple
                || resId == R.id.chat_btn_color_orange
                || resId == R.id.chat_btn_color_brown
                || resId == R.id.chat_btn_color_deep_blue) {
            background.setColor(Color.parseColor(color));
        }
    }

    /**
     * Builds the skin download URL for fileName, using an empty group code when none is set, and
     * downloads the file into the skin path. Completion is reported to a VideoLogoDownloadListener
     * bound to the activity.
     */
    static void downloadSkinImage(A300_ConfRoomActivity outerClass, String fileName) {
        String url = outerClass.webParams.getServerUrl() + "/download/update.do?groupcode=" +
                ((outerClass.webParams.getGroupCode() != null) ? outerClass.webParams.getGroupCode() : "") +
                "&type=skin&filename=" + fileName;

        String skinPath = AppConfig.skinPath;
        ImageDownload image2 = new ImageDownload(skinPath, AppConfig.skinPath + "logo");

        image2.setListener(new VideoLogoDownloadListener(outerClass));
        image2.start(new String[]{url, fileName});
    }

    /* Shows the left data of Room or App on the screen, depending on the current mode */
    public void parseLeftLayerData(boolean videoModeChanged) {
        // Nothing happens until roomSession reports the left layer ready.
        if (!roomSession.leftLayerReady) return;
        ConfRoomUi roomUi = ui;
        // Open left panels are hidden first, so that only the layout applied below stays visible.
        if (roomUi.userMenuBtn.isSelected())
            roomUi.hideLeftPanel(10, false);
        if (roomUi.chatMenuBtn.isSelected())
            roomUi.hideLeftPanel(11, false);
        if (roomUi.videoMenuBtn.isSelected())
            roomUi.hideLeftPanel(12, false);
        if (roomUi.docMenuBtn.isSelected())
            roomUi.hideLeftPanel(13, false);
        if (videoModeChanged) {
            // With layoutSource 1, the room layout is applied and also copied into the app array,
            // so a later switch of source starts from the room's choice.
            if (settingsHolder.settings.layoutSource == 1) {
                appVideoData = leftDataRoomVideo.clone();
                Logger.debug("LeftLayout", "parseLeftLayerData === Room, Video === mLeftData_Room_VideoMode");
                applyLeftLayerData(leftDataRoomVideo);
                ui.leftPanelManager.restoreLayout(leftDataRoomVideo);
            } else {
                // Without a saved app layout the room layout is used. A saved layout string is
                // parsed only while the app array is empty, so later calls reuse the array.
                if (appSettings.getVideoLeftLayout() == null) {
                    appVideoData = leftDataRoomVideo.clone();
                } else {
                    if (appVideoData.size() == 0) {
                        appVideoData = roomOptionHandler.convertOptionStringToDataArray(appSettings.getVideoLeftLayout(), true);
                    }
                }
                Logger.debug("LeftLayout", "parseLeftLayerData === App, Video === mLeftData_App_VideoMode");
                applyLeftLayerData(appVideoData);
                ui.leftPanelManager.restoreLayout(appVideoData);
            }
            // Posted so the remote video cover is hidden after the layout changes made in this
            // pass.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ui.remoteVideoCover.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            if (settingsHolder.settings.layoutSource == 1) {
                appShareData = leftDataRoomShare.clone();
                Logger.debug("LeftLayout", "parseLeftLayerData === Room, Share === mLeftData_Room_ShareMode");
                applyLeftLayerData(leftDataRoomShare);
                ui.leftPanelManager.restoreLayout(leftDataRoomShare);
            } else {
                if (appSettings.getShareLeftLayout() == null) {
                    appShareData = leftDataRoomShare.clone();
                } else if (appShareData.size() == 0) {
                    appShareData = roomOptionHandler.convertOptionStringToDataArray(appSettings.getShareLeftLayout(), false);
                }

                Logger.debug("LeftLayout", "parseLeftLayerData === App, Share === mLeftData_App_ShareMode");
                applyLeftLayerData(appShareData);
                ui.leftPanelManager.restoreLayout(appShareData);
            }
        }
    }

    /**
     * Returns null with a warning until roomManager exists; after that it returns whatever the
     * manager holds as the current user.
     */
    public ConfUser getMyUser() {
        RoomManager manager = roomManager;
        if (manager == null) {
            AppLogger.logWarning("\ubc29\uc5d0 \uc811\uc18d\ud55c \ub0b4\uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            return null;
        }
        return manager.getCurrentUser();
    }

    /**
     * Group number of the current user, or 0 when unknown.
     */
    public int getMyUserLevel() {
        if (getMyUser() == null) {
            return 0;
        }
        return getMyUser().getGroupNo();
    }

    /**
     * Re-applies everything that depends on the current user's permissions. Custom button 102 is
     * shown selected with its children disabled when the current user holds UserRole.발표자, and
     * enabled otherwise; when that button is absent it is skipped.
     */
    public void refreshAuthUi() {
        updateUiAboutMyAuth();
        userListAdapter.notifyDataSetChanged();

        ui.settingPanel.setWithRole(roomManager.hasPermission(16384));
        ConfUser presider = roomManager.participants.findByRole(UserRole.발표자);
        ViewGroup group = ui.secondaryMenu.customMenu.buttonViews.get(102);
        if (group != null) {
            if (null != presider && presider.isMyInfo()) {
                group.setSelected(true);
                ShmvUtil.setChildrenEnabled(group, false);
            } else {
                group.setSelected(false);
                ShmvUtil.setChildrenEnabled(group, true);
            }
        }
        ui.settingPanel.displayAdapter.setCompactMode(isExclusiveMode());
    }

    /**
     * Closes the menu layers on back key or screen touch.
     */
    public void hideMenuPanels() {
        if (ui.chatColorMenu.getVisibility() == View.VISIBLE) {
            ui.chatColorMenu.setVisibility(View.GONE);
        }
        // While an overlay is showing, only the emoticon panel and keyboard close. The left panel
        // toggles only when no overlay is up.
        if (isOverlayShowing()) {
            chatPanel.hideEmoticonAndKeyboard(this);
            return;
        }
        ui.toggleLeftPanel();
    }

    /**
     * Creates mvLib with eventHandler, then the controllers that depend on it, registers for
     * events, sets the library paths and opens the connection. Tablets connect with video mode 4
     * and phones with 3.
     */
    public void initConference() {
        int videoMode = Logger.isTablet(this) ? 4 : 3;
        mvLib = MvLibSession.create(this, eventHandler);
        chatManager = new McuManager(mvLib);
        roomSession = penRoomManager = new ConfRoomSession(this);
        userGroupManager = new BoardController(this);
        roomOptionHandler = layoutParser = new RoomOptionHandler(this);
        roomActionController = new RoomActionController(this);
        roomMediaController = guestManager = imageSender = new RoomMediaController(this);
        seatHandler = new ConfSeatHandler(this);
        noteBoardHandler = sendManager = new NoteBoardHandler(this);
        docManager = roomActionController;
        userGroupManager.activity.webParams.getRoomName();
        eventHandler.register();
        mvLib.setCustomizeInfo(AppConfig.getSiteId(), StateHolder.value);
        mvLib.setAgendaPath(AppConfig.roomDataPath);
        mvLib.setDownloadPath(AppConfig.downloadPath);
        // Without a CPS address, a confirm dialog finishes the activity and the method returns
        // before connecting. The controllers above stay created.
        if (webParams.getCpsIp() == null) {
            AppLogger.logError("\uc11c\ubc84 \uc815\ubcf4\uac00 \uc5c6\uc5b4 \ud68c\uc758\uc2e4\uc5d0 \uc785\uc7a5 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            String message = getString(R.string.LANG_ERROR_LOGIN_NULL_SERVER_IP);
            showConfirmDialog(message, dialog -> {
                dialog.dismiss();
                finish();
            }, null);
            return;
        }
        // when the cps ip is a domain, the domain is parsed and set as well
        if (!InetAddressUtils.isIPv4Address(webParams.getCpsIp())
                && !InetAddressUtils.isIPv6Address(webParams.getCpsIp())) {
            // A host name that is neither IPv4 nor IPv6 gives its domain as everything after the
            // first dot: "a.b.c" gives "b.c". With no dot, indexOf returns -1 and the whole name
            // is used.
            int index = webParams.getCpsIp().indexOf(".");
            String domain = webParams.getCpsIp().substring(index + 1);

            AppLogger.debugUser("SET_DOMAIN",
                    "domain = " + domain + ", extension = " + webParams.getExtension());
            mvLib.setDomainMode(domain, webParams.getExtension());
        }

        AppLogger.debugUser("OPEN_CONNECTION",
                "cps ip = " + webParams.getCpsIp() + ":" + webParams.getCpsPort()
                        + ", spec version = " + 74 + "." + 4);
        // The CPS port must parse as an integer. The spec version is passed as the two numbers 74
        // and 4, matching the log line above.
        mvLib.openConnection(videoMode, webParams.getCpsIp(),
                Integer.parseInt(webParams.getCpsPort()), 74, 4);
        mvLib.setCallStatusInfo(false);

        // Only for site id 29 is a library log path set.
        if (AppConfig.getSiteId() == 29) {
            String logFilePath = ShmvUtil.getLogPath();
            mvLib.setLogPath(logFilePath, 63);
        }
    }

    /**
     * Shows or hides each left panel from layout data, in ascending key order. Type "1" maps to
     * the video panel 12, "2" to documents 13, "3" to users 10 and "4" to chat 11; other types are
     * ignored. An empty array does nothing, and each list needs at least two items.
     */
    public void applyLeftLayerData(SparseArray<ArrayList<String>> dataSparseArray) {
        Logger.debug("LeftLayout", "parseLeftLayerData ===\n dataArray: " + dataSparseArray.toString());
        if (dataSparseArray.size() == 0) return;
        for (int i = 0; i < dataSparseArray.size(); i++) {
            ArrayList<String> dataList = dataSparseArray.get(dataSparseArray.keyAt(i));
            String type = dataList.get(0);
            // The show value is parsed as a float and truncated, and any nonzero result becomes 1:
            // "1.0" gives 1, "0.4" gives 0 and "3" gives 1.
            int show = (int) Float.parseFloat(dataList.get(1));
            if (show != 0) {
                show = 1;
            }
            switch (type) {
                case "1":
                    ui.showLeftPanel(12, show);
                    break;
                case "2":
                    ui.showLeftPanel(13, show);
                    break;
                case "3":
                    ui.showLeftPanel(10, show);
                    break;
                case "4":
                    ui.showLeftPanel(11, show);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only code 1315 exits and finishes the room; other codes are ignored.
     */
    public void handleResultCode(int option) {
        if (option == 1315) {
            exitConference(true);
        }
    }

    /**
     * Plays a shared audio file by numeric id from pageManager.allFiles, only when the current
     * user has mode 2, receiving audio is on and the id is not null. It returns false when these
     * checks fail, when the id is not in the registry, or when a NullPointerException occurs.
     */
    public boolean playAudioFile(String audioFileID) {
        RoomManager manager = roomManager;
        boolean played = false;
        if (manager != null && manager.getCurrentUser().hasMode(2) && appSettings.isRecvAudioOn()
                && audioFileID != null) {
            try {
                int current = Integer.parseInt(audioFileID);
                FileItem mediatmp = pageManager.allFiles.get(current);
                if (mediatmp == null) {
                    logDebug("playAudio fileID="
                            + audioFileID + " Not Found");
                    return played;
                }
                // Any previous sound is stopped before the new player starts.
                if (mediaPlayer != null)
                    mediaPlayer.stop();
                mediaPlayer = ShmvUtil.playSound(mediatmp.path, 0);
            } catch (NullPointerException e) {
                Logger.logException(A300_ConfRoomActivity.class.getName(), "playAudio ", e);
                logDebug("playAudio fileID="
                        + audioFileID + " NullPointerException");
                return played;
            } catch (NumberFormatException e) {
                Logger.logException(A300_ConfRoomActivity.class.getName(), "playAudio ", e);
                logDebug("playAudio fileID="
                        + audioFileID + " NumberFormatException");
            }
            played = true;
        }
        return played;
    }

    /**
     * Re-attaches a channel's video by calling addVideo with false and then with true. Each step
     * logs an error when mvLib, the RTP manager or the call fails, and the second step runs either
     * way.
     */
    public void refreshVideo(int cH) {
        logDebug("#rtp:refreshVideo " + cH);
        logDebug("#rtp:removeVideo " + cH);
        if (mvLib == null || mvLib.getRtpManager() == null
                || !mvLib.getRtpManager().addVideo(cH, false)) {
            Logger.error("SHMV", "Failed removeVideo");
        }
        logDebug("#rtp:addVideo " + cH);
        if (mvLib == null || mvLib.getRtpManager() == null
                || !mvLib.getRtpManager().addVideo(cH, true)) {
            Logger.error("SHMV", "Failed addVideo");
        }
    }

    /**
     * Sends the share view size to the library. Outside layoutMode 0, channel 1 is refreshed only
     * while the mode's stream is live: 2 with media playing, 4 with a desktop share, 5 with a
     * second video and 6 with a received video. Nothing happens when RTP is unavailable.
     */
    public void refreshVideoWithSize() {
        final int width = ui.shareWidth;
        final int height = ui.shareHeight;

        if (MvLibSession.isRtpUnavailable()) return;

        logDebug("#refreshVideoWithSize:rtp:changeVideoViewSize: " + width + " , " + height);
        mvLib.changeVideoViewSize(width, height);

        if (layoutMode != 0) {
            if (layoutMode == 2 && mediaShareState == 2) {
                logDebug("#refreshVideoWithSize:rtp:refreshVideo: media");
                refreshVideo(1);
            } else if (layoutMode == 4 && desktopShareActive) {
                logDebug("#refreshVideoWithSize:rtp:refreshVideo: desktop");
                refreshVideo(1);
            } else if (layoutMode == 5 && secondVideoActive) {
                logDebug("#refreshVideoWithSize:rtp:refreshVideo: video_second");
                refreshVideo(1);
            } else if (layoutMode == 6 && isRecvVideoShared) {
                logDebug("#refreshVideoWithSize:rtp:refreshVideo: recv_video");
                refreshVideo(1);
            }
        }
    }

    /**
     * Shows the upload dialog, then on a worker thread decodes the image, shrinks large images and
     * applies the EXIF rotation. It saves a JPEG copy under roomDataPath with the same file name
     * and posts message 300 to uiHandler, where the dialog is dismissed.
     */
    public void uploadRotatedImage(final String mFilePath, final String mOriginFilePath, final boolean modeChange) {
        ui.imageUploadDialog.reset();
        UpDownDialog uploadDialog = ui.imageUploadDialog;
        final String message = getString(R.string.LANG_MSG_UPLOAD_FILE);
        uploadDialog.messageText.setText(message);
        ui.imageUploadDialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm;
                int[] imageSize = ImageUtils.getImageSize(mFilePath);
                int srcWidth = imageSize[0];
                int srcHeight = imageSize[1];

                // Images above 2,457,600 pixels (for example 1920 x 1280) are shrunk. For 4000 x
                // 3000 = 12,000,000 pixels, scale is 0.2048 and its root 0.4525, so the target is
                // about 1810 x 1357.
                int lightImageResolution = 2457600;
                if (srcWidth * srcHeight > lightImageResolution) {
                    logDebug("rotateImage resize");
                    float scale = (float) lightImageResolution / (float) (srcWidth * srcHeight);
                    float scaleFactor = (float) Math.sqrt(scale);
                    float targetWidth = srcWidth * scaleFactor;
                    float targetHeight = srcHeight * scaleFactor;

                    // The sample size is the smaller of the two rounded ratios, so decoding never
                    // drops below the target. For the example both ratios round to 2, and the
                    // image decodes at 2000 x 1500.
                    int heightRatio = Math.round((float) srcHeight / targetHeight);
                    int widthRatio = Math.round((float) srcWidth / targetWidth);

                    int inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

                    BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                    sampleOptions.inSampleSize = inSampleSize;
                    sampleOptions.inPurgeable = true;
                    sampleOptions.inDither = true;

                    Bitmap sourceImage = BitmapFactory.decodeFile(mFilePath, sampleOptions);

                    int angle = ImageUtils.getExifRotation(mFilePath);

                    // A rotated image is rotated at its sampled size and not scaled to the target;
                    // only unrotated images are scaled to exactly the target size. A 2000 x 1500
                    // sample rotated by 90 becomes 1500 x 2000.
                    if (angle != 0) {
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.setRotate(angle, sourceImage.getWidth() / 2f, sourceImage.getHeight() / 2f);
                        bm = Bitmap.createBitmap(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(), rotateMatrix, true);
                    } else {
                        bm = Bitmap.createScaledBitmap(sourceImage, (int) targetWidth, (int) targetHeight, true);
                    }
                } else {
                    // When a small image fails to decode, the thread returns without posting
                    // message 300, so this code never dismisses the dialog.
                    bm = BitmapFactory.decodeFile(mFilePath);
                    if (bm == null) {
                        return;
                    }
                    int angle = ImageUtils.getExifRotation(mFilePath);

                    if (angle != 0) {
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.setRotate(angle, bm.getWidth() / 2f, bm.getHeight() / 2f);
                        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, true);
                    }
                }

                File file = new File(mFilePath);
                String uploadPath = AppConfig.roomDataPath + file.getName();
                ImageUtils.saveBitmap(uploadPath, bm, Bitmap.CompressFormat.JPEG);

                // These keys are what message 300 hands to uploadImage. "path" holds the original
                // file when one was given, and otherwise the decoded file.
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("rotatedPath", uploadPath);
                if (mOriginFilePath != null) {
                    attributes.put("path", mOriginFilePath);
                } else {
                    attributes.put("path", mFilePath);
                }
                attributes.put("width", bm.getWidth());
                attributes.put("height", bm.getHeight());
                attributes.put("modeChange", modeChange);
                Message toCompleteMsg = new Message();
                toCompleteMsg.what = 300;
                toCompleteMsg.obj = attributes;
                uiHandler.sendMessage(toCompleteMsg);
            }
        });
        t.start();
    }

    /**
     * Inflates a custom toast with the rank image and the message. Nothing is shown while the app
     * is paused.
     */
    public void showScoreToast(String message) {
        if (AppConfig.isPaused()) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.a300_conf_score_toast, (ViewGroup) findViewById(R.id.score_toast));

        ImageView img = (ImageView) dialog.findViewById(R.id.toast_score_img);
        ThemeManager.setImage(img, ImageKey.etc_video_rank);

        TextView text = (TextView) dialog.findViewById(R.id.toast_score_text);
        text.setText(message);

        Toast toast = Toast.makeText(this,
                text.getText(), Toast.LENGTH_SHORT);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(dialog);
        toast.show();
    }

    /**
     * Sends a zoom rectangle when the user has permission 16391. Negative left and top are set to
     * 0 in the caller's own Rect, while right and bottom pass unchanged: (-5, -3, 100, 80) is sent
     * as (0, 0, 100, 80).
     */
    public void sendBoardZoomRect(Rect not) {
        if (not == null) {
            return;
        }
        if (getMyUser() == null) {
            return;
        }
        if (not.left < 0) {
            not.left = 0;
        }
        if (not.top < 0) {
            not.top = 0;
        }

        if (roomManager.hasPermission(16391)) {
            Logger.debug("SHMV", "sendRect03: " + not.toString());
            mvLib.sendBoardZoom(not.left, not.top, not.right, not.bottom);
        }
    }

    /**
     * Applies a camera choice. Indexes 0 and 1 pick the two directions, perform a pending camera
     * restart and resume sending video unless the app is paused or micMode is 2; sending stays
     * paused without permission 16399. Index 2 pauses sending and makes the preview transparent.
     * It is synchronized with updateOrientation.
     */
    public synchronized void updateCameraDirection(int cameraIndex) {
        if (mvLib != null && mvLib.getRtpManager() != null) {
            if (exited) {
                exitConference(true);
                return;
            }
            // Received video is resumed unless share flag 16 is set.
            if (!ShareFlags.hasFlags(16)) {
                mvLib.pauseRecvVideo(false);
            }
            Logger.debug("SHMV", "ui.mLocalVideoView = " + ui.localVideoView.getChildCount() + ", cameraIndex = " + cameraIndex);
            if (cameraIndex == 0) {
                if (restartCameraPending) {
                    restartCameraPending = false;
                    mvLib.getRtpManager().restartCamera();
                }
                if (!AppConfig.isPaused() && screenManager.micMode != 2) {
                    mvLib.pauseSendVideo(!roomManager.hasPermission(16399));
                }
                // On model HL105 the direction flag is inverted for both indexes.
                if (Build.MODEL.equals("HL105")) {
                    mvLib.changeCameraDirection(true);
                } else {
                    mvLib.changeCameraDirection(false);
                }
            } else if (cameraIndex == 1) {
                if (restartCameraPending) {
                    restartCameraPending = false;
                    mvLib.getRtpManager().restartCamera();
                }
                if (!AppConfig.isPaused() && screenManager.micMode != 2) {
                    mvLib.pauseSendVideo(!roomManager.hasPermission(16399));
                }
                if (Build.MODEL.equals("HL105")) {
                    mvLib.changeCameraDirection(false);
                } else {
                    mvLib.changeCameraDirection(true);
                }
            } else if (cameraIndex == 2) {
                mvLib.pauseSendVideo(true);
            }
            View childAt = ui.localVideoView.getChildAt(0);
            if (childAt != null) {
                if (cameraIndex == 2) {
                    childAt.setAlpha(0.0F);
                } else {
                    childAt.setAlpha(1.0F);
                }
            }
        }
    }

    /**
     * Adds or subtracts a score for the user with this index, shows a toast and refreshes the
     * score in the user's video cell when one exists. Unknown users are ignored. A score of 10
     * minus 3 becomes 7.
     */
    public void updateUserOption(int userIndex, int score, boolean plus) {
        ConfUser user = roomManager.participants.findByIndex(userIndex);
        if (user == null) {
            return;
        }
        if (plus) {
            user.setScore(user.getScore() + score);
            showScoreToast(getString(R.string.LANG_MSG_PLUS_SCORE, user.getUserName()));
        } else {
            user.setScore(score * -1 + user.getScore());
            showScoreToast(getString(R.string.LANG_MSG_MINUS_SCORE, user.getUserName()));
        }
        VideoGrid videoView = ui.remoteVideoView;
        int videoIndex = user.getVideoIndex();
        if (videoView.cells.get(videoIndex) != null) {
            videoView.cells.get(videoIndex).updateScore();
        }
    }

    /**
     * With permission 16386, applies the device setting locally and sends it with user index
     * 65535.
     */
    public void sendAuthControl(int device, boolean enabled) {
        if (roomManager.hasPermission(16386)) {
            screenManager.setDevice(device, enabled);
            mvLib.sendAuthControl(65535, device, enabled);
        }
    }

    /**
     * Channel 65534 counts as temporary; drops to or from it are refused in the drag listener.
     */
    public boolean isTempChannel(int channel) {
        return 65534 == channel;
    }

    public boolean isDefaultChannel(int channel) {
        return channel == 0;
    }

    /**
     * Computes the on-screen view position of each user's video from the RTP coordinates.
     */
    public void calcEachUserVideoPosition() {
        logDebug("calcEachUserVideoPosition START");

        userVideoPositions.clear();

        if (mvLib == null || mvLib.getRtpManager() == null) {
            logError("calcEachUserVideoPosition, libmanager is null");
            return;
        }
        RtpManager rtp = mvLib.getRtpManager();
        // The mixer rectangle is parsed from the RTP manager's JSON. When parsing fails, a
        // zero-size rectangle is used.
        MvRect videoRightPos = ShmvUtil.parse(rtp.getVideoMixerSize(), MvRect.class);
        Rect videoSize;
        if (videoRightPos != null) {
            int left = videoRightPos.getLeft();
            int top = videoRightPos.getTop();
            videoSize = new Rect(left, top, videoRightPos.getWidth() + left, videoRightPos.getHeight() + top);
        } else {
            videoSize = new Rect(0, 0, 0, 0);
        }

        int sizeWidth = videoSize.width();
        int sizeHeight = videoSize.height();

        int screenWidth = ui.modeLayer.getMeasuredWidth();
        int screenHeight = ui.videoLayer.getMeasuredHeight();

        // Outside mode 0, the videos live in the left panel, so the width is the setting layer
        // width less two borders and the height is the left video parent's height.
        if (layoutMode != 0) {
            screenWidth = getResources().getDimensionPixelSize(R.dimen.setting_layer_width) - getResources().getDimensionPixelSize(R.dimen.left_back_border) * 2;
            screenHeight = ui.leftVideoParent.getMeasuredHeight();
        }

        double xScale = (double) screenWidth / (double) sizeWidth;
        double yScale = (double) screenHeight / (double) sizeHeight;

        // In mode 0 without a fixed ratio, the smaller scale fits the whole mixer and centres it;
        // otherwise the width alone decides. A 1280 x 720 mixer in a 1920 x 1200 screen gives
        // xScale 1.5 and yScale 1.667, so 1.5 is used with a top margin of (1200 - 1080) / 2 = 60.
        double minScale;
        if (!videoLayoutManager.isFixedRatio() && layoutMode == 0) {
            minScale = Math.min(xScale, yScale);
        } else {
            minScale = xScale;
        }
        double leftDifference = (screenWidth - (sizeWidth * minScale)) / 2.0;
        double topDifference = (screenHeight - (sizeHeight * minScale)) / 2.0;

        if (layoutMode != 0) {
            leftDifference = 0.0;
            topDifference = 0.0;
        }

        // The layer height follows the scaled mixer height (720 x 1.5 = 1080 in the example) so
        // the views match the positions computed below. In mode 0 without a fixed ratio it fills
        // the mode layer instead.
        if (layoutMode == 0) {
            ViewGroup.LayoutParams param = ui.videoLayer.getLayoutParams();
            if (videoLayoutManager.isFixedRatio()) {
                param.height = (int) (sizeHeight * minScale);
            } else {
                param.height = ui.modeLayer.getMeasuredHeight();
            }
            ui.videoLayer.setLayoutParams(param);
        } else {
            ViewGroup.LayoutParams param = ui.leftVideoParent.getLayoutParams();
            param.height = (int) (sizeHeight * minScale);
            ui.leftVideoParent.setLayoutParams(param);
        }

        logDebug("\n#layout::calcEachUserVideoPosition: "
                + "\nvideoOriginSize: " + videoLayoutManager.originWidth + " , " + videoLayoutManager.originHeight
                + " \nrtpManagerSize: " + videoSize.width() + " , " + videoSize.height()
                + " \nscreenViewSize: " + screenWidth + " , " + screenHeight
                + " \nxScale(screen/rtp): " + xScale + " , yScale(screen/rtp):" + yScale
                + " > minScale: " + minScale
                + " \nleftDiff:" + leftDifference + "  topDiff:" + topDifference);

        // Each video index is mapped to its RTP channel, and that channel's mixer unit is scaled
        // and offset. A unit at (640, 0) sized 640 x 360 becomes (960, 60) sized 960 x 540 in the
        // example.
        for (int index = 0; index < videoLayoutManager.videoCount; index++) {
            int rtpKey = mapChannelIndex(index);
            MvRect videoPos = ShmvUtil.parse(rtp.getMixerUnitPositionFromCH(rtpKey), MvRect.class);
            VideoPosition pos = new VideoPosition();
            pos.setChannel(rtpKey);
            pos.setWidth(videoPos.getWidth() * minScale);
            pos.setHeight(videoPos.getHeight() * minScale);
            pos.setLeft(videoPos.getLeft() * minScale + leftDifference);
            pos.setTop(videoPos.getTop() * minScale + topDifference);

            userVideoPositions.put(rtpKey, pos);
        }
    }

    /**
     * Updates the visibility of the left menu and document list buttons.
     */
    public void updateLeftLayerVisibility() {
        // The four left menu buttons and the save button are hidden in every case.
        ui.userMenuBtn.setVisibility(View.GONE);
        ui.chatMenuBtn.setVisibility(View.GONE);
        ui.videoMenuBtn.setVisibility(View.GONE);
        ui.docMenuBtn.setVisibility(View.GONE);

        // With permission 16391, open and delete-all are shown, the sync button is hidden and any
        // sync prevention is cleared. Without it, only the sync button is shown.
        if (roomManager.hasPermission(16391)) {
            ui.docListOpenBtn.setVisibility(View.VISIBLE);
            ui.docListDeleteAllBtn.setVisibility(View.VISIBLE);
            ui.docListAsyncBtn.setVisibility(View.GONE);
            BoardController b = userGroupManager;
            if (b.syncPrevented) {
                b.setSyncPrevented(false);
            }
        } else {
            ui.docListOpenBtn.setVisibility(View.GONE);
            ui.docListDeleteAllBtn.setVisibility(View.GONE);
            ui.docListAsyncBtn.setVisibility(View.VISIBLE);
        }

        ui.docListSaveBtn.setVisibility(View.GONE);
    }

    /**
     * Starts dragging a remote user's video. It grabs the user's current mixer frame as a bitmap
     * for the shadow and places an invisible, half-transparent ImageView at the user's stored
     * video position. The user's channel must already be in userVideoPositions.
     */
    public void startUserDrag(final ConfUser user) {
        remoteDragging = true;
        byte[] mixerUnitData = mvLib.getRtpManager().getMixerUnitDataFromCH(user.getChannelInGroup(getMyUserLevel()));
        // header: little-endian width, height and data length, followed by the NV21 frame
        int width = (mixerUnitData[3] << 24) + ((mixerUnitData[2] & 0xff) << 16)
                + ((mixerUnitData[1] & 0xff) << 8) + (mixerUnitData[0] & 0xff);
        int height = (mixerUnitData[7] << 24) + ((mixerUnitData[6] & 0xff) << 16)
                + ((mixerUnitData[5] & 0xff) << 8) + (mixerUnitData[4] & 0xff);
        int length = (mixerUnitData[11] << 24) + ((mixerUnitData[10] & 0xff) << 16)
                + ((mixerUnitData[9] & 0xff) << 8) + (mixerUnitData[8] & 0xff);
        // The frame begins at byte 12 and is length bytes long. Header bytes 40 01 00 00 give a
        // width of 0x140, which is 320.
        byte[] frame = new byte[length];
        System.arraycopy(mixerUnitData, 12, frame, 0, length);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The raw frame is compressed to a quality-50 JPEG and decoded back, because BitmapFactory
        // cannot read NV21 data directly.
        new YuvImage(frame, 17, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 50, stream);
        byte[] jpeg = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        VideoPosition pos = userVideoPositions.get(user.getChannelInGroup(getMyUserLevel()));
        final ImageView view = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pos.getWidth(), (int) pos.getHeight());
        params.leftMargin = (int) pos.getLeft();
        params.topMargin = (int) pos.getTop();
        view.setLayoutParams(params);
        view.setAlpha(0.5F);
        view.setBackground(new BitmapDrawable(getResources(), bitmap));
        dragBitmap = bitmap;
        ui.rootLayout.addView(view);
        view.setVisibility(View.INVISIBLE);
        // The drag starts 100 ms later, once the helper view is attached. The user id is both the
        // clip text and the local state, and the helper view is removed right after the drag
        // begins.
        uiHandler.postDelayed(() -> {
            ClipData.Item item = new ClipData.Item(user.getUserId());
            String[] mimeTypes = {"text/plain"};
            view.startDragAndDrop(new ClipData("" + user.getUserId(), mimeTypes, item),
                    new VideoDragShadowBuilder(view), user.getUserId(), 0);
            ui.rootLayout.removeView(view);
        }, 100L);
    }

    /**
     * Tracks video drags. During a remote drag over the user list, it records the group under the
     * pointer. A drop on the video area moves the user to another seat, a drop on a group changes
     * the user's group, and any other drop removes the user's video.
     */
    protected class VideoDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            int action = event.getAction();
            if (action == DragEvent.ACTION_DRAG_STARTED) {
                isDragging = true;
                logDebug("video DRAG_START");
            } else if (action == DragEvent.ACTION_DRAG_LOCATION) {
                // Group targeting needs a remote drag, permission 16388, more than one group, the
                // user list open and the pointer over it.
                if (dragUser != null && remoteDragging && roomManager.hasPermission(16388)
                        && roomManager.groupInfos.size() > 1
                        && ui.bottomMenu.userListButton.isSelected()
                        && ShmvUtil.isPointInView(ui.userListView, (int) event.getX(), (int) event.getY())) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // The drag y is turned into list coordinates by removing the top bar, the
                    // secondary menu and the list title. pointToPosition then gives a flat
                    // position, and subtracting the first visible position indexes the visible
                    // children.
                    if (settingsHolder.settings.hasTopBar()) {
                        y -= settingsHolder.settings.getTopBarHeight();
                    }

                    int listY = (settingsHolder.settings.hasSecondaryMenu()
                            ? y - ui.secondaryMenu.container.getHeight() : y)
                            - ui.leftUserListTitle.getHeight();

                    int userListSelectedItem = ui.userListView.pointToPosition(x, listY)
                            - ui.userListView.getFirstVisiblePosition();

                    View child = ui.userListView.getChildAt(userListSelectedItem);
                    dragTargetChannel = 65535;

                    if (child != null) {
                        if (child.getTag() instanceof UserListAdapter.GroupHolder) {
                            UserListAdapter.GroupHolder groupHolder = (UserListAdapter.GroupHolder) child.getTag();
                            dragTargetChannel = groupHolder.groupNo;
                        } else if (child.getTag() instanceof UserListAdapter.ChildHolder) {
                            UserListAdapter.ChildHolder childHolder = (UserListAdapter.ChildHolder) child.getTag();
                            dragTargetChannel = childHolder.groupNo;
                        }
                    }
                    userListAdapter.notifyDataSetChanged();
                }
            } else if (action == DragEvent.ACTION_DROP) {
                logDebug("video ACTION_DROP");

                // Drops are ignored while the left panel is busy or while no user is being
                // dragged.
                if (!ui.leftPanelManager.layoutBusy && dragUser != null) {
                    // A local drag opens the user panel 10 first.
                    if (!remoteDragging) {
                        ui.selectLeftPanel(10);
                    }

                    if (ShmvUtil.isPointInView(ui.videoScrollView2, (int) event.getX(), (int) event.getY())) {
                        // move to a fixed position
                        final float x = event.getX();
                        // The drop y includes the scroll view's offset. In mode 0 the top bar is
                        // removed; otherwise the left video scroll is added and its title height
                        // removed. x is measured from the left layout's right edge.
                        float y = event.getY() + ui.videoScrollView2.getScrollY();

                        if (roomManager.hasPermission(16384) && dragUser != null) {
                            if (layoutMode == 0) {
                                if (settingsHolder.settings.hasTopBar()) {
                                    y -= (float) settingsHolder.settings.getTopBarHeight();
                                }
                            } else {
                                y += (float) ui.videoScrollView.getScrollY();
                                y -= (float) ui.leftVideoTitle.getMeasuredHeight();
                            }

                            float leftErase = x - ui.leftLayout.getMeasuredWidth();
                            // Positions are searched from the last index down. The first video
                            // rectangle that contains the point decides, and the loop stops there.
                            for (int i = userVideoPositions.size() - 1; i > -1; i--) {
                                int channelIndex = mapChannelIndex(i);
                                VideoPosition pos = userVideoPositions.get(channelIndex);
                                if (ShmvUtil.containsPoint(pos, leftErase, y)) {
                                    int afterGroup = dragUser.getGroupNo();
                                    int beforeChannel = dragUser.getChannelInGroup(getMyUserLevel());
                                    int afterChannel = pos.getChannel();

                                    // A move is refused with a toast when either seat is fixed in
                                    // the group, when the target channel admits only other user
                                    // types, or when either channel is temporary. It is also
                                    // refused when the target is 2 while reserved, at or beyond
                                    // channelCount, or within 1024..1087. A drop on the same
                                    // channel sends nothing.
                                    if (!roomManager.isFixedChannel(beforeChannel, afterGroup)
                                            && !roomManager.isFixedChannel(afterChannel, afterGroup)) {
                                        List<Integer> userTypes = roomManager.activity.settingsHolder.settings
                                                .channelUserTypes.get(afterChannel);
                                        boolean allowedType = true;
                                        if (userTypes != null && userTypes.size() > 0) {
                                            allowedType = false;
                                            for (Integer userType : userTypes) {
                                                if (dragUser.getUserType() == userType.intValue()) {
                                                    allowedType = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!allowedType) {
                                            AppLogger.logTrace("\uc0ac\uc6a9\uc790 \ud0c0\uc785 \uc9c0\uc815 \ucc44\ub110\ub85c \uc774\ub3d9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. beforeChannel = "
                                                    + beforeChannel + ", afterChannel = " + afterChannel);
                                            showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                            break;
                                        }
                                        if (!isTempChannel(beforeChannel) && !isTempChannel(afterChannel)) {
                                            if (recordingChannelReserved && afterChannel == 2) {
                                                showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                                break;
                                            }
                                            if (afterChannel >= videoLayoutManager.channelCount) {
                                                showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                                break;
                                            }
                                            if (1024 <= afterChannel && afterChannel <= 1087) {
                                                showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                                break;
                                            }
                                            if (beforeChannel != afterChannel) {
                                                AppLogger.debugWithCategoryMessage(
                                                        "VIDEO_DRAG_CHANGE_CHANNEL", AppLogger.LogCategory.USER,
                                                        "userIndex = " + dragUser.getUserIndex()
                                                                + ", afterChannel = " + afterChannel);
                                                mvLib.sendChannelChange(dragUser.getUserIndex(), afterChannel);
                                            }
                                            break;
                                        }
                                        AppLogger.logTrace("My\ucc44\ub110\ub85c \uc774\ub3d9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. beforeChannel = "
                                                + beforeChannel + ", afterChannel = " + afterChannel);
                                        showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                        break;
                                    }
                                    AppLogger.logTrace("\uc9c0\uc815 \uc790\ub9ac\ub85c \uc774\ub3d9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. beforeChannel = "
                                            + beforeChannel + ", afterChannel = " + afterChannel);
                                    showToastThrottled(getString(R.string.LANG_CANT_MOVE_SEAT));
                                    break;
                                }
                            }
                        }
                    } else {
                        // group move or video removal
                        if (roomManager.groupInfos.size() > 1 && dragTargetChannel != 65535) {
                            // A group move needs permission 16388, a group different from the
                            // user's own and the user list still open.
                            if (!roomManager.hasPermission(16388)) {
                                return true;
                            }
                            if (dragUser.getGroupNo() == dragTargetChannel) {
                                return true;
                            }

                            if (ui.bottomMenu.userListButton.isSelected()) {
                                mvLib.sendGroupJoin(dragUser.getUserIndex(), dragTargetChannel);
                            }
                        } else {
                            // On the removal path, a locked seat keeps the user; otherwise channel
                            // 65535 is sent.
                            ConfStatus status = roomManager.getGroupSeats(dragUser.getGroupNo())
                                    .getSeat(dragUser.getChannel());
                            if (status != null && status.isLocked()) {
                                return true;
                            }
                            AppLogger.debugWithCategoryMessage("VIDEO_DRAG_REMOVE_VIDEO",
                                    AppLogger.LogCategory.USER, "userIndex = "
                                            + dragUser.getUserIndex());
                            mvLib.sendChannelChange(dragUser.getUserIndex(), 65535);
                        }
                    }
                    userListAdapter.notifyDataSetChanged();
                    // remoteDragging and isDragging are cleared only after a handled drop. Drag
                    // end and exit clear isDragging and the target below.
                    remoteDragging = false;
                    isDragging = false;
                }
            } else if (action == DragEvent.ACTION_DRAG_ENDED || action == DragEvent.ACTION_DRAG_EXITED) {
                isDragging = false;
                dragTargetChannel = 65535;
                userListAdapter.notifyDataSetChanged();
                logDebug("video DRAG_ENDED, DRAG_EXITED");
            }
            return true;
        }
    }

    /**
     * The shadow is dragBitmap for a remote drag, or a capture of the dragged view for the user's
     * own video.
     */
    public class VideoDragShadowBuilder extends View.DragShadowBuilder {
        private Drawable shadowDrawable;

        public VideoDragShadowBuilder(View v) {
            super(v);
            if (remoteDragging) {
                // dragging another user's video
                shadowDrawable = new BitmapDrawable(getApplicationContext().getResources(), dragBitmap);
            } else {
                // dragging my own video
                shadowDrawable = ImageUtils.captureViewDrawable(v);
            }
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // A local drag on a phone uses half the view size, so a 400 x 300 view gives a 200 x
            // 150 shadow held at its centre, (100, 75). Without a drawable, neither size nor touch
            // point is set.
            int width = getView().getWidth();
            int height = getView().getHeight();

            if (!remoteDragging) {
                if (!Logger.isTablet(A300_ConfRoomActivity.this)) {
                    width = (int) (getView().getWidth() * 0.5);
                    height = (int) (getView().getHeight() * 0.5);
                }
            }
            if (shadowDrawable == null) {
                return;
            }
            shadowDrawable.setBounds(0, 0, width, height);
            size.set(width, height);
            touch.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            if (shadowDrawable == null) {
                return;
            }
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Converts a channel index into the video id of the current layout when the layout maps channels.
     */
    public int mapChannelIndex(int channel) {
        // Mapping applies only in mode 0 or with a manual layout. The index selects a slot in the
        // current layout; without a layout, or with an index past its slots, the value passes
        // unchanged. With slot channels [3, 0, 1], index 0 gives 3 and index 5 stays 5.
        if (layoutMode == 0 || settingsHolder.settings.manualLayout) {
            VideoLayoutManager manager = videoLayoutManager;
            LayoutItem layout = manager.getLayout(manager.currentLayout);
            if (layout != null) {
                UserPosition[] slots = layout.positions;
                if (channel < slots.length) {
                    channel = slots[channel].channel;
                }
            }
        }

        return channel;
    }

    /**
     * Updates the UI after the current user's permissions changed.
     */
    public void updateUiAboutMyAuth() {
        logDebug("updateUIAboutMyAuth");

        if (roomManager.hasPermission(16390)) {
            BottomMenu menu = ui.bottomMenu;
            menu.videoModeButton.setEnabled(true);
            menu.boardModeButton.setEnabled(true);
            menu.mediaModeButton.setEnabled(true);
            menu.webModeButton.setEnabled(true);
            menu.desktopModeButton.setEnabled(true);
            menu.secondVideoModeButton.setEnabled(true);
            menu.recvVideoModeButton.setEnabled(true);
            menu.noteModeButton.setEnabled(true);
        } else {
            ui.bottomMenu.disableModeButtons();
        }
        // Without permission 16384, the selection is cleared and monitoring of every group other
        // than 0 is switched off locally and on the server. The UI refreshes once when any group
        // stopped.
        if (!roomManager.hasPermission(16384)) {
            ui.userListCancelBtn.performClick();

            // stop group monitoring
            boolean stopload = false;
            RoomManager roommanager = roomManager;
            for (Map.Entry<Integer, MonitorGroup> entry : roommanager.groupInfos.entrySet()) {
                int groupno = entry.getKey().intValue();
                MonitorGroup group = entry.getValue();
                if (groupno != 0 && group.getMonitoringState() != 0) {
                    roommanager.setGroupMonitoring(groupno, 0);
                    A300_ConfRoomActivity activity = roommanager.activity;
                    activity.mvLib.sendMonitoringInfo(65535, groupno, 0, activity.getMyUser().getUserIndex());
                    stopload = true;
                }
            }
            if (stopload) {
                roommanager.activity.ui.refreshUi();
            }
        }

        ui.shareFragment.refreshAuth();
        ui.docListController.refresh();
        chatPanel.refreshChatAuth();

        ui.bottomMenu.updateModeButtons();
        ui.bottomMenu.updateButtonVisibility();

        // Realtime drawing needs both permission 16384 and the realtimeDraw option.
        if (roomManager.hasPermission(16384)
                && settingsHolder.settings.realtimeDraw) {
            ui.shareFragment.setRealtimeDrawEnabled(true);
        } else {
            ui.shareFragment.setRealtimeDrawEnabled(false);
        }

        ui.docListOpenBtn.setEnabled(roomManager.hasPermission(16391));
        ui.docListDeleteAllBtn.setEnabled(roomManager.hasPermission(16391));

        updateLeftLayerVisibility();
        // The custom buttons are refreshed only while a seat control is pending.
        if (roomSession.seatControlPending) {
            ui.secondaryMenu.customMenu.refreshAllButtons();
        }

        // stop the media when the player lost the share permission
        if (getMyUser() != null && getMyUser().getUserIndex() == mediaShareInfo.userIndex
                && !roomManager.hasPermission(16391)) {
            // Playback is stopped on both the player and the library, and an alert explains why.
            ui.mediaPlayBtn.setSelected(false);
            mediaShareState = 0;
            ui.resetMediaPlayer();
            mvLib.mediaShareStop();
            showAlert(getString(R.string.LANG_MSG_AUTH_SHARE_MEDIA_STOP));
        }
        ui.updateMediaControls();

        BoardSettings boardSettings;
        // The max user count button is visible only for the host, when the option does not hide it
        // and the room is not in exclusive mode.
        if (roomManager.isHost() && !(boardSettings = settingsHolder.settings).hideMaxUserCount
                && !boardSettings.exclusiveMode) {
            ui.maxUserCountBtn.setVisibility(View.VISIBLE);
        } else {
            ui.maxUserCountBtn.setVisibility(View.GONE);
        }

        // desktop share control button
        if (layoutMode == 4) {
            // In desktop-share mode 4, the mouse control button shows only with
            // desktopControlEnabled and permission 16407. Otherwise an active control is turned
            // off by clicking it before the button is hidden.
            if (settingsHolder.settings.desktopControlEnabled && roomManager.hasPermission(16407)) {
                ui.screenMouseBtn.setVisibility(View.VISIBLE);
            } else {
                if (ui.screenMouseBtn.isSelected()) {
                    ui.screenMouseBtn.performClick();
                }
                ui.screenMouseBtn.setVisibility(View.GONE);
            }
        }

        userGroupManager.refreshTools(false, true, false);
    }

    @Override
    public void finish() {
        AppLogger.logLifecycle("FINISH : CONF");
        super.finish();
    }

    /**
     * Hides or shows the local preview through the RTP manager; a failed call is only logged.
     */
    public void setSelfViewHidden(boolean isHidden) {
        AppLogger.logTrace("selfView : " + (isHidden ? "HIDE" : "SHOW"));
        if (mvLib != null && mvLib.getRtpManager() != null) {
            if (!mvLib.getRtpManager().hidePreview(isHidden)) {
                Logger.error("SHMV", "Failed hidePreview");
            }
        }
    }

    /**
     * Hides or shows one channel's video through the RTP manager; a failed call is only logged.
     */
    public void hideVideo2(int channel, boolean mute) {
        logDebug("#rtp:hideVideo " + channel + " " + mute);
        if (mvLib != null && mvLib.getRtpManager() != null) {
            if (!mvLib.getRtpManager().hideVideo(channel, mute)) {
                Logger.error("SHMV", "Failed hideVideo");
            }
        }
    }

    public boolean isOverlayShowing() {
        return isBackgrounded || isAwaitingAuth;
    }

    /**
     * False until roomManager exists; after that it reports the exclusiveMode option.
     */
    public boolean isExclusiveMode() {
        if (roomManager == null) {
            return false;
        }
        return settingsHolder.settings.exclusiveMode;
    }

    /**
     * True only when exclusiveMode and shareLocked are both set.
     */
    public boolean isSharingLocked() {
        if (roomManager == null) {
            return false;
        }
        return settingsHolder.settings.exclusiveMode && settingsHolder.settings.shareLocked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A null data intent returns before any handling, so neo pen requests, including 702, get
        // nothing either. The picker results 210, 211, 220 and 301 pass the intent to
        // FilePathUtils.
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 210:
                logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_VIDEO");
                FilePathUtils.shareVideoFromUri(this, data);
                break;
            case 211:
                logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_AUDIO");
                FilePathUtils.shareContentFromUri(this, data);
                break;
            case 220:
                logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_FILE");
                FilePathUtils.sendFileTransfer(this, data, fileUploadList);
                break;
            case 301:
                logDebug("onActivityResult REQUEST_CODE_CONTENT_PICKER_CUSTOM_AVATAR_IMAGE");
                FilePathUtils.sendRotatedImage(this, data);
                break;
            case 702:
                if (resultCode == RESULT_OK) {
                    neoPenManager.start(false, true);
                }
                break;
            default:
                if (neoPenManager != null) {
                    neoPenManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.debugWithCategory("BACK_PRESSED",
                AppLogger.LogCategory.BACK);

        if (ui.settingLayer.getVisibility() == View.VISIBLE) {
            ui.deselectLeftPanel(20);
        } else if (ui.callInfoLayer.getVisibility() == View.VISIBLE) {
            ui.deselectLeftPanel(21);
        } else if (isAwaitingAuth) {
            chatPanel.hideEmoticonLayer();
        } else {
            if (ShareDrawBoardView.isDrawing()) {
                if (layoutMode == 7 || layoutMode == 1) {
                    ShmvUtil.showToast("\ud39c\uc73c\ub85c \uadf8\ub9ac\uae30 \uc911\uc5d0\ub294 \ub098\uac00\uae30 \ubc84\ud2bc\uc744 \uc0ac\uc6a9\ud560\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    return;
                }
            }
            ui.showLeaveDialog();
        }
    }

    @Override
    public void onClick(View view) {
        AppLogger.debugView(view);
        int id = view.getId();

        if (id == R.id.conf_leftLayer_userlist_count) {
            final SelectListDialog orderListDialog = new SelectListDialog(A300_ConfRoomActivity.this);
            orderListDialog.setTitle(getString(R.string.LANG_USERLIST_SORT));
            final LinkedList<SelectListDialog.SelectListItem> orderList = new LinkedList<>();
            // The current sort type is marked. Picking it again flips the descending flag; picking
            // a new type starts ascending. Department sorting is offered only when enabled.
            orderList.add(new SelectListDialog.SelectListItem(0, getString(R.string.LANG_SORT_JOINTIME), settingsHolder.settings.sortType == 0));
            orderList.add(new SelectListDialog.SelectListItem(1, getString(R.string.LANG_SORT_CHANNEL), settingsHolder.settings.sortType == 1));
            orderList.add(new SelectListDialog.SelectListItem(2, getString(R.string.LANG_SORT_NAME), settingsHolder.settings.sortType == 2));
            orderList.add(new SelectListDialog.SelectListItem(3, getString(R.string.LANG_SORT_USER_TYPE), settingsHolder.settings.sortType == 3));
            if (settingsHolder.settings.departmentSortEnabled) {
                orderList.add(new SelectListDialog.SelectListItem(4, getString(R.string.LANG_SORT_DEPARTMENT), settingsHolder.settings.sortType == 4));
            }

            orderListDialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    BoardSettings boardSettings = settingsHolder.settings;
                    if (boardSettings.sortType == index) {
                        boardSettings.sortDescending ^= true;
                    } else {
                        boardSettings.sortType = index;
                        boardSettings.sortDescending = false;
                    }
                    userListAdapter.notifyDataSetChanged();
                    orderListDialog.dismiss();
                }
            });
            orderListDialog.showItems(orderList);
        } else if (id == R.id.conf_userlist_selected_cancel) {
            if (ui.userMenuHelper.menuDialog.isShowing()) {
                ui.userMenuHelper.hideMenu();
            }
            @SuppressWarnings("unchecked")
            ArrayList<ConfUser> userInLayer = (ArrayList<ConfUser>) roomManager.participants.getUsers();
            for (ConfUser user : userInLayer) {
                user.pinned = false;
            }
            view.setVisibility(View.GONE);
            userListAdapter.notifyDataSetChanged();
        } else if (id == R.id.conf_chatting_translate_language_box) {
            final LinkedList<SelectListDialog.SelectListItem> languageList = new LinkedList<>();
            // Only enabled languages are listed. The chosen language's code is saved as the
            // translate language and the translate box is updated.
            for (int i = 0; i < appSettings.languageList.items.size(); i++) {
                LanguageOption item = appSettings.languageList.get(i - 1);
                if (item.enabled) {
                    languageList.add(new SelectListDialog.SelectListItem(item.index, item.label));
                }
            }
            try {
                final SelectListDialog languageDialog = new SelectListDialog(A300_ConfRoomActivity.this);
                languageDialog.setTitle(getString(R.string.LANG_SETTING_CHAT_AUTO_TRANSLATION));
                languageDialog.setOnItemClickListener(new SelectListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        LanguageOption item = appSettings.languageList.get(index);
                        AppSettings settings = appSettings;
                        settings.translateLanguage = item.code;
                        settings.saveTranslateLanguage();
                        ui.updateTranslateBox(settingsHolder.settings);
                        languageDialog.dismiss();
                    }
                });
                languageDialog.showItems(languageList);
            } catch (NullPointerException e) {
                logException("chatting translate dialog is null", e);
            }
        } else if (id == R.id.conf_btn_chat_color) {
            // Opening the color menu repaints the eight swatches first; a second click closes the
            // menu.
            if (ui.chatColorMenu.getVisibility() == View.VISIBLE) {
                ui.chatColorMenu.setVisibility(View.GONE);
            } else {
                setChatColor(R.id.chat_btn_color_black, "#000000");
                setChatColor(R.id.chat_btn_color_blue, "#2A66FF");
                setChatColor(R.id.chat_btn_color_red, "#FF2600");
                setChatColor(R.id.chat_btn_color_green, "#008F00");
                setChatColor(R.id.chat_btn_color_pupple, "#942192");
                setChatColor(R.id.chat_btn_color_orange, "#FF9300");
                setChatColor(R.id.chat_btn_color_brown, "#804040");
                setChatColor(R.id.chat_btn_color_deep_blue, "#0000A0");
                ui.chatColorMenu.setVisibility(View.VISIBLE);
            }
        } else if (id != R.id.chat_btn_color_black && id != R.id.chat_btn_color_blue
                && id != R.id.chat_btn_color_red && id != R.id.chat_btn_color_green
                && id != R.id.chat_btn_color_pupple && id != R.id.chat_btn_color_orange
                && id != R.id.chat_btn_color_brown && id != R.id.chat_btn_color_deep_blue) {
            if (id == R.id.chat_btn_color_default) {
                chatPanel.setPresiderBubbleColor();
                ui.chatColorMenu.setVisibility(View.GONE);
            } else if (id == R.id.conf_btn_chat_search) {
                chatPanel.showSearchLayer();
            }
        } else {
            // the fill color is read from the drawable's private paint
            GradientDrawable bgDrawable = (GradientDrawable) findViewById(
                    view.getId()).getBackground();
            // Reflection reads GradientDrawable's private mFillPaint. When the field is missing or
            // inaccessible, the exception is logged, color stays null and the bubble color is
            // unchanged, but the menu still closes.
            Class<?> cls = bgDrawable.getClass();
            Integer color = null;
            try {
                Field paintField = cls.getDeclaredField("mFillPaint");
                paintField.setAccessible(true);
                color = ((Paint) paintField.get(bgDrawable)).getColor();
            } catch (NoSuchFieldException e) {
                Logger.logException(A300_ConfRoomActivity.class.getName(), "onClick color", e);
            } catch (IllegalArgumentException e) {
                Logger.logException(A300_ConfRoomActivity.class.getName(), "onClick color", e);
            } catch (IllegalAccessException e) {
                Logger.logException(A300_ConfRoomActivity.class.getName(), "onClick color", e);
            }
            if (color != null) {
                chatPanel.setBubbleColor(color);
            }
            ui.chatColorMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logLifecycle("START : CONF");
        AppConfig.offline = false;
        timerHelper = new TickTimer(this);
        stateManager = new ConfTimer(this);

        AppSettings settings = AppSettings.getInstance(getApplicationContext());
        appSettings = settings;
        String defaultGroupCode = "";
        settings.sessionTag = "";
        settings.load();

        logDebug("mAppStartDate = " + appSettings.appStartDate
                + ", bAppEnd = " + appSettings.appEnd);
        // When the last run started and never marked its end, its start date becomes
        // previousStartDate. Today's yyyyMMdd date is then stored and appEnd cleared.
        if (appSettings.appStartDate != null
                && !appSettings.appEnd) {
            appSettings.previousStartDate = appSettings.appStartDate;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        appSettings.appStartDate = format.format(new Date());
        appSettings.appEnd = false;
        appSettings.save();

        WebParam webParamInfo = ReqParamParser.getInstance().getLastRequest();

        // A missing request is logged and an empty WebParam is used, leaving openType at -1 and
        // roomDataPath unchanged.
        if (webParamInfo == null) {
            AppLogger.logError("parseCommand error webParamInfo is null");
            webParamInfo = new WebParam();
        } else {
            final String roomName = webParamInfo.getRoomName();
            // The room data path is built from the room name and created when missing.
            AppConfig.roomDataPath = AppConfig.dataRootPath + roomName + "/";
            File d = new File(AppConfig.roomDataPath);
            if (!d.exists()) {
                d.mkdirs();
            }
            logInfo(webParamInfo.toString());

            switch (webParamInfo.getAction()) {
                case "openJoin":
                    openType = 0;
                    webParamInfo.setJoinCheck(1);
                    break;
                case "open":
                    openType = 0;
                    webParamInfo.setJoinCheck(0);
                    break;
                case "join":
                    openType = 1;
                    break;
                case "confJoinGuest":
                    openType = 1;
                    webParamInfo.setIsGuest(1);
                    break;
                case "close":
                    openType = 3;
                    break;
                default:
                    break;
            }
            logInfo("open type :" + openType);
        }

        // Stored before the ext message handler and RoomManager below are built from it.
        webParams = webParamInfo;

        (extMessageHandler = sessionManager = new ConfExtMessageHandler(this)).handleExtMessage(webParams);

        (roomManager = new RoomManager(this)).init(webParams.getRoomId());

        // One DeviceSettings under seven names, including the base class's screenManager.
        screenManager = deviceController = localDevice = audioController = mediaControl = boardManager = flashManager
                = new DeviceSettings(this, appSettings);
        settingsHolder = this.settings = new WebOptionManager(this);
        videoLayoutManager = new VideoLayoutManager(this);
        recordingFileManager = mediaManager = new RecordingFileManager(this);
        pageManager = new FileRegistry(this);
        chatPanel = popupManager = new ConfChatPanel(this);
        webLayoutManager = layerManager = new ConfWebLayoutManager(this);
        deviceManager = new CustomButtonManager2(this);
        permissionManager = presenterManager = new PermissionManager(this);
        personalMsgManager = shareManager = new PersonalMsgManager(this);
        solvingHelper = new NoteSyncManager(this);
        neoPenManager = penController = penManager = new NeoPenManager(this);

        // The layout is set before ConfRoomUi, the file bar binding and initConference run.
        setContentView(R.layout.a300_conf);

        ui = new ConfRoomUi(this);
        // The file transfer bar of the room layout
        recordingFileManager.fileStore.bindViews();
        initConference();

        // These managers are created after initConference, so mvLib and the controllers already
        // exist when they are built.
        messageBoxManager = menuManager = dialogManager = new MessageBoxManager(this);
        tutorialController = textManager = new TutorialController(this);

        messageAlertManager = new MessageAlertManager(this);
        activityHelper = new RoomTimerManager(this);
        audioPermissionManager = new AudioPermissionManager(this);

        // In single room mode the mode buttons are disabled.
        if (roomManager.isSingleRoomMode()) {
            ui.bottomMenu.disableModeButtons();
        }
        setContentPanel(new KeyboardAwareView.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                isBackgrounded = false;
                if (!isAwaitingAuth) {
                    chatPanel.onKeyboardHidden();
                }
                // The attender dialog hides its video while the keyboard is up and shows it again
                // 100 ms after the keyboard hides, except in ATTENDER_DEFER mode.
                if (ui.attenderDialog.isShowing()
                        && !ConfirmDialog.JoinMode.ATTENDER_DEFER.equals(ui.attenderDialog.mode)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ui.attenderDialog.setVideoVisible(true);
                        }
                    }, 100L);
                }
                // The keyboard changes the layer sizes, so in mode 0 the positions are recomputed
                // on the next message and the video grid refreshed.
                if (layoutMode == 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            calcEachUserVideoPosition();
                            ui.remoteVideoView.refresh();
                        }
                    });
                }
            }

            @Override
            public void onKeyboardShown() {
                isBackgrounded = true;
                if (isAwaitingAuth) {
                    chatPanel.hideEmoticonLayer();
                }
                chatPanel.onKeyboardShown();
                if (ui.attenderDialog.isShowing()
                        && !ConfirmDialog.JoinMode.ATTENDER_DEFER.equals(ui.attenderDialog.mode)) {
                    ui.attenderDialog.setVideoVisible(false);
                }
                if (layoutMode == 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            calcEachUserVideoPosition();
                            ui.remoteVideoView.refresh();
                        }
                    });
                }
            }
        });
        ui.keyboardHelper = contentView;
        chatPanel.setPresiderBubbleColor();
        WebParam param = webParams;
        if (param != null) {
            final String serverUrl = param.getServerUrl();
            // The skin check runs only with a non-empty server URL; a missing group code becomes
            // the empty default.
            if (!StringUtils.isEmpty(serverUrl)) {
                final String groupcode = (webParams.getGroupCode() != null) ? webParams.getGroupCode() : defaultGroupCode;
                Thread downloadThread = new Thread(() -> checkSkinUpdate(serverUrl, groupcode));
                downloadThread.start();
                // The skin check runs in the background, so a slow server does not delay the screen.
            }
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.logLifecycle("QUIT : CONF");

        if (neoPenManager != null) {
            neoPenManager.release();
        }

        if (mvLib != null) {
            exitConference(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB: {
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppLogger.logLifecycle("BACKGROUND : CONF");
        appSettings.appEnd = true;
        appSettings.save();

        if (!exited) {
            if (mvLib != null
                    && mvLib.getRtpManager() != null) {
                screenManager.setForeground(false);

                if (getMyUser() != null) {
                    mvLib.sendUserStatus(getMyUser().getUserIndex(), 6, 0);
                }
            }
        }

        if (mediaShareState == 2) {
            if (mvLib != null) {
                mvLib.mediaSharePause(true);
                mediaShareState = 1;
            }
        }

        if (mvLib != null) {
            if (appSettings.isSendVideoOn()) {
                mvLib.pauseSendVideo(true);
            }
            mvLib.sendRejectRecvVideo(true);

            if (appSettings.isSendAudioOn()) {
                mvLib.pauseSendAudio(true);
            }

            if (appSettings.isRecvAudioOn()) {
                mvLib.pauseRecvAudio(true);
            }
        }

        if (neoPenManager != null) {
            neoPenManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == 701) {
            Logger.debug("SHMV", "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
            for (int result : grantResults) {
                if (result == -1) {
                    ShmvUtil.showToast(getString(R.string.LANG_SET_PERMISSION));
                    setExitCode(10);
                    finish();
                    return;
                }
            }
            if (roomManager.mediaSession.isNeoPenUse()) {
                if (neoPenManager != null) {
                    neoPenManager.start(false, true);
                }
            }
            Logger.debug("SHMV", "NOTE CheckPermission : OK");
        }
    }

    @Override
    protected void onResume() {
        AppLogger.logLifecycle("FOREGROUND : CONF");
        if (AppConfig.isPaused()) {
            appSettings.appEnd = false;
            appSettings.save();
        }

        super.onResume();

        ConfRoomSession session = roomSession;
        if (session.firstResume) {
            session.firstResume = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ui.drawInitialLayout();
                }
            });
            return;
        }

        if (mvLib != null && mvLib.getRtpManager() != null) {
            ui.refreshUi();
            logDebug("mSetting.getCameraStatus() = " + appSettings.getCameraStatus());
            // Camera status 2 defers the restart to updateCameraDirection.
            if (appSettings.getCameraStatus() != 2) {
                // The camera restarts at once unless the saved status is 2; in that case
                // restartCameraPending defers it to updateCameraDirection.
                mvLib.getRtpManager().restartCamera();
            } else {
                restartCameraPending = true;
            }

            if (screenManager.micMode != 2) {
                if (appSettings.isRecvAudioOn()) {
                    mvLib.pauseRecvAudio(false);
                }

                // Received video is accepted again only in mode 0 or while the left video panel is
                // open.
                if (layoutMode == 0 || ui.bottomMenu.leftVideoButton.isSelected()) {
                    mvLib.sendRejectRecvVideo(false);
                }

                if (appSettings.isSendAudioOn()) {
                    mvLib.pauseSendAudio(!roomManager.hasPermission(16399));
                }

                if (appSettings.isSendVideoOn()) {
                    mvLib.pauseSendVideo(!roomManager.hasPermission(16399));
                }
            }

            // With the attender dialog showing, status 6/1 is sent for UserRole.진행자 and 4/1 for
            // anyone else; without the dialog, 5/0 is sent.
            if (getMyUser() != null) {
                if (ui.attenderDialog.isShowing()) {
                    if (roomManager.getCurrentUserRole() == UserRole.진행자) {
                        mvLib.sendUserStatus(getMyUser().getUserIndex(), 6, 1);
                    } else {
                        mvLib.sendUserStatus(getMyUser().getUserIndex(), 4, 1);
                    }
                } else {
                    mvLib.sendUserStatus(getMyUser().getUserIndex(), 5, 0);
                }
            }
        }

        if (neoPenManager != null) {
            neoPenManager.resume();
        }
    }

    /**
     * Downloads the skin list, saved as SKIN_VER.ini, and parses it as properties. When its
     * SKIN_FILE entry lists video_250.png, that image is downloaded through downloadSkinImage.
     */
    private void downloadVideoLogo() {
        String url = webParams.getServerUrl() + "/download/update.do?groupcode=" + ((webParams.getGroupCode() != null) ? webParams.getGroupCode() : "") +
                "&type=skin&filename=SHUpdater_skin.ini";

        String skinPath = AppConfig.skinPath;
        ImageDownload image = new ImageDownload(skinPath, AppConfig.skinPath + "logo");

        image.setListener(new ImageDownload.DownloadListener() {
            @Override
            public void onError(String fromCallback, String toCallback) {
                Logger.debug("SHMV", "getVideoLogo downloadFailed : " + fromCallback + " --- " + toCallback);
            }

            @Override
            public void onSuccess(String fromCallback) {
                Logger.debug("SHMV", "getVideoLogo downloadSuccess : " + fromCallback);

                try {
                    File outputFile = new File(fromCallback);
                    Properties properties = new Properties();
                    properties.load(new FileInputStream(outputFile));

                    properties.getProperty("SKIN_VER");
                    if (properties.getProperty("SKIN_FILE").contains("video_250.png")) {
                        downloadSkinImage(A300_ConfRoomActivity.this, "video_250.png");
                    }

                } catch (FileNotFoundException e) {
                    Logger.logException(getClass().getName(), "getVideoLogo_02_checkSkin", e);
                } catch (IOException e) {
                    Logger.logException(getClass().getName(), "getVideoLogo_02_checkSkin", e);
                }
            }
        });

        image.start(new String[]{url, "SKIN_VER.ini"});
    }

    /**
     * Polls once a second and calls updateOrientation while mvLib exists, skipping paused periods.
     * An interrupt during the sleep ends the loop. As a daemon thread it does not keep the process
     * alive.
     */
    public void startRotateThread() {
        rotateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        return;
                    }

                    if (AppConfig.isPaused()) {
                        continue;
                    }

                    if (mvLib != null) {
                        updateOrientation();
                    }
                }
            }
        });

        rotateThread.setDaemon(true);
        rotateThread.start();
    }

    /**
     * Maps the display rotation to an RTP orientation. On tablets, 0 and 90 give right and 180 and
     * 270 give left, swapped on HL105 with camera status 1. On phones only 90 (right) and 270
     * (left) set it, and other rotations leave it unchanged.
     */
    public synchronized void updateOrientation() {
        getWindowManager().getDefaultDisplay().getRotation();
        final int displayRotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (mvLib != null && mvLib.getRtpManager() != null) {
            RtpManager rtp = mvLib.getRtpManager();

            if (Logger.isTablet(this)) {
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90:
                        if (Build.MODEL.equals("HL105") && appSettings.getCameraStatus() == 1) {
                            rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                        } else {
                            rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                        }
                        break;

                    case Surface.ROTATION_180:
                    case Surface.ROTATION_270:
                        if (Build.MODEL.equals("HL105") && appSettings.getCameraStatus() == 1) {
                            rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                        } else {
                            rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                        }
                        break;
                }
            } else {
                switch (displayRotation) {
                    case Surface.ROTATION_90:
                        rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                        break;

                    case Surface.ROTATION_270:
                        rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                        break;

                    default:
                        break;
                }
            }
            appSettings.save();
        }
    }

    /**
     * Tears the room down. For UserRole.진행자 with an under guide, the guide is cleared on a
     * separate thread. It marks appEnd, deactivates the UI on the main thread, stops the rotation
     * thread on tablets, cancels the timers, saves the chat when the option is on and releases the
     * connection.
     */
    public void exitConference(boolean finish) {
        AppLogger.logTrace("exitConf activity finish = " + finish);
        if (UserRole.진행자.equals(roomManager.getCurrentUserRole())) {
            BoardSettings boardSettings = settingsHolder.settings;
            if (boardSettings.underGuideEnabled && StringUtils.isNotEmpty(boardSettings.underGuideText)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        roomActionController.clearUnderGuide();
                    }
                }).start();
            }
        }

        AppSettings settings = appSettings;
        settings.appEnd = true;
        settings.save();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ui.setActive(false);
                if (ui.attenderDialog.isShowing()) {
                    ui.attenderDialog.dismiss();
                }
                ui.remoteVideoView.release();
            }
        });

        if (Logger.isTablet(this) && Logger.isTablet(this)) {
            // The rotation thread is interrupted and joined, so no orientation update from it runs
            // after this point.
            Thread thread = rotateThread;
            if (thread != null) {
                thread.interrupt();
                try {
                    rotateThread.join();
                } catch (InterruptedException e) {
                    Logger.logException(A300_ConfRoomActivity.class.getName(), "stopVideoRotateThread", e);
                }
                rotateThread = null;
            }
        }

        TickTimer timerHolder = timerHelper;
        Timer timer = timerHolder.timer;
        if (timer != null) {
            timer.cancel();
            timerHolder.timer = null;
        }
        stateManager.stop();

        // The room's end: its chat is saved when the room says so (ROOM_CHAT_AUTO_SAVE).
        if (mvLib != null && this.settings.isOptionOn(4337, 0)) {
            roomActionController.saveRoomChatLog();
        }
        roomSession.releaseConnection();

        if (finish) {
            // With finish, the room is marked exited, leaves the conference state, clears the
            // boards, drops pending callbacks and resets the color pack. It then returns to the
            // lobby for launch mode 1 or finishes.
            exited = true;

            AppConfig.inConference = false;

            runOnUiThread(this::clearBoardLayers);

            callbackHandler.removeCallbacksAndMessages(null);

            ThemeManager.getInstance().setColorPack(1);

            if (webParams.getLaunchMode() == 1) {
                returnToLobby();
            } else {
                finish();
            }
        }
    }

    /**
     * Shows a dialog with the message and returns it, so the caller can set its buttons.
     */
    public CustomAlertDialog createAlertDialog(String message) {
        return showAlert(message);
    }

    /**
     * Shows a question; confirm runs on the first button, cancel on the second.
     */
    public CustomAlertDialog showConfirmDialog(String message, CustomAlertDialog.OnButtonClickListener confirm,
                                               CustomAlertDialog.OnButtonClickListener cancel) {
        return showDialog(message, confirm, cancel);
    }

    /**
     * Same as showConfirmDialog: the dialog shows at once and is returned.
     */
    public CustomAlertDialog createConfirmDialog(String message, CustomAlertDialog.OnButtonClickListener confirm,
                                                 CustomAlertDialog.OnButtonClickListener cancel) {
        return showDialog(message, confirm, cancel);
    }

    public void showMessage(String message) {
        ShmvUtil.showMessage(message);
    }

    public void logMessage(String message) {
        logDebug(message);
    }

    /**
     * Writes at info level, while logMessage above writes at debug level.
     */
    public void writeLog(String message) {
        AppLogger.logInfo(message);
    }

    /**
     * A tap on the board that is not a drawing closes the open overlays or toggles the menus.
     */
    public void onBoardTapped() {
        hideMenuPanels();
    }

    /**
     * The room was launched from a web page: it closes and the page that launched it shows again.
     */
    public void finishToWeb() {
        // RESULT_OK is set before exiting, so it is in place when the activity finishes.
        setResult(RESULT_OK);
        exitConference(true);
    }

    /**
     * Result code for the launcher; denied permissions set 10.
     */
    public void setExitCode(int code) {
        setResult(code);
    }

    /**
     * Goes back to the lobby that launched the room and closes the room.
     */
    public void returnToLobby() {
        // CLEAR_TOP with SINGLE_TOP brings an existing lobby instance forward and drops the
        // activities above it, instead of stacking a new lobby.
        Intent intent = new Intent(this, A200_LobbyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the toast only when the last toast is at least three seconds old.
     */
    public void showToastThrottled(String message) {
        // The window is shared through timerHelper.lastShowTime, and skipped toasts do not reset
        // it: with one shown at 0 ms, one at 2500 ms is dropped and one at 3100 ms is shown.
        if (System.currentTimeMillis() - timerHelper.lastShowTime < 3000L) {
            return;
        }
        ShmvUtil.showToast(message);
        timerHelper.lastShowTime = System.currentTimeMillis();
    }

    /**
     * Size of the share board's container view, or null when no share fragment exists.
     */
    public Point getBoardSize() {
        DocCanvasFragment shareBoard = ui.shareFragment;
        if (shareBoard != null) {
            return new Point(
                    shareBoard.boardView.containerView.getWidth(),
                    shareBoard.boardView.containerView.getHeight());
        }
        return null;
    }

    public void checkPresenterDelegate() {
        // When the current user is the recorded presenter, and no reserved participant holds
        // UserRole.진행자 or that one's current role differs, the presider role is returned. This
        // happens only with permission 16399 for a user who is not advanced.
        if (getMyUser() != null && getMyUser().getUserId().equals(roomMediaController.presenterId)) {
            ConfUser presider = roomManager.getReservedParticipants().findByRole(UserRole.진행자);
            if ((presider == null
                    || roomManager.participants.getRoleOf(presider.getUserIndex()) != UserRole.진행자)
                    && roomManager.hasPermission(16399)
                    && !getMyUser().isAdvancedUser()) {
                ui.returnPresiderRole(roomManager.getCurrentUser());
            }
        }
    }

    /**
     * Renders each PDF page to a JPEG, shrinking pages above maxImagePixels, and uploads all page
     * paths to the board as type 4. UI updates go through runOnUiThread, so it can run on a worker
     * thread.
     */
    public void convertPdfAndUpload(String mFilePath, final String fileName) {
        final File file = new File(mFilePath);
        try {
            final int pageCount = ImageUtils.getPdfPageCount(file);
            // A zero page count closes the dialog and shows the conversion error.
            if (pageCount == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ui.imageUploadDialog.dismiss();
                        showAlert(getString(R.string.LANG_ERROR_CPS_2101));
                    }
                });
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ui.imageUploadDialog.isShowing()) {
                        ui.imageUploadDialog.setTotalCount(pageCount);
                    }
                }
            });
            final ArrayList<String> pathList = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                Bitmap bitmapBoard = ImageUtils.renderPdfPage(getApplicationContext(), file, i);

                // Conversion stops at the first page that fails to render; pages already saved are
                // still uploaded.
                if (bitmapBoard == null) {
                    AppLogger.logWarning("CONVERT PDF bitmap is null");
                    break;
                }

                if ((bitmapBoard.getWidth() * bitmapBoard.getHeight()) > (settingsHolder.settings.maxImagePixels)) {
                    bitmapBoard = ImageUtils.resizeBitmap(bitmapBoard, settingsHolder.settings.getImageScale());
                }

                // Pages are named from the file name without its extension plus the page index:
                // "report.pdf" page 0 becomes roomDataPath + "report_0.jpeg".
                pathList.add(i, AppConfig.roomDataPath +
                        fileName.substring(0, fileName.lastIndexOf('.')) + "_" + i + ".jpeg");
                ImageUtils.saveBitmap(pathList.get(i), bitmapBoard, Bitmap.CompressFormat.JPEG);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ui.imageUploadDialog.isShowing()) {
                            ui.imageUploadDialog
                                    .setMessage(getString(R.string.LANG_MSG_CONVERSION_FILE));
                            ui.imageUploadDialog.advance();
                        }
                    }
                });
            }

            if (pathList.size() > 0) {
                mvLib.uploadDocument(userGroupManager.getBoardId(), fileName, 4,
                        pathList.toArray(new String[0]));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog uploadDialog = ui.imageUploadDialog;
                        if (uploadDialog != null
                                && uploadDialog.isShowing()) {
                            ui.imageUploadDialog.resetDoneCount();
                            ui.imageUploadDialog.setMessage(getString(R.string.LANG_MSG_BOARD_STATE_FILEUP));
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(getString(R.string.LANG_DATA_PDF_SET_PASSWORD));
                    if (ui.imageUploadDialog.isShowing()) {
                        ui.imageUploadDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Clears the canvases of the share and pen board layers.
     */
    public void clearBoardLayers() {
        // Recycles the bitmaps of the share and pen boards and clears their drawings.
        // exitConference runs it on the main thread.
        DocCanvasFragment shareBoardLayer = ui.shareFragment;
        shareBoardLayer.boardView.recycleBitmap();
        shareBoardLayer.drawHelper.clear();

        DocCanvasFragment penCanvasLayer = ui.penFragment;
        penCanvasLayer.boardView.recycleBitmap();
        penCanvasLayer.drawHelper.clear();
    }

    /**
     * Checks whether the server provides a skin file and downloads the video logo if so.
     */
    public void checkSkinUpdate(String serverUrl, String groupCode) {
        // Network call, started on its own thread from onCreate. It installs a fresh "SSL" context
        // with default managers as the process-wide HttpsURLConnection socket factory, then reads
        // data.updateInfo.existSkinIni from the JSON reply. A true value starts downloadVideoLogo,
        // and every error is only logged.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            String result = ShmvUtil.readResponse((HttpURLConnection) new URL(serverUrl
                    + "/rest/api/update/info.do?groupcode=" + groupCode).openConnection());
            Boolean bool = new JSONObject(result).getJSONObject("data").getJSONObject("updateInfo")
                    .getBoolean("existSkinIni");

            Logger.debug("SHMV", "getVideoLogo existSkinIni : " + bool);

            if (bool) {
                downloadVideoLogo();
            }
        } catch (IOException e) {
            Logger.logException(A300_ConfRoomActivity.class.getName(), "getVideoLogo_01", e);
        } catch (JSONException e) {
            Logger.logException(A300_ConfRoomActivity.class.getName(), "getVideoLogo_01", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(A300_ConfRoomActivity.class.getName(), "getVideoLogo_01", e);
        } catch (KeyManagementException e) {
            Logger.logException(A300_ConfRoomActivity.class.getName(), "getVideoLogo_01", e);
        }
    }
}
