/*
 * Holds a conference room's settings as public, mutable fields that
 * WebOptionManager.updateWebOption fills from the room's option arrays, with the field defaults
 * kept until then. Callers read the fields directly or through small query methods that compare a
 * field to a fixed value, so most checks read whatever the last refresh wrote. A separate
 * four-entry buffer, filled by parseOptions from a comma-separated string, drives the banner
 * getters, and they read zeros until parseOptions runs. A few methods also ask the activity for
 * the tablet check, resources or orientation, so the activity must be set before those methods are
 * called.
 */
package com.valbetro.mvm.activity.R2.webopt;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.content.res.Configuration;

import app.ui.theme.Logger;
import app.media.ShmvUtil;
import app.model.ItemInfo;
import app.core.AppConfig;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared through every BoardSettings field of WebOptionManager, so a value written
 * through any of those names is seen through all of them.
 */
public class BoardSettings {

	/**
	 * getBannerHeight, canEditBoard, getTopBarHeight and getLayoutMode use it for the tablet
	 * check, exclusive mode and resources.
	 */
	public A300_ConfRoomActivity activity;


	public BoardSettings(A300_ConfRoomActivity activity) {
		this.activity = activity;
	}

	public SparseBooleanArray checkedItems = new SparseBooleanArray();
	public boolean fullScreenMode;
	public boolean autoAdvance = true;

	/**
	 * After each refresh it holds exactly eight values, entries 1 to 8 of option 4112 in order,
	 * because updateWebOption clears it before adding them.
	 */
	public ArrayList<Integer> optionValues = new ArrayList<Integer>();

	/**
	 * Entry 0 of the same option array whose entries 1 to 8 fill optionValues.
	 */
	public int maxUsers;
	public int webMode = 0;
	public int userLevel;

	/**
	 * Entries 0 and 1 are the low two bits of one option value, and entry 2 is a second value
	 * copied as it is. All three are set to 0 off tablet layouts. isBoardFlag0 to isBoardFlag2
	 * test for exactly 1, so an entry 2 of, say, 2 reads as off.
	 */
	public int[] boardFlags 			= new int[3]; // board flags 저장소
	public boolean audioEnabled 		= false;
	public boolean videoEnabled 		= false;
	public boolean screenShare 			= false;
	public boolean cameraEnabled 		= true;
	public int joinMicMode = 0;
	public int frameCount = 0;
	public boolean mirrorMode 			= false;
	public int viewMode					= 0;
	public boolean autoHideMenu 		= false;
	public boolean boardLocked;
	/**
	 * Null until the first refresh, then three bits of the user direction value, lowest bit first:
	 * 6 gives [0, 1, 1].
	 */
	public int[] rotationBits;

	public int noticeLevel;
	public int pageLimit;
	public boolean saveNote;
	public boolean showCursor = false;

	public String webUrl = "";
	public String webTitle = "";
	public int penSize = 1;
	public int penOpacity;

	public boolean autoInLeaveUser 			= false;
	public boolean hideToolbar 			= false;
	public int scrollStep 				= 0;
	public int scrollMode 				= 0;
	public int scrollLimit 				= 0;
	public boolean pageNumberAuto		= false;
	public int camType				= 0;
	public boolean pageAnimation		= false;
	public boolean autoSave 			= false;
	public boolean pageBorder			= false;

	public boolean toolbarLocked		= false;
	public boolean toolbarCompact		= false;

	public boolean oneVideoOneVoice			= false;
	public boolean gridSnap 			= false;
	public int docType				= 0;
	public int zoomStep					= 1;
	/**
	 * Entry 6 of option 4272. isAlternateMode is true only when it equals 2.
	 */
	public int maxZoom					= 0;
	public boolean autoZoom				= true;
	public int layoutType;

	/**
	 * Holds the option value times 1,000,000, so it stays within int only for option values up to
	 * 2147. getImageScale turns it back into a side length.
	 */
	public int maxImagePixels;

