/*
 * Shows a full-screen join-confirmation dialog for one of three JoinMode values. In PRESIDER_F2F
 * the presider sees the requesting user's panel and can accept, reject with a reason, defer by
 * closing, or run an AI match check. In the attender modes the waiting user can request approval
 * or send captured frames. showForMode is the entry point: it moves the activity's local video
 * view into the dialog, then calls applyMode to set the title, buttons and click handlers. It
 * refreshes the menu and video covers, loads the chat list and shows the dialog. dismiss reverses
 * the view moves and restarts the sticker. The AI check runs from ImageUploadCallback to
 * uploadSnapshot, then to ImageUploadResponseHandler, which writes the percentage.
 */
package com.valbetro.mvm.activity.R2.dialog.confirm;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.BaseDialog;
import app.dialog.EditDialog;
import app.conf.user.ConfUser;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;
import app.logging.AppLogger;
import app.media.ImageUtils;
import app.databinding2.FaceToFaceDialogBinding;
import app.databinding2.FtfCallActionsBinding;
import app.databinding2.FtfStatusBarBinding;
import app.ui.theme.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.chat.ChatAdapter;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

import kr.bodanote.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialog extends BaseDialog {
	/**
	 * PRESIDER_F2F is the approving side. ATTENDER_DEFER moves topBgView into the center layout.
	 * ATTENDER_F2F moves it back when F2F is off.
	 */
	public enum JoinMode { PRESIDER_F2F, ATTENDER_DEFER, ATTENDER_F2F }
	A300_ConfRoomActivity activity;
    public FaceToFaceDialogBinding layout;
	public ConfUser					user;
	FtfStatusBarBinding localBinding;
	FtfStatusBarBinding remoteBinding;
	public FtfCallActionsBinding buttonBinding;
	/**
	 * Set only by a successful requestJoinConfirm and never cleared in this class.
	 * scheduleAutoJoin uses it to decide whether to resend after a delay.
	 */
	public boolean					joinRequested = false;
	/**
	 * Created in onCreate. Its request-pending flag is kept in step with outstanding join
	 * requests.
	 */
	public ParticipantPanel		controller;
	public JoinMode				mode;

    public ConfirmDialog(A300_ConfRoomActivity elgRoomActivity) {
        super(elgRoomActivity);
        this.activity = elgRoomActivity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
		// create() runs onCreate at once, so layout, the bindings and controller are non-null
		// right after construction. The other methods rely on this.
		create();
    }

	/**
	 * Undoes the ATTENDER_DEFER move. The parent check makes repeated calls harmless, which
	 * matters because dismiss calls it every time. A view must be removed from one parent before
	 * addView to another.
	 */
	private void restoreRemoteView() {
		if(layout.myVideoCenterLayout == layout.topBgView.getParent()) {
			layout.myVideoCenterLayout.removeView(layout.topBgView);
			layout.myVideoBg.addView(layout.topBgView);

			layout.videoLayoutParent.setVisibility(View.VISIBLE);
			layout.myVideoCenterParent.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false with no side effect when there is no presider. Callers use the result to hide
	 * the capture button only when a request was really sent.
	 */
	private boolean requestJoinConfirm() {
		var presider = activity.roomManager.getPresider();
		if(presider == null) return false;
		joinRequested = true;
		activity.mvLib.sendJoinConfirmRequest(new int[] { presider.getUserIndex() });
		controller.setRequestPending(true);
		return true;
	}

	/**
	 * Index 0 counts as no image whatever the lookup returns. It and a missing file both put the
	 * fallback drawable on placeholder. Otherwise the file is loaded asynchronously into
	 * thumbnail, with showDefaultAvatar given as the other callback.
	 */
	private void setThumbnail(ImageView placeholder, ImageView thumbnail, int imagePageIndex, ImageKey fallbackKey) {
		FileItem pageImage = activity.pageManager.allFiles.get(imagePageIndex);
		if(imagePageIndex == 0 || pageImage == null) {
			placeholder.setImageDrawable(ThemeManager.getDrawableByName(fallbackKey.getResName()));
		} else {
			ImageUtils.loadBitmapAsync(activity, pageImage.path, thumbnail::setImageBitmap, () -> showDefaultAvatar(placeholder, fallbackKey));
		}
	}

	private void updateMenu() {
		// A selected button means that device is disabled: 0 is the camera, 1 the mic and 2 the
		// speaker, matching the click handlers below.
		buttonBinding.camButton.setSelected(activity.getMyUser().isDeviceDisabled(0));
		buttonBinding.micButton.setSelected(activity.getMyUser().isDeviceDisabled(1));
		buttonBinding.spkButton.setSelected(activity.getMyUser().isDeviceDisabled(2));

		// The activity's local video view is shown only when the camera is disabled and no avatar
		// is on.
		if(activity.getMyUser().isDeviceDisabled(0) && !activity.getMyUser().isAvatarOn()) {
			activity.ui.localVideo.setVisibility(View.VISIBLE);
		} else {
			activity.ui.localVideo.setVisibility(View.INVISIBLE);
		}

		// With F2F on, the presider's self view is always hidden. Otherwise it is hidden while the
		// camera is not disabled.
		if(isF2FEnabled() && JoinMode.PRESIDER_F2F.equals(mode)) {
			activity.setSelfViewHidden(true);
		} else {
			activity.setSelfViewHidden(!activity.getMyUser().isDeviceDisabled(0));
		}

		updateRemoteVideo();
	}

	/**
	 * Keeps the enabled state and the 1.0 or 0.5 opacity together.
	 */
	private void setEnabledDimmed(View button, boolean enabled) {
		button.setEnabled(enabled);
		button.setAlpha(enabled ? 1f : 0.5f);
	}

	private boolean isF2FEnabled() {
		return activity.settings.config.f2fEnabled;
	}

	static void showDefaultAvatar(ImageView bgImage, ImageKey fallbackKey) {
		bgImage.setImageDrawable(ThemeManager.getDrawableByName(fallbackKey.getResName()));
	}

	/**
	 * Shows the local user's status in remoteBinding. Both images are cleared first and the cover
	 * shown. A camera that is enabled uses the statB image with the pause fallback. An unknown
	 * camera uses statA with the no-camera fallback. In any other case the cover is hidden.
	 */
	public void updateRemoteVideo() {
		if(activity.getMyUser() == null) return;

		FtfStatusBarBinding binding = remoteBinding;

		binding.bgImage.setImageResource(0);
		binding.bgFullImage.setImageResource(0);

		binding.videoCover.setVisibility(View.VISIBLE);
		if(activity.getMyUser().isDeviceEnabled(0)) setThumbnail(binding.bgImage, binding.bgFullImage, activity.getMyUser().getStatB(), ImageKey.etc_video_cam_pause);
		else if(!activity.getMyUser().isDeviceKnown(0)) setThumbnail(binding.bgImage, binding.bgFullImage, activity.getMyUser().getStatA(), ImageKey.etc_video_cam_nocam);
		else binding.videoCover.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows this.user's status in localBinding. With no user, the AI text, images and target
	 * layout stay cleared and covered.
	 */
	public void updateLocalVideo() {
		localBinding.aiMatchText.setText("");
		localBinding.bgImage.setImageResource(0);
		localBinding.bgFullImage.setImageResource(0);

		layout.targetVideoLayout.setVisibility(View.INVISIBLE);
		localBinding.videoCover.setVisibility(View.VISIBLE);

		ConfUser user = this.user;
		if(user == null) return;

		// A disconnected user with mask 0 takes priority and gets the statC image with the away
		// fallback. After that the same camera cases as updateRemoteVideo apply.
		if(user.isDisconnected() && user.getMask() == 0) setThumbnail(localBinding.bgImage, localBinding.bgFullImage, user.getStatC(), ImageKey.etc_video_cam_away);
		else {
			if(user.isDeviceEnabled(0)) setThumbnail(localBinding.bgImage, localBinding.bgFullImage, user.getStatB(), ImageKey.etc_video_cam_pause);
			else if(!user.isDeviceKnown(0)) setThumbnail(localBinding.bgImage, localBinding.bgFullImage, user.getStatA(), ImageKey.etc_video_cam_nocam);
			else {
				// targetVideoLayout becomes visible only in this uncovered case.
				layout.targetVideoLayout.setVisibility(View.VISIBLE);
				localBinding.videoCover.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setVideoVisible(boolean visible) {
		// With F2F on, myVideoParent is hidden whatever visible says. Only the presider mode hides
		// the self view; the attender modes leave it as it was.
		if(isF2FEnabled()) {
			layout.myVideoParent.setVisibility(View.INVISIBLE);

			if(JoinMode.PRESIDER_F2F.equals(mode)) {
				activity.setSelfViewHidden(true);
			}
		} else {
			if(visible) {
				layout.myVideoParent.setVisibility(View.VISIBLE);
				activity.setSelfViewHidden(false);
			} else {
				layout.myVideoParent.setVisibility(View.INVISIBLE);
				activity.setSelfViewHidden(true);
			}
		}
	}

	/**
	 * mode and user are stored first because the click handlers read this.user when clicked, not
	 * the argument. A later call with another user therefore redirects them. Each call replaces
	 * the listeners, since setOnClickListener overwrites.
	 */
	public void applyMode(JoinMode mode, ConfUser user) {
		this.mode = mode;
		this.user = user;

		switch(mode) {
		// 승인자
			case PRESIDER_F2F:
				layout.titleTxt.setText(activity.getString(R.string.LANG_JOIN_CONFIRM_REQUEST));

				layout.closeBtn.setOnClickListener(v -> {
					AppLogger.debugViewMessage(layout.closeBtn, "userIndex : " + this.user.getUserIndex());

					// Closing as presider defers this user's request instead of rejecting it.
					activity.mvLib.sendJoinConfirmDefer(new int[] { this.user.getUserIndex() });
					dismiss();
				});

				buttonBinding.joinConfirmRequestText.setVisibility(View.GONE);
				buttonBinding.rejectText.setVisibility(View.VISIBLE);
				buttonBinding.acceptText.setVisibility(View.VISIBLE);

				if(activity.settings.config.aiConfirmEnabled) {
					buttonBinding.aiText.setVisibility(View.VISIBLE);
				} else {
					buttonBinding.aiText.setVisibility(View.GONE);
				}

				buttonBinding.rejectText.setOnClickListener(v -> {
					if(this.user == null) return;

					// The shared reason dialog gets fresh listeners on each click. Confirming
					// sends the reject with the typed reason, drops the stored request and closes
					// both dialogs. Cancelling closes only the reason dialog.
					EditDialog dialog = activity.ui.rejectReasonDialog;
					dialog.setConfirmListener((d, msg) -> {
						AppLogger.debugUser("FTF_PRESIDER_REJECT_ENTER_BTN", "userIndex : " + this.user.getUserIndex() + ", msg : " + msg);

						activity.mvLib.sendJoinConfirmReject(new int[]{this.user.getUserIndex()}, msg);
						activity.roomManager.removeJoinRequest(this.user.getUserIndex());

						d.dismiss();
						dismiss();
					});
					dialog.setCancelListener((d) -> {
						d.cancel();
					});
					dialog.setHint(activity.getString(R.string.LANG_JOIN_REJECT_REASON));
					dialog.setMaxLength(100);
					dialog.setMessage(activity.getString(R.string.LANG_OK));
					dialog.show();
				});
				buttonBinding.acceptText.setOnClickListener(v -> {
					if(this.user == null) return;

					activity.mvLib.sendJoinConfirmAccept(new int[] { this.user.getUserIndex() });
					dismiss();
				});

				if(activity.settings.config.aiConfirmEnabled) {
					buttonBinding.aiText.setOnClickListener(v -> {
						// The 0% text is a placeholder until ImageUploadResponseHandler writes the
						// result. docManager reports the capture through the Handler, which passes
						// its message to uploadSnapshot.
						localBinding.aiMatchText.setVisibility(View.VISIBLE);
						localBinding.aiMatchText.setText(activity.getString(R.string.LANG_JOIN_CONFIRM_AI) + "0%");

						Handler handler = new Handler(new ImageUploadCallback(this));
						activity.docManager.captureAndUploadTarget(this.user, handler);
					});
				}

				// With F2F on, the presider gets no camera toggle.
				if(isF2FEnabled()) buttonBinding.camButton.setVisibility(View.GONE);
				break;
			case ATTENDER_DEFER:
				layout.titleTxt.setText(activity.getString(R.string.LANG_JOIN_CONFIRM_WAIT));

				if(activity.settings.config.captureSendEnabled) {
					buttonBinding.captureSendText.setVisibility(View.VISIBLE);
				}

				buttonBinding.rejectText.setVisibility(View.GONE);
				buttonBinding.acceptText.setVisibility(View.GONE);
				buttonBinding.aiText.setVisibility(View.GONE);
				buttonBinding.joinConfirmRequestText.setVisibility(View.VISIBLE);

				// Closing as an attender asks about leaving instead of dismissing.
				layout.closeBtn.setOnClickListener(v -> {
					AppLogger.debugView(layout.closeBtn);
					activity.ui.showLeaveDialog();
				});

				// The parent check stops a repeated ATTENDER_DEFER call from adding topBgView
				// twice. restoreRemoteView reverses the move.
				if(layout.myVideoBg == layout.topBgView.getParent()) {
					layout.myVideoBg.removeView(layout.topBgView);
					layout.myVideoCenterLayout.addView(layout.topBgView);

					layout.videoLayoutParent.setVisibility(View.GONE);
					layout.myVideoCenterParent.setVisibility(View.VISIBLE);
				}
				break;
			case ATTENDER_F2F:
				layout.titleTxt.setText(activity.getString(R.string.LANG_JOIN_CONFIRM_WAIT));

				layout.closeBtn.setOnClickListener(v -> {
					AppLogger.debugView(layout.closeBtn);
					activity.ui.showLeaveDialog();
				});

				buttonBinding.rejectText.setVisibility(View.GONE);
				buttonBinding.acceptText.setVisibility(View.GONE);
				buttonBinding.aiText.setVisibility(View.GONE);
				buttonBinding.joinConfirmRequestText.setVisibility(View.VISIBLE);

				// ATTENDER_F2F undoes the deferred layout only when F2F is off.
				if(!isF2FEnabled()) restoreRemoteView();
				break;
		}

		// Both panels are refreshed last, so they reflect the new user and mode.
		updateRemoteVideo();
		updateLocalVideo();
	}

	public void showForMode(JoinMode mode, ConfUser user) {
		// The call order matters: video visibility, then the view move, then applyMode, then
		// updateMenu, which reads the mode just stored.
		setVideoVisible(true);

		// localVideo can have only one parent, so it is taken out of the activity layout before it
		// is added to topBgView. dismiss moves it back.
		if(activity.ui.localVideoLayout == activity.ui.localVideo.getParent()) {
			activity.ui.localVideoLayout.removeView(activity.ui.localVideo);
			layout.topBgView.addView(activity.ui.localVideo);
		}

		applyMode(mode, user);
		updateMenu();

		// The presider sends a user status that is paired with the one dismiss sends for this
		// mode. An attender's request button is usable only while a presider exists, and it starts
		// with no request pending.
		if(this.mode == JoinMode.PRESIDER_F2F) activity.mvLib.sendUserStatus(activity.getMyUser().getUserIndex(), 6, 1);
		else {
			setEnabledDimmed(buttonBinding.joinConfirmRequestText, activity.roomManager.getPresider() != null);
			controller.setRequestPending(false);
		}

		// The RTP manager is pointed at the dialog's target layout for the F2F video.
		activity.mvLib.getRtpManager().changeF2FLayout(layout.targetVideoLayout);

		// The chat list shows the messages of the user being confirmed; the adapter is created
		// for each showing so it holds the current list.
		ParticipantPanel p = controller;
		p.messages = p.activity.shareManager.getMessages(p.model.user);
		p.messageAdapter = new ChatAdapter(p.activity, p.messages);
		p.binding.recyclerView.setAdapter(p.messageAdapter);
		p.binding.recyclerView.setLayoutManager(new LinearLayoutManager(p.activity));
		// The sticker stops while the dialog is up; dismiss may start it again.
		activity.mvLib.getRtpManager().stopSticker();
		if(user != null && user.isRejoined()) buttonBinding.acceptText.setText(R.string.LANG_REJOIN);

        super.show();
	}

    /**
     * Ignores the local user. After 1.5 s, an earlier request is sent again to whoever is presider
     * then; requestJoinConfirm does nothing if there is none. Without an earlier request, the
     * request button is enabled instead. The join result becomes DEFER either way.
     */
    public void scheduleAutoJoin(ConfUser user) {
        if (!isShowing()) return;
        if (!activity.penRoomManager.joinConfirmEnabled) return;
        if (activity.getMyUser() == null) return;

        if (!activity.getMyUser().getJoinResult().equals(ConfUser.JoinResult.ACCEPT)) {
            if (activity.getMyUser().getUserIndex() == user.getUserIndex()) return;

            activity.callbackHandler.postDelayed(() -> {
                if (joinRequested) {
                    requestJoinConfirm();
                } else {
                    setEnabledDimmed(buttonBinding.joinConfirmRequestText, true);
                    controller.setRequestPending(false);
                }

                activity.penRoomManager.setJoinResult(ConfUser.JoinResult.DEFER);
            }, 1500);
        }
    }

    /**
     * Acts only when the leaving user is the current presider. The request button is disabled, any
     * pending state is cleared, the result returns to DEFER and a message is shown.
     */
    public void handleUserLeft(ConfUser user) {
        if (!isShowing()) return;
        if (!activity.penRoomManager.joinConfirmEnabled) return;
        if (user.isMyInfo() || activity.getMyUser() == null) return;

        if (!activity.getMyUser().getJoinResult().equals(ConfUser.JoinResult.ACCEPT)) {
            ConfUser presider = activity.roomManager.getPresider();
            if (presider == null) return;

            if (presider.getUserIndex() == user.getUserIndex()) {
                setEnabledDimmed(buttonBinding.joinConfirmRequestText, false);
                controller.setRequestPending(false);

                activity.penRoomManager.setJoinResult(ConfUser.JoinResult.DEFER);
                activity.showMessage(activity.getString(R.string.LANG_MSG_JOIN_OUT_APPROVER_TO_CONFIRM_JOIN));
            }
        }
    }

	@Override public void dismiss() {
		restoreRemoteView();

		// The same parent check as in showForMode, in reverse.
		if(layout.topBgView == activity.ui.localVideo.getParent()) {
			layout.topBgView.removeView(activity.ui.localVideo);
			activity.ui.localVideoLayout.addView(activity.ui.localVideo);
		}

		// Local video visibility follows the selection of the menu button keyed 108, and counts as
		// false when that button is absent.
		boolean camSelected = activity.ui.secondaryMenu.customMenu.buttonViews.containsKey(108) ? activity.ui.secondaryMenu.customMenu.buttonViews.get(108).isSelected() : false;
		activity.ui.setLocalVideoVisible(camSelected);
		activity.shareManager.showAll();
		super.dismiss();

		// After dismissal the sticker restarts only when stickers are enabled, the page index is
		// not 0 and the file exists. The menu button keyed 122 is marked selected to match.
		if(activity.settings.config.stickerEnabled) {
			int imagePageIndex = activity.appSettings.stickerPageIndex;
			if(imagePageIndex != 0) {
				FileItem pageImage = activity.pageManager.allFiles.get(imagePageIndex);
				if(pageImage != null) {
					int svimg_w = activity.settings.config.stickerWidth, svimg_h = activity.settings.config.stickerHeight;

					activity.ui.secondaryMenu.customMenu.buttonViews.get(122).setSelected(true);
					activity.mvLib.getRtpManager().startSticker(pageImage.path, svimg_w, svimg_h);
				}
			}
		}

        if (mode == JoinMode.PRESIDER_F2F) {
            if (activity.mvLib != null) activity.mvLib.sendUserStatus(activity.getMyUser().getUserIndex(), 5, 1);
        }
	}

    public boolean uploadSnapshot(Message msg) {
        boolean result = false;

        // Does nothing with an empty URL. Otherwise it posts a JSON body whose ImgName joins the
        // user id and the message object with "==": id "abc" and object "p3" give "abc==p3".
        if (!activity.settings.config.img2TextUrl.isEmpty()) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            JSONObject jsonParams = new JSONObject();
            StringEntity entity = null;
            try {
                jsonParams.put("event", 1);
                jsonParams.put("evaluationNO", activity.webParams.getEvaluationNo());
                jsonParams.put("HashCode", user.getUserId());
                jsonParams.put("ImgName", user.getUserId() + "==" + msg.obj);

                entity = new StringEntity(jsonParams.toString());

                final String VALIDATE_IMG2TEXT = activity.settings.config.img2TextUrl;
                // Allows one retry with a 1000 ms timeout. The reply goes to
                // ImageUploadResponseHandler asynchronously.
                client.setMaxRetriesAndTimeout(1, 1000);
                client.post(activity, VALIDATE_IMG2TEXT, entity, "application/json", new ImageUploadResponseHandler(this));
            } catch (JSONException e) {
                // A JSON or encoding error is logged, and nothing is posted.
                Logger.error(this, "doInBackground", e);
            } catch (UnsupportedEncodingException e) {
                Logger.error(this, "doInBackground", e);
            }

            result = false;
        }
        return result;
    }

	@Override
	public void onBackPressed() {
		// Back acts like tapping close. In presider mode it defers the request; in attender mode
		// it opens the leave dialog.
		layout.closeBtn.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((layout = FaceToFaceDialogBinding.inflate(getLayoutInflater())).getRoot());

		buttonBinding = layout.messageInclude;
		localBinding = layout.targetStatusBarInclude;
		remoteBinding = layout.statusBarInclude;
		controller = new ParticipantPanel(activity, this);
		if(this.getWindow() != null) this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// The button is dimmed before sending, so a second tap cannot resend. With no presider it
		// stays dimmed and joinRequested is unchanged.
		buttonBinding.joinConfirmRequestText.setOnClickListener(v -> {
			AppLogger.debugViewMessage(buttonBinding.joinConfirmRequestText, "selected : true");
			setEnabledDimmed(buttonBinding.joinConfirmRequestText, false);

			requestJoinConfirm();
		});
		buttonBinding.camButton.setOnClickListener(v -> {
			boolean selected = buttonBinding.camButton.isSelected();

			AppLogger.debugViewMessage(buttonBinding.camButton, "selected : " + selected);

			// The argument is the inverse of the selected (disabled) state, so each tap flips the
			// device. updateMenu then reads the state back.
			activity.screenManager.setDevice(0, !selected);
			updateMenu();
		});
		buttonBinding.micButton.setOnClickListener(v -> {
			boolean selected = buttonBinding.micButton.isSelected();

			AppLogger.debugViewMessage(buttonBinding.micButton, "selected : " + selected);

			activity.screenManager.setDevice(1, !selected);
			updateMenu();
		});
		buttonBinding.spkButton.setOnClickListener(v -> {
			boolean selected = buttonBinding.spkButton.isSelected();

			AppLogger.debugViewMessage(buttonBinding.spkButton, "selected : " + selected);

			activity.screenManager.setDevice(2, !selected);
			updateMenu();
		});
		buttonBinding.captureSendText.setOnClickListener(v -> {
			setEnabledDimmed(buttonBinding.captureSendText, false);

			// The counter is an AtomicInteger because the lambdas need an effectively final holder
			// they can change.
			AtomicInteger captureCount = new AtomicInteger(0);
			// Fallback task: with interval 1000 and count 3, captures run at 1000, 2000 and 3000
			// ms, and this task runs at 6000 ms. It enables the button again and sends the request
			// if fewer than 3 captures finished.
			activity.callbackHandler.postDelayed(() -> {
				setEnabledDimmed(buttonBinding.captureSendText, true);

				if(captureCount.intValue() < activity.settings.config.captureCount) {
					if(requestJoinConfirm()) buttonBinding.captureSendText.setVisibility(View.GONE);
				}
			}, (activity.settings.config.captureInterval * activity.settings.config.captureCount) + 3000);

			for(int i = 1; i <= activity.settings.config.captureCount; i++) {
				activity.callbackHandler.postDelayed(() -> activity.docManager.captureJoinConfirmVideo((imagePageNo, result) -> {
					// The capture that brings the count to captureCount sends the request and
					// hides the button once it is sent.
					if(captureCount.incrementAndGet() >= activity.settings.config.captureCount) {
						if(requestJoinConfirm()) buttonBinding.captureSendText.setVisibility(View.GONE);
					}
				}), activity.settings.config.captureInterval * i);
			}
		});

		// init theme.
		ThemeManager theme = ThemeManager.getInstance();
		layout.videoParentLayout.setBackgroundColor(theme.getColor(ColorRole.POPUP_TITLE_BACK));

		// init local video theme
		localBinding.videoCover.setBackgroundColor(theme.getColor(ColorRole.MODE_BACK));
		localBinding.packetDropImage.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_video_drop));

		// init remote video theme
		remoteBinding.videoCover.setBackgroundColor(theme.getColor(ColorRole.MODE_BACK));
		remoteBinding.packetDropImage.setBackground(ThemeManager.getDrawable(ImageKey.etc_video_video_drop));

		// init buttons theme
		buttonBinding.getRoot().setBackgroundColor(theme.getColor(ColorRole.MODE_BOTTOM_BACK));
		// These casts need shape (GradientDrawable) backgrounds in the layout; any other drawable
		// throws ClassCastException.
		GradientDrawable dr1 = (GradientDrawable) buttonBinding.joinConfirmRequestText.getBackground(); dr1.setColor(theme.getColor(ColorRole.POPUP_CONFIRM_ACCEPT_BTN_BACK));
		GradientDrawable dr2 = (GradientDrawable) buttonBinding.rejectText.getBackground(); dr2.setColor(theme.getColor(ColorRole.POPUP_CONFIRM_REJECT_BTN_BACK));
		GradientDrawable dr3 = (GradientDrawable) buttonBinding.acceptText.getBackground(); dr3.setColor(theme.getColor(ColorRole.POPUP_CONFIRM_ACCEPT_BTN_BACK));
		GradientDrawable dr4 = (GradientDrawable) buttonBinding.aiText.getBackground(); dr4.setColor(theme.getColor(ColorRole.POPUP_CONFIRM_REJECT_BTN_BACK));

		buttonBinding.rejectText.setTextColor(theme.getColor(ColorRole.POPUP_CONFIRM_REJECT_BTN_TEXT));
		buttonBinding.acceptText.setTextColor(theme.getColor(ColorRole.POPUP_CONFIRM_ACCEPT_BTN_TEXT));
		buttonBinding.captureSendText.setTextColor(theme.getColor(ColorRole.POPUP_CONFIRM_ACCEPT_BTN_TEXT));

		Drawable drawableNormal = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_cam.getNormalName());
		Drawable drawableChecked = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_cam.getCheckedName());
		ThemeManager.setImageStateDrawable(buttonBinding.camImage, drawableChecked, drawableNormal, drawableNormal, drawableNormal, drawableChecked);

		drawableNormal = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_mic.getNormalName());
		drawableChecked = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_mic.getCheckedName());
		ThemeManager.setImageStateDrawable(buttonBinding.micImage, drawableChecked, drawableNormal, drawableNormal, drawableNormal, drawableChecked);

		drawableNormal = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_speaker.getNormalName());
		drawableChecked = ThemeManager.getDrawableByName(ImageKey.menu_bottom_device_speaker.getCheckedName());
		ThemeManager.setImageStateDrawable(buttonBinding.spkImage, drawableChecked, drawableNormal, drawableNormal, drawableNormal, drawableChecked);
	}
}
