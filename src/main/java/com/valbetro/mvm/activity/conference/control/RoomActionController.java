/*
 * Carries out in-room actions for the conference activity: sending log files, capturing a video
 * frame or popup image and uploading it, starting and stopping screen sharing, sending extended
 * commands and messages, saving the chat for upload, and switching the avatar and sticker. Most of
 * the work goes through the mvLib field from BoardComponentBase and the activity's managers.
 * Uploads go through ApiClient, and their callbacks delete the temporary file once the server
 * answers or the call fails. Each method that writes a temporary file creates the directory named
 * by AppConfig.password first if it is missing.
 */
package com.valbetro.mvm.activity.conference.control;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.theme.Logger;
import app.logging.AppLogger;
import app.core.AppConfig;
import c.d.b.callback.IndexedCallback;
import app.conf.user.ConfUser;

import com.valbetro.mvlib.model.MvLibBodaMessage;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.chat.ChatMessage;
import com.valbetro.mvm.activity.R2.webopt.BoardSettings;
import com.valbetro.mvm.net.ApiClient;
import com.valbetro.mvm.net.model.UploadRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.bodanote.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomActionController extends BoardComponentBase {
    public RoomActionController(A300_ConfRoomActivity activity) {
        super(activity);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 로그 전송
    // ═══════════════════════════════════════════════════════════════════════════

    private void sendAllLogFiles() {
        // listFiles returns null when the path in AppConfig.accessCode is not a readable
        // directory; an empty array is then sent below.
        File[] files = new File(AppConfig.accessCode).listFiles();
        List<String> fileList = new ArrayList<>();
        if (files != null) {
            Logger.d("SHMV", "SHLOG getLogFilesAll : FileCount = " + files.length);
            for (File file : files) {
                fileList.add(file.getAbsolutePath());
            }
        } else {
            Logger.d("SHMV", "SHLOG getLogFilesAll : No Files");
        }

        // 경로 이름 순서대로 배치
        String[] pathNames = new String[fileList.size()];
        // Each path's slot is the number of paths that sort before it, which gives ascending
        // order. Slots stay distinct because files listed from one directory have distinct paths.
        // Example: [b, a, c] puts a at 0, b at 1 and c at 2.
        for (int i = 0; i < fileList.size(); i++) {
            int rank = 0;
            for (int j = 0; j < fileList.size(); j++) {
                if (i != j && fileList.get(j).compareTo(fileList.get(i)) < 0) {
                    rank++;
                }
            }
            pathNames[rank] = fileList.get(i);
        }
        mvLib.sendLogFile(pathNames, false);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 본인 캡처 + 업로드
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * 본인 영상 화면 캡처 → 파일 업로드 → 콜백
     * fileType: 1
     */
    public void captureJoinConfirmVideo(IndexedCallback<String> callback) {
        // Channel 0 is read from the mixer when there is no own user yet.
        int ch = (activity.getMyUser() == null) ? 0 : activity.getMyUser().getGroupChannel();
        File fileDir = new File(AppConfig.password);
        if (!fileDir.exists()) fileDir.mkdirs();

        Date now = new Date();
        // The formatted timestamp goes to the server as the registration date, while the
        // millisecond value makes the local file name distinct.
        String today = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        String localPath = AppConfig.password + now.getTime() + "_confJoinConfirmVideoCapture.jpeg";
        File file = new File(localPath);
        if (file.exists()) file.delete();

        // 앞 12바이트: 너비, 높이, 데이터 길이 (little-endian int), 이후 NV21 데이터
        byte[] imageData = mvLib.getRtpManager().getMixerUnitDataFromCH(ch);
        // Each field is a little-endian int. The low three bytes are masked to unsigned and the
        // top byte keeps its sign. Example: bytes 80 02 00 00 give 0x0280 = 640.
        int width = (imageData[3] << 24) + ((imageData[2] & 0xFF) << 16)
                + ((imageData[1] & 0xFF) << 8) + ((imageData[0] & 0xFF));
        int height = (imageData[7] << 24) + ((imageData[6] & 0xFF) << 16)
                + ((imageData[5] & 0xFF) << 8) + ((imageData[4] & 0xFF));
        int size = (imageData[11] << 24) + ((imageData[10] & 0xFF) << 16)
                + ((imageData[9] & 0xFF) << 8) + ((imageData[8] & 0xFF));

        // Only size bytes after the 12-byte header are copied; an array shorter than 12 + size
        // makes arraycopy throw outside the try below.
        byte[] resData = new byte[size];
        System.arraycopy(imageData, 12, resData, 0, size);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole width-by-height NV21 frame is encoded as JPEG at quality 90.
            YuvImage yuvImage = new YuvImage(resData, ImageFormat.NV21, width, height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        } catch (IOException e) {
            AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture", e);
        } catch (Exception e) {
            AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture", e);
        }

        // File type 1 marks this upload. The callback receives 200 and an empty string for a
        // successful HTTP response, and 500 for an unsuccessful one or a failed call. The local
        // file is deleted in both callbacks.
        ApiClient.getInstance().uploadFile(activity, file, 1, today, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                callback.apply(response.isSuccessful() ? 200 : 500, "");
                if (file.exists()) file.delete();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.apply(500, "");
                AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture api failed",
                        new Exception(t));
                if (file.exists()) file.delete();
            }
        });
    }

    /**
     * 대상 사용자 화면 캡처 + 업로드 → Handler로 결과 전달
     * fileType: 4
     */
    public void captureAndUploadTarget(ConfUser target, Handler handler) {
        // Nothing is captured unless the capture popup is on screen, and in that case the handler
        // gets no message.
        if (!activity.ui.capturePopup.isShowing()) return;

        File fileDir = new File(AppConfig.password);
        if (!fileDir.exists()) fileDir.mkdirs();

        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        String localPath = AppConfig.password + now.getTime() + "jpeg";
        File file = new File(localPath);
        if (file.exists()) file.delete();

        UploadRequest uploadRequest = new UploadRequest();
        // An empty company code is skipped, as in ConfRoomSession; parseInt throws when it is not
        // numeric.
        String companyCode = activity.webParams.getCompanyCode();
        if (companyCode != null && !companyCode.isEmpty()) {
            uploadRequest.setCompanyCode(Integer.parseInt(companyCode));
        }
        uploadRequest.setRoomCode(activity.webParams.getRoomCode());
        uploadRequest.setUserId(target.getUserId());
        uploadRequest.setRegDate(today);
        uploadRequest.setFileType(4);

        // The picture is the first child of the capture popup's image container, which no layout
        // or class has (README: pieces left out), so it is not read here and nothing is uploaded.
        ImageView screen = null;
        BitmapDrawable bp = (screen != null) ? (BitmapDrawable) screen.getDrawable() : null;
        Bitmap map = (bp != null) ? bp.getBitmap() : null;

        // Without a bitmap the method logs and returns, so no file is written, nothing is uploaded
        // and the handler gets no message.
        if (map == null) {
            AppLogger.logErrorMessage("doConfJoinConfirmVideoCapture_target bitmap null");
            return;
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            map.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture_target", e);
        } catch (Exception e) {
            AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture_target", e);
        }

        // The upload call is made from a new thread; UploadCallback posts the outcome to the
        // handler and deletes the file.
        new Thread(() -> ApiClient.getInstance().uploadFile(activity, file, 4, today,
                new UploadCallback(this, file, handler))).start();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 화면 공유
    // ═══════════════════════════════════════════════════════════════════════════

    public void startShare(int actionType) {
        // The flag is set before any share starts, whatever the action type.
        activity.isSharing = true;
        // Type 1 shares the board's canvas parent view and type 3 shares the web view's parent.
        // Any other type starts no share but still sets the flag and sends the notice below.
        switch (actionType) {
            case 1:
                activity.mvLib.etcShareStart(
                        room.boardPanel.rootView.findViewById(R.id.canvas_board_parent), 1);
                break;
            case 3:
                mvLib.etcShareStart((View) room.screenPanel.webView.getParent(), 3);
                break;
        }
        // The room's other users hear of the share (extended command 403).
        activity.chatManager.sendShareBfcp(true, activity.getMyUser().getUserIndex());
    }

    /** The presider leaves: the under-guide text set for the room is cleared. */
    public void clearUnderGuide() {
        BoardSettings bs = activity.settings.boardSettings;
        bs.underGuideEnabled = false;
        bs.underGuideText = "";
    }

    public void stopShare() {
        // Reverses startShare in the same order: the flag is cleared, the library share is
        // stopped, then the others are told with false.
        activity.isSharing = false;
        mvLib.etcShareStop();
        activity.chatManager.sendShareBfcp(false, activity.getMyUser().getUserIndex());
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 기타 제어
    // ═══════════════════════════════════════════════════════════════════════════

    public void sendLogs() {
        // Public entry that sends every file in the log directory in path order.
        sendAllLogFiles();
    }

    public void sendExtendCommand(ConfUser user) {
        MvLibExtendMsg msg = new MvLibExtendMsg();
        // The receiver field carries the target user's index and the sender field carries the own
        // index; cast type 0 and command 502 are passed as they stand.
        msg.mCastType = 0;
        msg.mRecvType = user.getUserIndex();
        msg.mSendUserIndex = activity.getMyUser().getUserIndex();
        msg.mExtCMD = 502;
        mvLib.sendCmdExtend(msg);
    }

    public void sendBodaMessage(int msgType, String content, int targetUserIndex) {
        int[] targetUserArr = new int[]{targetUserIndex};

        // Without an own user nothing is sent and no error is raised.
        if (activity.getMyUser() != null) {
            MvLibBodaMessage bodaMessageObj = new MvLibBodaMessage();
            bodaMessageObj.mSenderUserIndex = activity.getMyUser().getUserIndex();
            bodaMessageObj.mMsgType = msgType;
            bodaMessageObj.mLangType = 0;

            // Text goes out as UTF-16LE, two bytes per basic-plane character; "hi" becomes 68 00
            // 69 00.
            byte[] messageDataBytes = content.getBytes(StandardCharsets.UTF_16LE);
            mvLib.sendExtBodaMessage(bodaMessageObj, messageDataBytes, targetUserArr);
        }
    }

    public void saveRoomChatLog() {
        List<ChatMessage> listTxtBuff = activity.popupManager.chatMessages;

        // An absent or empty chat list only logs a warning; no file is made or uploaded.
        if (listTxtBuff == null || listTxtBuff.isEmpty()) {
            AppLogger.logWarning("ROOM_CHAT_AUTO_SAVE, 채팅 내용이 없어 전송하지 않습니다.");
            return;
        }

        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        // The file name is the timestamp alone, so two saves in the same second use one path; the
        // delete below clears any leftover file.
        String localPath = AppConfig.password + today;
        File fileDir = new File(AppConfig.password);
        if (!fileDir.exists()) fileDir.mkdirs();

        File file = new File(localPath);
        if (file.exists()) file.delete();

        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file), StandardCharsets.UTF_8.name()))) {
            for (ChatMessage chatMsg : listTxtBuff) {
                StringBuilder strBuilderMsg = new StringBuilder();
                // A message with no user name is written under the own name from the web
                // parameters.
                String userName = (chatMsg.userName == null)
                        ? activity.webParams.getUserName()
                        : chatMsg.userName;

                if (chatMsg.time != null) {
                    strBuilderMsg.append("[ ");
                    strBuilderMsg.append(chatMsg.time);
                    strBuilderMsg.append(" ]");
                }

                // Each line reads like "[ 10:15 ]userA > hello" followed by the platform line
                // separator; the bracketed time is left out when time is null.
                strBuilderMsg.append(userName)
                        .append(" > ")
                        .append(chatMsg.text)
                        .append(System.getProperty("line.separator"));

                writer.write(strBuilderMsg.toString());
                // Flushing after each message keeps every finished line in the file even if a
                // later write throws.
                writer.flush();
            }
        } catch (IOException e) {
            AppLogger.logErrorWithException("sendRoomChatAutoSave", e);
        } catch (Exception e) {
            AppLogger.logErrorWithException("sendRoomChatAutoSave", e);
        }

        // File type 3 marks this upload. The file is deleted whether the server answers or the
        // call fails, and the result is not passed on.
        ApiClient.getInstance().uploadFile(activity, file, 3, today, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (file.exists()) file.delete();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                AppLogger.logErrorWithException("sendRoomChatAutoSave api failed",
                        new Exception(t));
                if (file.exists()) file.delete();
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 아바타 / 스티커
    // ═══════════════════════════════════════════════════════════════════════════

    public void setAvatar(FileItem fileItem) {
        // A FileItem turns the avatar on with its file id, and null turns it off with id 0. The
        // own user, the language manager and the library each get the same state.
        boolean newState = fileItem != null;
        if (newState) {
            activity.getMyUser().setAvatarOn(true);
            activity.getMyUser().setAvatarFileId(fileItem.getFileId());
            langManager.avatarState = 1;
            langManager.setAvatarFileId(fileItem.getFileId());
            activity.mvLib.sendAvatarOn(true);
            // User option 16512 carries the avatar file id, or 0 when the avatar is off.
            activity.mvLib.sendUserOption(activity.getMyUser().getUserIndex(), 16512, fileItem.getFileId());
        } else {
            activity.getMyUser().setAvatarOn(false);
            activity.getMyUser().setAvatarFileId(0);
            langManager.avatarState = 0;
            langManager.setAvatarFileId(0);
            activity.mvLib.sendAvatarOn(false);
            activity.mvLib.sendUserOption(activity.getMyUser().getUserIndex(), 16512, 0L);
        }

        // Settings are saved after either branch, so the stored state matches what was sent.
        langManager.saveHideSettings();

        // Menu button 121 shows as selected while the avatar is on; the null check covers a menu
        // without that button.
        ViewGroup bottomMenuSticker = activity.ui.secondaryMenu.customMenu.buttonViews.get(121);
        if (bottomMenuSticker != null) bottomMenuSticker.setSelected(newState);
    }

    public void setSticker(FileItem fileItem) {
        boolean newState = fileItem != null;
        if (newState) {
            BoardSettings bdSettings = activity.settings.boardSettings;
            // The sticker's position comes from the saved board settings.
            int x = bdSettings.stickerX;
            int y = bdSettings.stickerY;

            String path = fileItem.path;
            // The file id is kept as the sticker page index; 0 is stored when the sticker is off.
            langManager.stickerPageIndex = (int) fileItem.getFileId();
            activity.mvLib.getRtpManager().startSticker(path, x, y);
        } else {
            langManager.stickerPageIndex = 0;
            activity.mvLib.getRtpManager().stopSticker();
        }

        langManager.saveHideSettings();

        // Button 122 reflects the sticker state in the same way button 121 does for the avatar.
        ViewGroup bottomMenuSticker = activity.ui.secondaryMenu.customMenu.buttonViews.get(122);
        if (bottomMenuSticker != null) bottomMenuSticker.setSelected(newState);
    }
}