	/**
	 * Null until the first refresh, then six decimal digits of one option value with the ones
	 * digit at index 0. Each refresh replaces it with a new list.
	 */
	public List<Integer> userOrder = null;
	public int userCount;
	public int movieType;
	public boolean userVisible = false;
	public boolean userSortable = true;
	public boolean userPinned;

	public int screenType = 0;
	public int chatColor;
	public boolean pointerLocked = false;
	public boolean chatVisible;

	public boolean eraserEnabled = false;
	public boolean lineMode = false;
	public boolean arrowMode = false;
	public boolean highlightMode = false;
	public boolean textMode = false;
	public int brushSize = 1;
	public boolean brushSoft = false;

	/**
	 * Three bits of one option value, lowest first, and null until the first refresh.
	 */
	public int displayModes[];
	/**
	 * Two bits, lowest first, from the next entry of the same option, and null until the first
	 * refresh.
	 */
	public int slotTypes[];
	public int shareType = 0;
	public boolean cursorVisible 		= true;
	public boolean cursorBlink			= true;

	public boolean videoOn = false;
	public String chatTitle = "";
	public String chatName = "";
	public String chatFont = "";
	public boolean chatHidden = false;
	public String chatSearch = "";
	public boolean chatSearchOpen = false;
	public String chatSearchText = "";
	public boolean chatSearchMatch = false;
	public String chatSearchHint = "";
	public int chatSearchIndex = 0;
	public int chatSearchCount = 0;

	public boolean voiceEnabled;
	public boolean audioMuted = false;
	public int authLevel;
	public int volumeLevel = 0;

	public boolean leftPanelVisible		= false;
	public boolean leftPanelPinned		= false;
	public boolean showNotice 	= false;
	public boolean rightPanelPinned 	= false;
	public boolean bottomPanelVisible 	= false;
	public boolean bottomPanelPinned 	= false;

	public int noteCount;
	public int screenLayout;
	public int micLevel;

	public int shareMode;
	public boolean waitingRoom;
	public boolean micSilent			= false;
	public int cameraMode 				= 0;


	public boolean hideStatus			= false;
	public boolean hideNetwork			= false;
	public boolean hideTimer			= false;
	public int timerMode				= 0;
	public int timerStart				= 0;
	public int timerEnd					= 0;
	public int timerStep				= 0;

	public boolean screenMonitor = false;
	public boolean forceMute           = false;
	public boolean forceVideoOff = false;

	public int mainVideoMode 			= 2;
	public boolean presenterRoleImmediate       = false;
	public boolean presenterMicOn		   = true;

	public boolean alertSound			= true;

	public int logLevel;
	public int logCount;
	public int logLimit;

	public boolean rotation 			= false;
	public boolean logFile                = false;
	public int gridSize;
	public int logMaxSize 			= 1;
	/**
	 * A 0 from the options is replaced by 72, so after a refresh it is never 0. The default of 1
	 * holds only before the first refresh.
	 */
	public int logRotate 			= 1;

	public boolean captionEnabled = false;
	public int frameRate;

	public boolean hideBackgroundEnabled = false;
	public int mediaQuality				= 1;
	public int mediaVolume				= 0;
	public int penWidth;
	public int mediaSpeed				= 0;
	public int mediaStep 				= 0;

	public boolean emoticonEnabled = false;

	public int docMode;
	public int docLayoutMode= 0;
	public int webShareLayoutMode= 0;
	public int docAlignMode;
	public int docOffset;

	public int docPage= 0;
	public int docZoom;
	public int docRotation;
	public int docScale;
	public int docFit;
	public boolean docAutoLoad;

	public String webShareUrl = "";
	public String webShareTitle = "";


	public boolean muteOnEnter;
	public int chatLimit;

	public String systemTitle;
	public String systemVideo;
	public String systemAudio;

	public boolean shareFrozen			= false;
	public int noticeCount;

	public boolean shareLocked			= false;



	public int sharedLimit;


