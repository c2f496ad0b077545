/*
 * Builds and updates the overlay for one slot of the video grid: it inflates the status-bar layer,
 * places it from a VideoPosition, and draws the background image, seat mark, name, mic icon or
 * peak meter, score and interpreter icon from the slot's ConfStatus, its ConfUser and the
 * activity's settings. The constructor only stores references, and initView must run before any
 * other method because the child views are looked up there. VideoGrid creates the cells and drives
 * the update methods. Taps on the peak meter go through toggleMicView and requestAuthControl to
 * mute or unmute. updateStatusIcon and applyThumbnail also show or hide the activity's local
 * self-view, so the cell shares that state with the activity.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.d.b.dialog.FlagHolder;
import app.core.AppConfig;
import app.media.ShmvUtil;
import app.conf.status.ConfStatus;
import app.conf.user.ConfUser;
import app.model.UserRole;
import app.model.VideoPosition;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoom.ShareMode.ShareFlags;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.widget.PeakmeterView;

import java.util.Timer;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class VideoCell {

	/**
	 * Copied from the grid in the constructor; every update method dereferences it.
	 */
	A300_ConfRoomActivity activity;

	private Context context;

	private VideoGrid grid;

	/**
	 * Channel index the grid stores this cell under; it is passed to the touch listener and
	 * compared with the local user's channel and the interpreter channel list.
	 */
	private int userIndex;

	/**
	 * Pixel rectangle of the cell inside the grid; null falls back to a 100x100 cell with no
	 * margins.
	 */
	private VideoPosition cellBounds;

	public RelativeLayout layout;

	private ImageView 	bgImage;

	private ImageView 	bgFullImage;


	private ImageView 	seatMark;

	private ImageView 	packetDrop;

	private TextView 	scoreText;

	private ViewGroup 	nameView;

	private TextView 	nameText;

	private ViewGroup 	peakmeterContainer;

	private ImageView 	micImage;

	private PeakmeterView peakmeter;

	private ImageView 	interpreterImage;

	private ViewGroup 	presenterBox;

	private ViewGroup    namePeakContainer;

	private ViewGroup nameBlank;

	ViewGroup 	joinBox;

	/**
	 * Created and scheduled by VideoGrid.startBlink; cancelTimer stops it and nulls it.
	 */
	public Timer refreshTimer;

	/**
	 * Taken from the participant at construction and never refreshed here, so it stays null for an
	 * empty slot and update methods then take their fallback branch.
	 */
	public ConfUser	  user;

	public ConfStatus participant;

	/**
	 * Inflates a new layer, sizes and positions it, themes the borders, caches every child view
	 * used later and sets the initial hidden states; calling it again replaces layout and all
	 * cached views.
	 */
	@SuppressWarnings("ResourceType")
	public void initView(){
		layout = (RelativeLayout) View.inflate(context, R.layout.a300_conf_statusbar_layer, null);
			// Without bounds the cell is 100x100 at the grid origin.
			int width = 100, height = 100;
			int marginLeft = 0, marginTop = 0;
			if(cellBounds != null){
				width = (int)this.cellBounds.getWidth();
				height = (int)this.cellBounds.getHeight();
				marginLeft = (int)this.cellBounds.getLeft();
				marginTop = (int)this.cellBounds.getTop();
			}
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			if(marginLeft != 0 || marginTop != 0) {
				param.leftMargin = marginLeft;
				param.topMargin = marginTop;
			}
			layout.setLayoutParams(param);
			
		RelativeLayout itemLayout = this.layout;
			// The layer's background must be a GradientDrawable, or this cast throws.
			ThemeManager theme = ThemeManager.getInstance();
			((GradientDrawable)itemLayout.getBackground()).setStroke(1, theme.getColor(ColorRole.MODE_VIDEO_BACK_BORDER));
			((TextView) itemLayout.findViewById(R.id.statusbar_tv)).setTextColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_TEXT));
			// The three highlight boxes get a transparent fill and a themed stroke: 5dp for
			// my_box, 2dp for the join and presenter boxes.
			ThemeManager.setFillAndStroke(itemLayout.findViewById(R.id.my_box), activity.getColor(R.color.NULL), theme.getColor(ColorRole.MODE_VIDEO_BACK_MY_BORDER), ShmvUtil.dpToPx(5));
			ThemeManager.setFillAndStroke(itemLayout.findViewById(R.id.join_box), activity.getColor(R.color.NULL),theme.getColor(ColorRole.MODE_VIDEO_BACK_JOIN_BORDER), ShmvUtil.dpToPx(2));
			ThemeManager.setFillAndStroke(itemLayout.findViewById(R.id.presenter_box), activity.getColor(R.color.NULL),theme.getColor(ColorRole.MODE_VIDEO_BACK_VOICE_BORDER), ShmvUtil.dpToPx(2));
		itemLayout.setOnTouchListener(new StatusBarGestureListener(activity, grid, userIndex));//핸들러등록
		ViewGroup my_box = (ViewGroup) itemLayout.findViewById(R.id.my_box);
		presenterBox = (ViewGroup) itemLayout.findViewById(R.id.presenter_box);
		ViewGroup vadBox = (ViewGroup) itemLayout.findViewById(R.id.vad_box);
		joinBox = (ViewGroup) itemLayout.findViewById(R.id.join_box);

		ViewGroup statusbar_bg = (ViewGroup) itemLayout.findViewById(R.id.statusbar_bg);

		bgImage 	= (ImageView) itemLayout.findViewById(R.id.statusbar_bg_iv);
		bgFullImage 	= (ImageView) itemLayout.findViewById(R.id.statusbar_bg_full_iv);

		seatMark = (ImageView) itemLayout.findViewById(R.id.statusbar_seat_mark);
		// These indicators start hidden; setPacketDrop, updateSeatMark and updateScore turn them
		// on later.
		seatMark.setVisibility(View.GONE);

		packetDrop = (ImageView) itemLayout.findViewById(R.id.statusbar_packet_drop);
		packetDrop.setVisibility(View.GONE);

		scoreText = (TextView) itemLayout.findViewById(R.id.statusbar_score_tv);
		scoreText.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_rank));
		scoreText.setVisibility(View.GONE);

		namePeakContainer = (ViewGroup) itemLayout.findViewById(R.id.statusbar_name_peak_container);
		namePeakContainer.setVisibility(View.GONE);

		nameBlank = (ViewGroup) itemLayout.findViewById(R.id.statusbar_name_blank);
		nameBlank.setVisibility(View.GONE);
		// nameBlank is only visible under this flag, and resizeViews only sizes it then.
		if (FlagHolder.cacheEnabled) {
			nameBlank.setVisibility(View.VISIBLE);
		}

		nameView = (ViewGroup)itemLayout.findViewById(R.id.statusbar_nameview);
		nameText = (TextView) itemLayout.findViewById(R.id.statusbar_tv);
		nameText.setText("");

		peakmeterContainer = (ViewGroup) itemLayout.findViewById(R.id.statusbar_peakmeter_container);
		micImage = (ImageView) itemLayout.findViewById(R.id.statusbar_mic_img);
		peakmeter = (PeakmeterView) itemLayout.findViewById(R.id.statusbar_peakmeter_view);

		ViewGroup interpreter_view = (ViewGroup) itemLayout.findViewById(R.id.status_bar_interpreter_layout);

		interpreterImage = (ImageView) itemLayout.findViewById(R.id.statusbar_interpreter_img);
		// A tap on the mic or peak meter area asks to toggle this user's mic.
		peakmeterContainer.setOnClickListener(v-> {
			toggleMicView();
		});
			// The icon is only made visible when user is non-null (see updateInterpreterIcon).
			interpreterImage.setOnClickListener(v-> {
				activity.audioPermissionManager.sendAudioRequest(user);
			});

		// Places the name/peak container: 1 top-left, 2 top-center, 3 top-right, 4 bottom-left, 5
		// bottom-center, 6 bottom-right. Any other value leaves rules empty, so the container
		// keeps the layout params from the XML.
		int[] rules = new int[0];
		switch (AppConfig.retryCount) {
			case 1:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT};
				break;
			case 2:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL};
				break;
			case 3:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT};
				break;
			case 4:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT};
				break;
			case 5:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL};
				break;
			case 6:
				rules = new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT};
				break;
		}

		if (rules.length != 0) {
			RelativeLayout.LayoutParams nameViewPeak = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int rule : rules) {
				// -1 is RelativeLayout.TRUE, so each rule anchors the container to the parent.
				nameViewPeak.addRule(rule, -1);
			}

			namePeakContainer.setLayoutParams(nameViewPeak);

		}



		updateInterpreterIcon();
		updateInterpreterIcon();
	}


	public void setPacketDrop(boolean isShow){ packetDrop.setVisibility(isShow?View.VISIBLE:View.GONE); }

	public void setPresenterVisibility(int visiblity){ presenterBox.setVisibility(visiblity); }

	/**
	 * Runs only when a timer exists; the join box is hidden at the same time, so a stopped blink
	 * always ends with the box gone.
	 */
	public void cancelTimer(){
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			joinBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are not created here; the caller must call initView before using the cell.
	 */
	public VideoCell(Context context, VideoGrid parentX, int userIndex, VideoPosition videoPosition, ConfStatus participant) {
		this.context = context;
		this.grid = parentX;
		activity = parentX.activity;
		this.userIndex = userIndex;
		this.cellBounds = videoPosition;
		this.participant = participant;
		if (participant != null) {
			this.user = participant.getUser();
		}
	}

	/**
	 * The peak meter width comes from the display ratio: ratio 20 gives dpToPx(30). When scoring
	 * is on, the score badge becomes a square of that width and its text is ratio*0.75, for
	 * example 15.
	 */
	public void resizeViews() {
		float ratio = AppConfig.currentRatio;

		// The product is truncated to int before the dp conversion, so ratio 21 gives 31 (31.5
		// dropped to 31).
		int width = ShmvUtil.dpToPx((int) (ratio * 1.5f));

		peakmeterContainer.getLayoutParams().width = width;

		if (FlagHolder.cacheEnabled) {
			nameBlank.getLayoutParams().width = width;
		}

		if (activity.settings.options.scoreEnabled) {
			scoreText.setTextSize(ratio * 0.75f);
			ViewGroup.LayoutParams layoutParams = scoreText.getLayoutParams();
			layoutParams.width = width;
		layoutParams.height = width;
		}

	}

	/**
	 * Clears both background images and undoes any self-view hiding, then picks at most one
	 * thumbnail. The checks run in order and the first match wins, so a user outside the local
	 * group who cannot send video always gets the group image, whatever else is true of them.
	 */
	@SuppressWarnings("ResourceType")
	public void updateStatusIcon() {
		bgImage.setImageResource(0);
		bgFullImage.setImageResource(0);

		// The self-view is restored first so that applyThumbnail below can hide it again if it
		// finds a stored image. Without this reset the self-view would stay hidden after the
		// condition clears.
		if (activity.ui.localVideoBgImage != null && activity.ui.localVideo != null) {
			if (activity.ui.localVideoParent != null && activity.ui.localVideoParent.getVisibility() == View.VISIBLE) {
				activity.setSelfViewHidden(false);
				activity.ui.localVideo.setVisibility(View.VISIBLE);
			}
			activity.ui.localVideoBgImage.setImageResource(0);
		}

		// An empty slot shows the grid's default bitmap if there is one, otherwise nothing.
		if (user == null) {
			if(grid.defaultBitmap != null) {
				bgImage.setImageBitmap(grid.defaultBitmap);
			}
		} else {
			if (user.getGroupNo() != activity.getMyUserLevel() && !user.canVideo()) {
				applyThumbnail(user.getStatF(), ImageKey.etc_video_cam_group);
			} else if (user == activity.getMyUser() || activity.presenterManager.hasCastFlag(user, 2)) {
				// For the local user or a user with cast flag 2: an avatar (button state 121
				// present and avatar on) comes before lock or share-hiding, then disconnection,
				// device 0 enabled, device 0 unknown and recording. If none of these match, both
				// images stay cleared.
				if (activity.deviceManager.buttonStates.containsKey(121) && user.isAvatarOn()) {
					applyThumbnail(user.getAvatarFileId(), ImageKey.etc_video_cam_reject);
				} else if (user.isNotMyInfo() && (user.isLocked() || activity.settings.options.hideVideoOnShare && ShareFlags.hasFlags(16))) {
					applyThumbnail(user.getStatE(), ImageKey.etc_video_cam_reject);
				} else if (user.isDisconnected()) {
					applyThumbnail(user.getStatC(), ImageKey.etc_video_cam_away);
				} else if (user.isDeviceEnabled(0)) {
					applyThumbnail(user.getStatB(), ImageKey.etc_video_cam_pause);
				} else if (!user.isDeviceKnown(0)) {//장치 관계 없이 모니터 장치가 없으면 영상이 없다.
					applyThumbnail(user.getStatA(), ImageKey.etc_video_cam_nocam);
				} else if (user.isNotMyInfo() && user.isRecording()) {
					applyThumbnail(user.getStatD(), ImageKey.etc_video_cam_refuse);
				}
			} else {
				// Any other user gets the no-cast image.
				applyThumbnail(user.getStatG(), ImageKey.etc_video_cam_no_cast);
			}
		}

	}

	/**
	 * Does nothing in debug mode. NONE hides the mark. Ordinals 2 to 7 pick a drawable; other
	 * ordinals make the mark visible with whatever background it already had.
	 */
	public void updateSeatMark(UserRole mode) {
		if(FlagHolder.debugMode){
			return;
		}
		if(mode == UserRole.NONE){
			seatMark.setVisibility(View.GONE);
		} else {
			seatMark.setVisibility(View.VISIBLE);
			switch (mode.ordinal()) {
			case 7:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_vad));
				break;
			case 6:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_presenter));
				break;
			case 4:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_presider));
				break;
			case 5:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_subpresider));
				break;
			case 3:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_vip));
				break;
			case 2:
				seatMark.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_seat_user));
				break;
			}
		}
	}

	/**
	 * The local user gets the focus colors only when AppConfig.checkOnStart is set. The background
	 * resource is reset on every call, and it must be a GradientDrawable so that the color can be
	 * applied.
	 */
	public void updateNameStyle() {
		ThemeManager theme = ThemeManager.getInstance();
		if (this.user != null && this.user.isMyInfo() && AppConfig.checkOnStart) {
			this.nameView.setBackgroundResource(R.drawable.corner_rounded_statusbar_me);
			((GradientDrawable) this.nameView.getBackground()).setColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_FOCUS_BACK));
			this.nameText.setTextColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_FOCUS_TEXT));
		} else {
			this.nameView.setBackgroundResource(R.drawable.corner_rounded_black);
			((GradientDrawable) this.nameView.getBackground()).setColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_BACK));
			this.nameText.setTextColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_TEXT));
		}
	}

	/**
	 * Called from VideoGrid.updateLevel with "level above 0". The voice colors need both that and
	 * isCamMuted; otherwise the normal name style comes back.
	 */
	public void updateVoiceStyle(boolean isVoiceDump) {
		ThemeManager theme = ThemeManager.getInstance();
		// This recolors the drawable that updateNameStyle last set, so updateNameStyle must have
		// run at least once before.
		if (isVoiceDump && this.user != null && this.user.isCamMuted()) {
			((GradientDrawable) this.nameView.getBackground()).setColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_VOICE_BACK));
			this.nameText.setTextColor(theme.getColor(ColorRole.MODE_VIDEO_NAME_VOICE_TEXT));
		} else {
			this.updateNameStyle();
		}
	}

	/**
	 * Picks the icon first (err if device 1 is unknown, reject if spotlighted, mute otherwise),
	 * then visibility. With autoUpdateEnabled off both views are hidden. When spotlighted, only
	 * the icon shows. Otherwise exactly one of icon and meter shows, chosen by isCamMuted. It ends
	 * with resizeViews.
	 */
	@SuppressWarnings("ResourceType")
	public void updateMicIcon() {
		if (layout == null || user == null) {
			return;
		}
		if (!user.isDeviceKnown(1)) {
			micImage.setImageDrawable(ThemeManager.getDrawable(ImageKey.etc_video_mic_err));
		}else if(user.isSpotlight()){
			micImage.setImageDrawable(ThemeManager.getDrawable(ImageKey.etc_video_mic_reject));
		} else {
			micImage.setImageDrawable(ThemeManager.getDrawable(ImageKey.etc_video_mic_mute));
		}
		if(AppConfig.autoUpdateEnabled){
			if(user.isSpotlight()){
				micImage.setVisibility(View.VISIBLE);
				peakmeter.setVisibility(View.GONE);
			}else{
				micImage.setVisibility(!user.isCamMuted() ? View.VISIBLE : View.GONE);
				peakmeter.setVisibility(user.isCamMuted() ? View.VISIBLE : View.GONE);
			}
		} else {
			micImage.setVisibility(View.GONE);
			peakmeter.setVisibility(View.GONE);
		}
		resizeViews();
	}

	public void hideMicIcons(){
		micImage.setVisibility(View.GONE);
		peakmeter.setVisibility(View.GONE);
	}

	/**
	 * The text size follows the display ratio. If names are disabled in the room or
	 * autoUpdateEnabled is off, the whole container is hidden. An empty value hides only the name
	 * bubble and keeps the container, so the mic area stays visible.
	 */
	public void setNameText(String value) {
		nameText.setText(value);
		nameText.setTextSize(AppConfig.currentRatio);
		if (!activity.roomManager.isNameShown() || !AppConfig.autoUpdateEnabled) {
			this.nameView.setVisibility(View.GONE);
			namePeakContainer.setVisibility(View.GONE);
			return;
		}
		if (StringUtils.isEmpty(value)) {
			this.nameView.setVisibility(View.GONE);
			namePeakContainer.setVisibility(View.VISIBLE);
		} else {
			this.nameView.setVisibility(View.VISIBLE);
			namePeakContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the bubble's space in the layout; container visibility is left alone.
	 */
	public void clearName() {
		nameText.setText("");
		nameView.setVisibility(View.INVISIBLE);
	}

	public void setPeakLevel(int value){
		peakmeter.setLevel(value);
	}

	/**
	 * The score shows only when scoring is enabled, a user is present and that user lacks
	 * permission 16405. Otherwise it is hidden and its text is reset to "0".
	 */
	public void updateScore() {
		if (!activity.settings.options.scoreEnabled) {
			scoreText.setVisibility(View.GONE);
			return;
		}
		if (user != null && !activity.roomManager.hasUserPermission(user, 16405)) {
			scoreText.setVisibility(View.VISIBLE);
			scoreText.setText(String.valueOf(user.getScore()));
		} else {
			scoreText.setVisibility(View.GONE);
			scoreText.setText("0");
		}
	}

	/**
	 * Always hides the icon first. It stays hidden when the interpreter channel list is empty,
	 * when the local user is on this cell's channel, or when there is no user. Otherwise it is
	 * shown for each list entry equal to userIndex, with the reject image when the user is
	 * spotlighted.
	 */
	public void updateInterpreterIcon() {
		interpreterImage.setVisibility(View.GONE);
		if (!!activity.settings.options.interpreterChannels.isEmpty() || activity.getMyUser().getChannel() == userIndex || user == null) {
			return;
		}

		for (Integer item : activity.settings.options.interpreterChannels) {
			if (item == userIndex) {
				if (!activity.settings.options.interpreterChannels.isEmpty()) {
					if (user.isSpotlight()) {
						interpreterImage.setImageDrawable(ThemeManager.getDrawable(ImageKey.etc_video_audio_reject));
					} else {
						interpreterImage.setImageDrawable(ThemeManager.getDrawable(ImageKey.etc_video_audio_resend));
					}
				} else {
					interpreterImage.setImageResource(0);
				}
				ViewGroup.LayoutParams params = interpreterImage.getLayoutParams();

				// The icon is one fifth of the cell: 400x300 gives 80x60. If the name container
				// measured taller, say 70, both sides become 70. The measured height is 0 until a
				// measure pass has run.
				if(cellBounds != null){
					params.width = (int) cellBounds.getWidth()/5;
					params.height = (int) cellBounds.getHeight()/5;

					if (namePeakContainer.getMeasuredHeight() > params.height) {
						params.width = params.height = namePeakContainer.getMeasuredHeight();
					}
				}

				interpreterImage.setLayoutParams(params);
				interpreterImage.requestLayout();
				interpreterImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Always builds new params. Null bounds give 100x100 at zero margins; otherwise the size and
	 * margins come from the bounds. VideoGrid.relayout uses this.
	 */
	public void applyCellBounds(VideoPosition newBounds) {
		cellBounds = newBounds;
		int width = 100, height = 100;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		if(cellBounds != null) {
			width = (int) cellBounds.getWidth();
			height = (int) cellBounds.getHeight();
			param.width = width;
			param.height = height;
			param.leftMargin = (int)cellBounds.getLeft();
			param.topMargin = (int)cellBounds.getTop();
		}
		layout.setLayoutParams(param);
	}


	/**
	 * Returns whether a mic change was issued. For the local user, muting is always allowed, while
	 * unmuting needs permission 16394 and is applied on device 1 locally. For anyone else,
	 * permission 16386 is needed and the change is sent through mvLib for that user's index.
	 */
	private boolean requestAuthControl(ConfUser target, boolean mute) {
		if (target == null || activity.getMyUser() == null) {
			return false;
		}
		if (target.isMyInfo()) {
			if (mute || activity.roomManager.hasPermission(16394)) {
				activity.localDevice.setDevice(1, !mute);
				return true;
			}
			return false;
		}
		if (activity.roomManager.hasPermission(16386)) {
			activity.mvLib.sendAuthControl(target.getUserIndex(), 1, !mute);
			return true;
		}
		return false;
	}

	/**
	 * The icon's visibility stands in for the mic state: a visible icon means muted, so the tap
	 * asks to unmute and shows the meter, and otherwise it asks to mute. The views flip only if
	 * requestAuthControl accepted. Users with an unknown device 1, or who are spotlighted, are
	 * ignored.
	 */
	private void toggleMicView() {
		ConfUser target = this.user;
		if (target == null) {
			return;
		}
		if (!target.isDeviceKnown(1) || target.isSpotlight()) {
			return;
		}
		if (micImage.getVisibility() == View.VISIBLE) {
			if (requestAuthControl(target, false)) {
				micImage.setVisibility(View.GONE);
				peakmeter.setVisibility(View.VISIBLE);
			}
		} else if (requestAuthControl(target, true)) {
			micImage.setVisibility(View.VISIBLE);
			peakmeter.setVisibility(View.GONE);
		}
	}




	/**
	 * A stored image is used only when fileId is non-zero and pageManager returns a bitmap. It
	 * fills the cell and is mirrored onto the activity's self-view background, which hides the
	 * live self-view. Otherwise the themed placeholder for key goes into the smaller bgImage.
	 */
	private void applyThumbnail(long fileId, ImageKey key) {
		Bitmap bIsDeviceError = activity.pageManager.getImage(fileId);
		if (bIsDeviceError != null && fileId != 0L) {
			bgFullImage.setImageBitmap(bIsDeviceError);
			if (activity.ui.localVideoBgImage != null && activity.ui.localVideo != null) {
				activity.setSelfViewHidden(true);
				activity.ui.localVideo.setVisibility(View.INVISIBLE);
				activity.ui.localVideoBgImage.setImageBitmap(bIsDeviceError);
			}
		} else {
			bgImage.setImageDrawable(ThemeManager.getDrawableByName(key.getResName()));
		}
	}
}
