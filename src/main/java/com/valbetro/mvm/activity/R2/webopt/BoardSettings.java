package com.valbetro.mvm.activity.R2.webopt;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.ui.theme.Logger;
import app.media.ShmvUtil;
import app.model.ItemInfo;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the board and UI options filled by WebOptionManager.updateWebOption. Field initial values
 * apply until the first update runs.
 */
public class BoardSettings {

	public A300_ConfRoomActivity activity;


	public BoardSettings(A300_ConfRoomActivity activity) {
		this.activity = activity;
	}

	public SparseBooleanArray checkedItems = new SparseBooleanArray();
	public boolean fullScreenMode;
	public boolean autoAdvance = true;

	public ArrayList<Integer> optionValues = new ArrayList<Integer>();

	public int maxUsers;
	public int webMode = 0;
	public int userLevel;

	/**
	 * Always three entries; WebOptionManager writes indexes 0 to 2. They are forced to 0 when the
	 * layout is not a tablet layout.
	 */
	public int[] boardFlags 			= new int[3]; // board flags 저장소
	public boolean audioEnabled 		= false;
	public boolean videoEnabled 		= false;
	public boolean screenShare 			= false;
	public boolean cameraEnabled 		= true;
	public int frameMode = 0;
	public int frameCount = 0;
	public boolean mirrorMode 			= false;
	public int viewMode					= 0;
	public boolean autoHideMenu 		= false;
	public boolean boardLocked;
	/**
	 * Null until the first update, after which it has length 3 with bit 0 first.
	 */
	public int[] rotationBits;

	public int noticeLevel;
	public int pageLimit;
	public boolean saveNote;
	public boolean showCursor = false;

	public String webUrl = "";
	public String webTitle = "";
	public int penColor;
	public int penSize = 1;
	public int penOpacity;
	public boolean fileSharing 			= false;
	public boolean multiTouch = true;

	public boolean recording 			= false;
	public boolean hideToolbar 			= false;
	public int scrollSpeed 				= 0;
	public int scrollStep 				= 0;
	public int scrollMode 				= 0;
	public int scrollLimit 				= 0;
	public boolean pageNumberAuto		= false;
	public int pageStyle				= 0;
	public boolean pageAnimation		= false;
	public boolean autoSave 			= false;
	public boolean pageBorder			= false;

	public boolean toolbarVisible		= false;
	public boolean toolbarLocked		= false;
	public boolean toolbarCompact		= false;

	public boolean gridVisible			= false;
	public boolean gridSnap 			= false;
	public int zoomLevel				= 0;
	public int zoomStep					= 1;
	public int maxZoom					= 0;
	public boolean autoZoom				= true;
	public int layoutType;

	public int delayMicros;
	public boolean tapEnabled;

	/**
	 * Null until the first update; after that it has six decimal digits, lowest first.
	 */
	public List<Integer> userOrder = null;
	public int userCount;
	public int userLimit;
	public boolean userVisible = false;
	public boolean userSortable = true;
	public boolean userPinned;

	public int userRank = 0;
	public int chatColor;
	public boolean pointerLocked = false;
	public boolean chatVisible;

	public boolean penEnabled = false;
	public boolean eraserEnabled = false;
	public boolean lineMode = false;
	public boolean arrowMode = false;
	public boolean highlightMode = false;
	public boolean textMode = false;
	public int brushSize = 1;
	public boolean brushSoft = false;

	/**
	 * Null until the first update. Length is 3 for displayModes and 2 for slotTypes.
	 */
	public int displayModes[];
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

	public boolean chatInputVisible = false;

	public boolean voiceEnabled;
	public boolean videoMuted = false;
	public boolean audioMuted = false;
	public int authLevel;
	public int volumeLevel = 0;

	public boolean leftPanelVisible		= false;
	public boolean leftPanelPinned		= false;
	public boolean rightPanelVisible 	= false;
	public boolean rightPanelPinned 	= false;
	public boolean bottomPanelVisible 	= false;
	public boolean bottomPanelPinned 	= false;

	public int noteCount;
	public int screenLayout;
	public int micLevel;

	public boolean cameraPreview		= false;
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

	public String systemName	= "";
	public int systemLevel = 1;
	public boolean systemReady         = false;
	public boolean screenMonitor = false;
	public boolean forceMute           = false;
	public boolean forceVideoOff = false;

	public boolean mainVideoOn         = false;
	public int mainVideoMode 			= 2;
	public boolean mainVideoFlip       = false;
	public boolean mainVideoFit		   = true;

	public boolean alertEnabled 		= false;
	public int alertLevel				= 0;
	public boolean alertSound			= true;

	public int logLevel;
	public int logCount;
	public int logLimit;

	public boolean logEnabled 			= false;
	public boolean logFile                = false;
	public int gridSize;
	public int logMaxSize 			= 1;
	/**
	 * The update writes 72 here whenever the option value is 0.
	 */
	public int logRotate 			= 1;

	public boolean captionEnabled = false;
	public int frameRate;

	public boolean mediaEnabled = false;
	public boolean mediaMultiTouch;
	public int mediaQuality				= 1;
	public int mediaVolume				= 0;
	public int penWidth;
	public boolean mediaLoop				= false;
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

	public boolean webShareVisible = false;
	public int webShareTimeout = 0;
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


	public int sharePenMode				= 0;
    public boolean shareBoardOn			= false;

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


	public int getSideLength() {
		// Takes the square root of delayMicros, which holds the option value times 1,000,000. For
		// example, 4 gives 4000000, and its square root is 2000.
		return (int)Math.round(Math.sqrt(this.delayMicros));
	}

	// optionBuffer.length is 4 (0~3)
	private final int[] optionBuffer = new int[4];

	/**
	 * Converts optionBuffer[3] from dp to px. On non-tablet layouts the result is scaled to 85%.
	 * The value is 0 until parseOptions has set it.
	 */
	public int getScaledSize() {
		final double size = ShmvUtil.dpToPx(optionBuffer[3]);
		if(Logger.isTabletLayout(activity)) {
			return (int) size;
		} else {
			// 사이즈 보정
			return (int) (size * 0.85);
		}
	}

	public boolean isSecondaryOff() {
		return optionBuffer[1] == 0;
	}

	public boolean isPrimaryOn() {
		return optionBuffer[0] == 1;
	}

	/**
	 * Parses comma-separated ints into optionBuffer, using 0 for entries that fail to parse. Null
	 * input leaves the buffer unchanged. More than four entries throws
	 * ArrayIndexOutOfBoundsException. Fewer entries leave the later slots at their old values.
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

	/**
	 * Reads maxZoom, which the update fills from option 4272, index 6.
	 */
	public boolean isAlternateMode() { return maxZoom	== 2; }
	/**
	 * These checks are true only for a stored value of exactly 1, never for other nonzero values.
	 */
	public boolean isBoardFlag0()               { return boardFlags[0] == 1; }
	public boolean isBoardFlag1()               { return boardFlags[1] == 1; }
	public boolean isBoardFlag2()               { return boardFlags[2] == 1; }
	public boolean isViewMode1()                { return viewMode == 1; }
	public boolean isViewMode2()                { return viewMode == 2; }

	/**
	 * Exclusive mode and tablet layout both block editing before cameraEnabled is checked.
	 * cameraEnabled defaults to true until the first update.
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

}