	public SparseArray<List<Integer>> groupMap;
	public List<Integer> roomUserIds = new ArrayList<>();
	public Map<Integer, List<Integer>> roomUserGroups = new HashMap<>();
	public SparseIntArray userScores;

	public SparseArray<Integer> valueMap;

	public ArrayList<ItemInfo> itemList = new ArrayList<>();

	public String webSearch = "";
	public String systemMenu = "";

	public boolean hideContainer = false;
	public boolean hideBoardButton = false;
	public boolean hideSecondaryMenu = false;
	public boolean hideLeaveButton = false;
	public boolean hideCallInfoButton = false;
	public boolean hideRunningTime = false;
	public boolean hideTitle = false;
	public boolean hideNoticeButton = false;
	public boolean hideHelpButton = false;
	public boolean hideSettingsItem = false;
	public boolean hideChatButton = false;
	public boolean hideSearchButton = false;
	public boolean hideEmoticonButton = false;
	public boolean hideMediaButton = false;
	public boolean hideShareButton = false;
	public boolean hideDocButton = false;
	public boolean hideNoteButton = false;
	public boolean hideUserButton = false;
	public boolean hideVideoButton = false;
	public boolean hidePenButton = false;
	public boolean hideWebButton = false;
	public boolean hideSettingButton = false;
	public boolean hideLayerButton = false;

	public boolean useAutoLayout = false;
	public boolean dualVideo;
	public boolean ratioLocked = false;


	/**
	 * Gives the side in pixels of a square holding maxImagePixels pixels, rounded to the nearest
	 * integer. It is 0 while the option is 0 or not yet read.
	 */
	public int getImageScale() {
		// Takes the square root of maxImagePixels, which holds the option value times 1,000,000. For
		// example, 4 gives 4000000, and its square root is 2000.
		return (int)Math.round(Math.sqrt(this.maxImagePixels));
	}

	// optionBuffer.length is 4 (0~3)
	private final int[] optionBuffer = new int[4];

	/**
	 * Banner height in pixels, from entry 3 of the buffer passed through ShmvUtil.dpToPx. On a
	 * tablet layout the converted size is returned, otherwise 85% of it truncated: a converted
	 * 100.0 gives 100 on a tablet and 85 elsewhere.
	 */
	public int getBannerHeight() {
		final double size = ShmvUtil.dpToPx(optionBuffer[3]);
		if(Logger.isTabletLayout(activity)) {
			return (int) size;
		} else {
			// 사이즈 보정
			return (int) (size * 0.85);
		}
	}

	/**
	 * Entry 1 equal to 0 means top. Because the buffer starts as zeros, the banner counts as top
	 * until parseOptions puts something else in entry 1.
	 */
	public boolean isTopBanner() {
		return optionBuffer[1] == 0;
	}

	/**
	 * True only for exactly 1 in entry 0. Any other value, including the initial 0, gives false.
	 */
	public boolean isWideLayout() {
		return optionBuffer[0] == 1;
	}

	/**
	 * Fills the buffer from a comma-separated string, one integer per position, with 0 passed as
	 * the fallback for each piece. A null string changes nothing. Positions the string doesn't
	 * reach keep their old values, and String.split drops trailing empty pieces: "1,0,," gives two
	 * pieces, so entries 2 and 3 stay as they were. "1,1,0,48" gives a wide layout, a banner not
	 * at the top and 48 as the height source.
	 */
	public void parseOptions(String padded) {

		if(padded == null) {
			return;
		}

		String[] split = padded.split(",");
		for(int i = 0; i < split.length; i ++) {
			optionBuffer[i] = ShmvUtil.parseIntOrDefault(split[i], 0);
		}

	}

	public boolean isAlternateMode() { return maxZoom	== 2; }
	/**
	 * Each flag counts only when it is exactly 1. updateWebOption zeroes all three off tablet
	 * layouts, so these read false there.
	 */
	public boolean isBoardFlag0()               { return boardFlags[0] == 1; }
	public boolean isBoardFlag1()               { return boardFlags[1] == 1; }
	public boolean isBoardFlag2()               { return boardFlags[2] == 1; }
	public boolean isViewMode1()                { return viewMode == 1; }
	public boolean isViewMode2()                { return viewMode == 2; }

	/**
	 * The checks run in order: exclusive mode, then tablet layout, each forces false. Only after
	 * both does cameraEnabled, entry 3 of option 4192, decide.
	 */
	public boolean canEditBoard() {
		if(activity.isExclusiveMode()) {
			return false;
		}
		if(Logger.isTabletLayout(activity))  {
			return false;
		}

		return cameraEnabled;
	}

	// ----- Room settings the room's parts read. They keep these values until the room's options
	// set them.

	// join and entry
	public boolean useJoinConfirm = false;
	/** 1: entry on the presider's approval, 2: waiting room (face to face). */
	public int joinConfirmType = 0;
	/** Groups (group number -> 1) whose users enter without approval. */
	public SparseIntArray joinConfirmSkipMap;
	public boolean autoJoinRequest = false;
	public boolean f2fEnabled = false;
	public boolean aiConfirmEnabled = false;
	public String img2TextUrl = "";
	public int joinDeviceCode = 0;
	public boolean syncDocOnJoin = false;
	public boolean showLocalVideo = false;
	/** Notice shown on entry: 1 informs, 2 must be accepted to enter. */
	public int noticeType = 0;
	public String noticeText = "";
	public int broadcastNotice = 0;
	/**
	 * Assigned in the same statement as joinMicMode from the same option entry, so after a refresh
	 * both hold the same value.
	 */
	public int micMode = 0;
	public boolean hideCameraButton = false;
	public boolean hideMicButton = false;
	public boolean useTimer = false;
	public int translateMode = 0;

	// room mode and rights
	public boolean exclusiveMode = false;
	public boolean restrictedMode = false;
	public boolean testMode = false;
	public boolean securityMode = false;
	public boolean hostControl = true;
	public boolean micLayoutOnly = false;
	public boolean noMicOutsideLayout = false;
	public boolean presenterRoleEnabled = false;
	public boolean presiderRoleEnabled = false;
	public boolean allowPresenter = false;
	public boolean messageToPresiderAllowed = false;
	public boolean nameChangeRestricted = false;
	/**
	 * Written together with nameChangeRestricted, and both are true only when option 4225's first
	 * entry is exactly 1. isAliasAllowed returns its negation.
	 */
	public boolean aliasLocked = false;
	public boolean checkSenderPermission = false;
	public boolean castOptionEnabled = false;
	public boolean mediaRejectDisabled = false;
	public boolean seatReserveDisabled = false;
	public boolean reservedRangeEnabled = false;
	public int reservedRangeStart = 0;
	public int reservedRangeEnd = 0;
	public int presenterSeat = 0;
	public boolean autoMicOnGrant = false;
	public boolean audioAutoOff = false;
	public boolean audioAutoOffAllowed = false;
	public List<Integer> audioUserIndexes = new ArrayList<>();
	public int audioLimitTime;
	public int audioAllotTime;
	public int audioRemainTime;
	public int audioAlertTime;
	public int speakQueueOption;
	public int speakerChannel;
	public boolean groupAutoStart = false;
	public int monitorMode = 0;
	public boolean monitorLocked = false;
	public int mode = 0;
	/**
	 * Entry 1 of the option whose entry 0 sets both securityMode and enabled in one assignment.
	 */
	public int flags = 0;
	public boolean enabled = false;
	public SparseBooleanArray featureFlags = new SparseBooleanArray();
	public SparseBooleanArray menuFlags = new SparseBooleanArray();

	// menus and buttons
	public boolean hideBottomMenu = false;
	public boolean hideCustomMenu = false;
	public boolean hideUserListButton = false;
	public boolean hideLeftVideoButton = false;
	public boolean hideDocListButton = false;
	public boolean hideVideoModeButton = false;
	public boolean hideBoardModeButton = false;
	public boolean hideMediaModeButton = false;
	public boolean hideWebModeButton = false;
	public boolean hideDesktopModeButton = false;
	public boolean hideSecondVideoModeButton = false;
	public boolean hideNoteModeButton = false;
	public boolean hideCamButton = false;
	public boolean hideSpeakerButton = false;
	public boolean hideChatBadge = false;
	public boolean hideMaxUserCount = false;
	public boolean showButtonText = true;
	public boolean recvVideoEnabled = false;
	public boolean recvVideoShareEnabled = false;
	public boolean dualCamEnabled = false;
	public boolean customCameraEnabled = false;
	public boolean timerEnabled = false;
	public boolean quizEnabled = false;
	public boolean voiceRecordSelected = false;
	public boolean policyEnabled = false;
	public boolean tutorialDisabled = false;
	/** Use (1) or not (0) of each view mode, by mode number. */
	public List<Integer> modeUsage = new ArrayList<>(Collections.nCopies(8, 1));
	public List<Integer> boardModes = new ArrayList<>();
	public SparseIntArray shareFlags = new SparseIntArray();
	public SparseIntArray typeCodes = new SparseIntArray();

	// users and names
	public int sortType = 0;
	public boolean sortDescending = false;
	public boolean departmentSortEnabled = false;
	public String primaryNameFormat = "";
	public String secondaryNameFormat = "";
	public String listNameFormat = "";
	public boolean showFullUserId = false;
	public boolean showRoleName = false;
	public boolean showLabels = false;
	public boolean showWaiter = false;
	public boolean showAttendee = false;
	public boolean showMemberId = false;
	public boolean showMemberPortrait = false;
	public boolean showMicButton = true;
	public boolean showCameraButton = true;
	public boolean showChatButton = true;
	public boolean showBoardButton = true;
	public boolean mcuUserListMode = false;
	public boolean scoreEnabled = false;
	public boolean autoInLeaveUserAvailable = false;
	public boolean rotationAvailable = false;
	public boolean oneVideoOneVoiceSupported = false;
	public boolean oneVideoOneVoiceAllowed = false;

	// video and layout
	public boolean fixedLayout = false;
	public boolean manualLayout = false;
	public boolean asyncLayout = false;
	public int layoutSource = 0;
	public int shareViewOption = 0;
	public int leftCamType = 0;
	public boolean oneVideoAllowed = true;
	public boolean singleScreen = false;
	public boolean hideVideoOnShare = false;
	public boolean peakmeterEnabled = false;
	public boolean voiceHighlightEnabled = false;
	public boolean packetLoss = false;
	public List<Integer> interpreterChannels = new ArrayList<>();
	public SparseArray<List<Integer>> channelUserTypes = new SparseArray<>();
	public boolean desktopControlEnabled = false;
	public boolean mediaShareEnabled = true;
	public int ratio = 0;
	public boolean sequenceTimer = false;

	// chat
	public boolean useChat = true;
	public boolean allowPublicChat = true;
	public boolean anonymousChat = false;
	public boolean useChatFilter = false;
	public boolean usePresiderChatColor = false;
	public boolean presiderColorOn = false;
	public String newMessageSound = "";
	public String alarmSoundFileId = "";

	// board and documents
	public boolean realtimeDraw = false;
	public boolean allowRotate = false;
	public boolean rotateEnabled = false;
	public boolean renameDisabled = false;
	public boolean renameLocked = false;
	public boolean roomFlag = false;
	public boolean autoDownload = false;
	public int fitMode = 0;
	public List<Integer> fileTypes = new ArrayList<>();
	public SparseArray<List<Integer>> toolbarOrders = new SparseArray<>();
	public int penOption = 0;
	public ArrayList<ItemInfo> layoutItems = new ArrayList<>();

	// recording, capture and transfer
	public boolean serverRecord = false;
	public boolean allowServerRecord = false;
	public boolean serverRecordOn = false;
	public boolean serverRecordPaused = false;
	public int recordType = 0;
	public int recordLength = 0;
	public int recordTerm = 0;
	public int recordMaxCount = 0;
	public int captureCount = 0;
	public int captureInterval = 0;
	public boolean captureSendEnabled = false;
	public boolean fileTransferEnabled = false;
	public int maxPixels = 0;

	// avatar, sticker, background
	public SparseArray<Integer> avatarModes = new SparseArray<>();
	/**
	 * Set in the same assignment as hideBackgroundType, so both match after a refresh.
	 */
	public int backgroundMode = 0;
	public int hideBackgroundType = 0;
	public int hideBlurIndex = 0;
	public boolean stickerEnabled = false;
	public int stickerX = 0;
	public int stickerY = 0;
	public int stickerWidth = 0;
	public int stickerHeight = 0;

	// guides and addresses
	public boolean underGuideEnabled = false;
	public String underGuideText = "";
	public String helpUrl = "";
	public String termUrl = "";
	/**
	 * Starts empty and is written only from entry 2 of system option 128 by updateWebOption.
	 */
	public String baseUrl = "";
	public String noteApiUrl = "";
	public String attachmentUploadUrl = "";
	public String documentUploadUrl = "";
	public String formDataUploadUrl = "";
	public String formPartUploadUrl = "";
	public String osCode = "";
	public String osType = "";
	public String osVersion = "";
	public String osDevice = "";

	/**
	 * joinConfirmType 1 selects the first check and 2 the second. A value of 0 or any other value
	 * makes both false. isPresiderConfirm and isFaceToFaceConfirm only forward to them.
	 */
	public boolean isRequestConfirmType() { return joinConfirmType == 1; }
	public boolean isWaitingRoomType() { return joinConfirmType == 2; }
	public boolean isPresiderConfirm() { return isRequestConfirmType(); }
	public boolean isFaceToFaceConfirm() { return isWaitingRoomType(); }
	/**
	 * Both depend on useJoinConfirm alone, not on joinConfirmType, so a type can be set while
	 * confirmation is off.
	 */
	public boolean isJoinConfirmRequired() { return useJoinConfirm; }
	public boolean requiresJoinConfirm() { return useJoinConfirm; }

	/**
	 * Every top-menu query here resolves to !hideContainer, so hasTopMenu, hasTopBar and
	 * isTopMenuShown always agree, as do hasBottomMenu and isBottomMenuShown.
	 */
	public boolean hasTopMenu() { return !hideContainer; }
	public boolean hasBottomMenu() { return !hideBottomMenu; }
	public boolean hasTopBar() { return hasTopMenu(); }
	public boolean hasSecondaryMenu() { return !hideSecondaryMenu; }
	public boolean isTopMenuShown() { return hasTopMenu(); }
	public boolean isBottomMenuShown() { return hasBottomMenu(); }

	/**
	 * Returns the top_menu_height dimension as whole pixels while the top bar is shown, and 0 when
	 * hideContainer hides it. Callers can therefore offset layouts without a separate check.
	 */
	public int getTopBarHeight() {
		return hasTopBar() ? activity.getResources().getDimensionPixelSize(R.dimen.top_menu_height) : 0;
	}

	/** True while the device is held in landscape. */
	public boolean getLayoutMode() {
		// Portrait, square and undefined orientations all give false.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The board is read-only while the room locks it. */
	public boolean isReadOnly() { return boardLocked; }
	/** Each user keeps their own documents (document mode other than 0). */
	public boolean isEnabled() { return docMode != 0; }
	public boolean isRestricted() { return restrictedMode; }
	public boolean isAliasAllowed() { return !aliasLocked; }
	/**
	 * These read the last refreshed values: audioEnabled and videoEnabled are entries 0 and 1 of
	 * option 4129.
	 */
	public boolean isMicAllowed() { return audioEnabled; }
	public boolean isVideoAllowed() { return videoEnabled; }
	/**
	 * Reads the app-wide AppConfig.debugEnabled flag, not a room option, so updateWebOption
	 * doesn't change it.
	 */
	public boolean isDeveloperMode() { return AppConfig.debugEnabled; }

}
