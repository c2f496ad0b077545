/*
 * Static helpers that turn picker and camera results into conference-room actions on an
 * A300_ConfRoomActivity. They build the pick, capture and document intents, and when a result
 * comes back they resolve its URI to a path and hand the file to the activity's media-share,
 * image-upload, document-conversion or file-transfer paths. docMimeTypes serves both sides of the
 * document flow: it filters the picker in createDocumentPickIntent and accepts the chosen
 * extension in sendDocumentFile. Image flows decode the file, rotate or downscale it where needed
 * and write a JPEG before calling the activity's upload methods. Media-share flows stop another
 * user's running share and start their own 1000 ms later on the activity's callbackHandler.
 */
package com.valbetro.mvm.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.core.content.FileProvider;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.media.ImageUtils;
import app.media.ShmvUtil;
import app.media.FileTransmitController;
import app.media.UriPathResolver;
import app.logging.AppLogger;
import app.model.FileInfo;
import app.model.VideoQuality;
import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.BaseLobbyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.bodanote.R;

public class FilePathUtils {
    /**
     * Extension-to-MIME tables by document category, keyed 0 to 5 (presentation, word,
     * spreadsheet, pdf, hwp, text) and filled once by the static block. The key doubles as the
     * position in the type-code list read by createDocumentPickIntent. No extension appears in two
     * tables, so a lookup across all of them matches at most one entry.
     */
    public static final SparseArray<Map<String, String>> docMimeTypes = new SparseArray<>();

    static {
        Map<String, String> pptTypes = new HashMap<>();
        pptTypes.put("ppt", "application/vnd.ms-powerpoint");
        pptTypes.put("pot", "application/vnd.ms-powerpoint");
        pptTypes.put("pps", "application/vnd.ms-powerpoint");
        pptTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        pptTypes.put("pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        pptTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        docMimeTypes.put(0, pptTypes);

        Map<String, String> wordTypes = new HashMap<>();
        wordTypes.put("doc", "application/msword");
        wordTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        wordTypes.put("docm", "application/vnd.ms-word.document.macroEnabled.12");
        docMimeTypes.put(1, wordTypes);

        Map<String, String> xlsTypes = new HashMap<>();
        xlsTypes.put("xls", "application/vnd.ms-excel");
        xlsTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        xlsTypes.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
        docMimeTypes.put(2, xlsTypes);

        Map<String, String> pdfTypes = new HashMap<>();
        pdfTypes.put("pdf", "application/pdf");
        docMimeTypes.put(3, pdfTypes);

        Map<String, String> hwpTypes = new HashMap<>();
        hwpTypes.put("hwp", "application/x-hwp");
        docMimeTypes.put(4, hwpTypes);

        Map<String, String> txtTypes = new HashMap<>();
        txtTypes.put("txt", "text/plain");
        txtTypes.put("bat", "application/bat");
        txtTypes.put("ini", "text/plain");
        txtTypes.put("h", "text/plain");
        txtTypes.put("cpp", "text/plain");
        docMimeTypes.put(5, txtTypes);
    }


    /**
     * Queries the content URI for its _data column and starts a media share of that local path;
     * non-content schemes and an empty cursor do nothing. The start runs 1000 ms later on
     * callbackHandler. On success it records mediaPath, shows the name and deselects the media
     * button; otherwise it shows the not-supported alert.
     */
    public static void shareContentFromUri(A300_ConfRoomActivity context, Intent i) {
        if (context.getMyUser() == null) return;

        Uri uri = i.getData();

        String scheme = uri.getScheme().toString();

        if (scheme.compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            String file_path = "";
            String fileName = "";

            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The column holds a filesystem path, and parsing it as a Uri lets
                // getLastPathSegment give the name and getPath the path, e.g.
                // "/sdcard/Movies/a.mp4" gives "a.mp4" and the same path.
                Uri filePath = Uri.parse(cursor.getString(column_index));
                fileName = filePath.getLastPathSegment().toString();
                file_path = filePath.getPath();

                String[] fileNames = fileName.split("\\.");
                String fileExtension = fileNames[fileNames.length - 1].toLowerCase();

                // When mediaShareState is 2 and the running share's userIndex differs from the
                // local user's, that share is stopped before this one is started.
                if(context.mediaShareState == 2 &&
                    ( context.mediaShareInfo.userIndex != context.getMyUser().getUserIndex())){
                    context.mvLib.mediaShareStop();

                }

                // Quality is read before the delay, so the fps and kbps strings parsed inside the
                // callback reflect the layout mode at pick time.
                VideoQuality currentQuality = context.ui.qualitySelector.getQualityItem(context.layoutMode);

                String finalFileName = fileName;

                String finalFile_path = file_path;

                // The start is deferred 1000 ms whether or not a share was stopped above, and on
                // success the button is left deselected, unlike shareVideoFromUri, which selects
                // it.
                context.callbackHandler.postDelayed(() -> {

                    // 미디어 쉐어 입력
                    if (context.mvLib.mediaShareStart(finalFile_path, Integer.parseInt(currentQuality.fps), Integer.parseInt(currentQuality.kbps), 50, context.mediaRepeat)) {
                        Logger.debug("File Name :", finalFileName + "file_path : " + finalFile_path);

                        context.mediaPath = finalFile_path;
                        context.ui.fileNameText.setText(finalFileName);

                        //재생/중지 버튼
                        context.ui.mediaButton.setSelected(false);

                    }else{
                        context.showAlert(context.getString(R.string.LANG_MSG_NOT_SUPPORTED_FORMAT));
                    }
                }, 1000);


            }
        }

    }

    /**
     * Passes the same path as both arguments of uploadRotatedImage, whereas sendImageFile may pass
     * a re-encoded copy as the first.
     */
    public static void sendFilePath(A300_ConfRoomActivity context, String path, boolean isTransfer) {

        context.uploadRotatedImage(path, path, isTransfer);

    }

    /**
     * Decodes the picked image, applies its EXIF rotation, resizes it with limit 640, saves it as
     * JPEG and uploads it through imageSender. It needs a local user, and cloud-storage URIs are
     * loaded through loadBitmap instead of from a file.
     */
    public static void sendRotatedImage(A300_ConfRoomActivity context, Intent i) {
        if (context.getMyUser() == null) return;
        String fileName = AppConfig.department;

        //이미지 사진의 절대경로를가져옴
        String file_path = UriPathResolver.resolvePath(context, i.getData());
        boolean isCloudFile = BaseLobbyActivity.isCloudStorageUri(i.getData());
        Logger.debug("FilePathUtils", "File - : " + file_path);

        // A null path is accepted only for cloud-storage URIs, whose bitmap comes from loadBitmap
        // below.
        if (file_path == null && !isCloudFile) return;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the header to get the MIME type; it allocates no pixels. A
        // local image whose type cannot be read is dropped.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file_path, options);

        String mimeType = options.outMimeType;
        // A cloud file has no path, so its header decode leaves mimeType null; the isCloudFile
        // check keeps such files from being dropped here.
        if (mimeType == null && !isCloudFile) {
            AppLogger.logWarning("선택된 이미지의 mimeType이 null입니다.");
            return;
        }
        // Must be reset before the second decode, or decodeFile would again read only bounds and
        // return a null bitmap.
        options.inJustDecodeBounds = false;

        if (isCloudFile) {
            bitmap = BaseLobbyActivity.loadBitmap(context.getContentResolver(), i.getData());
        } else {
            bitmap = BitmapFactory.decodeFile(file_path, options);
        }

        if (bitmap == null) return;

        try {
            // Any failure while reading EXIF, such as a cloud file whose path is null, is logged,
            // and the bitmap goes on unrotated.
            ExifInterface exif = new ExifInterface(file_path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to degrees; flipped or transposed orientations
            // fall through to 0, so the createBitmap call below leaves the image unrotated.
            int degrees = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps width and height, e.g. a 4000x3000 source becomes
            // 3000x4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            Logger.logError(ShmvUtil.class.getName(), "getOriginRotatedImage", e);
        } catch (Exception e) {
            Logger.logError(ShmvUtil.class.getName(), "getOriginRotatedImage", e);
        }
        // Resizing happens even when the rotation step failed, using whatever bitmap was decoded.
        Bitmap scaleBitmap = ImageUtils.resizeBitmap(bitmap, 640);

        // 이미지 전송
        String filePath = fileName + "0";
        ImageUtils.saveBitmap(filePath, scaleBitmap, Bitmap.CompressFormat.JPEG);
        context.imageSender.uploadFile(7, filePath, "0", true);

    }

    /**
     * Classifies the picked document by extension. A PDF is converted by convertPdfAndUpload on a
     * new thread while the upload dialog shows, unless type code 3 equals 4. Any other extension
     * found in docMimeTypes goes to sendDocConvertFile, and anything unmatched raises the
     * not-supported alert.
     */
    public static void sendDocumentFile(A300_ConfRoomActivity context, Intent i) {
        if (i == null) return;

        String file_path = UriPathResolver.resolvePath(context, i.getData());
        Logger.debug("FilePathUtils", "File - : " + file_path);

        if (file_path == null) return;

        // The name is taken after the last "/" and the extension after the last ".", lowercased,
        // so "Report.PDF" gives "pdf"; a dotless name counts entirely as its extension.
        String[] split = file_path.split("/");
        String fileName = split[split.length - 1];
        String[] fileNames = fileName.split("\\.");
        String fileExtension = fileNames[fileNames.length - 1].toLowerCase();
        // Cut to at most 30 characters; the second call in the PDF branch leaves such a name
        // unchanged.
        fileName = shortenFileName(fileName);
        boolean uploadFileFailed = true;

        // PDF is converted and uploaded on a separate thread
        if (fileExtension.equals("pdf") && context.settings.config.typeCodes.get(3) != 4) {
            boolean pdfFailed = true;
            try {
                // The conversion runs on a new thread, so this method returns without waiting;
                // pdfFailed is cleared before the thread starts, so conversion errors never reach
                // the alert at the end.
                context.runOnUiThread(() -> showUploadDialog(context));
                fileName = shortenFileName(fileName);
                pdfFailed = false;
                synchronized (context) {
                    String finalFileName = fileName;
                    new Thread(() -> {
                        context.convertPdfAndUpload(file_path, finalFileName);
                    }).start();
                }
            } catch (NullPointerException e) {
                Logger.logError(FilePathUtils.class.getName(), "activityResultWithPDF", e);
            }
            uploadFileFailed = pdfFailed;
        } else { // other cases
            // The break leaves only the inner loop, but since extensions are unique across tables,
            // sendDocConvertFile runs at most once.
            for (int i1 = 0; i1 < docMimeTypes.size(); i1++) {
                Set<Map.Entry<String, String>> entrySet = docMimeTypes.valueAt(i1).entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (fileExtension.equals(entry.getKey())) {
                        context.mvLib.sendDocConvertFile(file_path, fileName);
                        uploadFileFailed = false;
                        break;
                    }
                }
            }
        }

        if (uploadFileFailed)
            context.showAlert(context.getString(R.string.LANG_MSG_NOT_SUPPORTED_FILE));
    }

    /**
     * Needs a data URI, a local user and a non-empty recipient list. sendTransFileStartInfo
     * registers the transfer and returns the file id, which keys the FileInfo stored in
     * recordFiles before fileStore shows it in the SEND direction. A cloud URI can reach it with a
     * null path.
     */
    public static void sendFileTransfer(A300_ConfRoomActivity context, Intent i, ArrayList<ConfUser> listSelectGroupUser) {

        if (i.getData() == null) return;

        if (context.getMyUser() == null) return;

        if (listSelectGroupUser == null) return;

        if (listSelectGroupUser.size() == 0) return;

        // The display name is resolved from the URI apart from the path, and it is the name given
        // to the server and to the record.
        String fileName = UriPathResolver.resolveDisplayName(context, i.getData());

        String file_path = UriPathResolver.resolvePath(context, i.getData());
        boolean isCloudFile = BaseLobbyActivity.isCloudStorageUri(i.getData());
        Logger.debug("FilePathUtils", "File - : " + file_path);

        if (file_path == null && !isCloudFile) return;

        // 첨부 파일 전송
        int userIndexList[] = new int[listSelectGroupUser.size()];

        for (int k = 0; k < listSelectGroupUser.size(); k++) {
            userIndexList[k] = listSelectGroupUser.get(k).getUserIndex();
        }

        // Transfile mvLib 서버에 보내는 단계
        long fileId = context.mvLib.sendTransFileStartInfo(file_path, fileName, userIndexList);

        FileInfo fileInfo = new FileInfo();
        fileInfo.fileID = fileId;
        fileInfo.uploadUserIndex = context.getMyUser().getUserIndex();
        fileInfo.orgFileName = fileName;
        fileInfo.path = file_path;

        context.mediaManager.recordFiles.put(fileInfo.fileID, fileInfo);
        context.mediaManager.fileStore.show(fileInfo, FileTransmitController.TransferDirection.SEND);

    }

    /**
     * A PNG or an image of unknown type is decoded, downscaled when above maxPixels and written as
     * JPEG to a new file; other types are sent unchanged. Both the upload path and the original
     * path go to uploadRotatedImage.
     */
    public static void sendImageFile(A300_ConfRoomActivity context, Intent i) {
        if (i == null) return;

        //이미지 사진의 절대경로를 가져옴
        String file_path = UriPathResolver.resolvePath(context, i.getData());
        boolean isCloudFile = BaseLobbyActivity.isCloudStorageUri(i.getData());

        Logger.debug("FilePathUtils", "File - : " + file_path);

        if (file_path == null && !isCloudFile) return;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decoding the header from a null path leaves outMimeType null, so a cloud image always
        // takes the re-encode branch through loadBitmap.
        BitmapFactory.decodeFile(file_path, options);

        String mimeType = options.outMimeType;
        String filePath;

        // Only PNG or an unknown type is re-encoded as JPEG
        if (mimeType == null || !mimeType.equals("image/gif") && !mimeType.equals("image/jpeg") && !mimeType.equals("image/jpg") && !mimeType.equals("image/bmp") && mimeType.equals("image/png")) {
            options.inJustDecodeBounds = false;

            Bitmap bitmap;
            if (isCloudFile) {
                bitmap = BaseLobbyActivity.loadBitmap(context.getContentResolver(), i.getData());
            } else {
                bitmap = BitmapFactory.decodeFile(file_path, options);
            }

            if(bitmap == null) return;

            // The pixel count is compared with maxPixels; when it is over, the edge limit is the
            // rounded square root, e.g. maxPixels 2,073,600 gives 1440.
            int imgSize = bitmap.getWidth() * bitmap.getHeight();
            int maxPixels = context.settings.config.maxPixels;

            if (imgSize > maxPixels) {
                int edgeLimit = (int) Math.round(Math.sqrt(maxPixels));
                bitmap = ImageUtils.resizeBitmap(bitmap, edgeLimit);
            }

            // The path is AppConfig.password followed by the current milliseconds, so each call
            // writes a new file. A failed write is logged and the path is still handed to the
            // upload.
            filePath = AppConfig.password + System.currentTimeMillis();
            File file = new File(filePath);
            FileOutputStream fos = null;

            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (IOException e) {
                Logger.logError(FilePathUtils.class.getName(), "activityResultWithImage", e);
            } finally {
                ShmvUtil.closeOutputStream(fos);
            }
        } else {
            // GIF, JPEG and BMP images upload from their original path.
            filePath = file_path;
        }

        context.uploadRotatedImage(filePath, file_path, false);
    }

    /**
     * Works like shareContentFromUri but accepts only mp4. It starts at once when nothing was
     * stopped, and through a 1000 ms delayed startMediaShare only after another user's share was
     * stopped; on success it selects the media button.
     */
    public static void shareVideoFromUri(A300_ConfRoomActivity context, Intent data) {
        if (context.getMyUser() == null) return;

        Uri uri = data.getData();

        String scheme = uri.getScheme().toString();

        if (scheme.compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            String file_path = "";
            String fileName = "";

            if (cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                Uri filePath = Uri.parse(cursor.getString(column_index));
                fileName = filePath.getLastPathSegment().toString();
                file_path = filePath.getPath();

                // 확장자명 추출
                String[] fileNames = fileName.split("\\.");
                //확장자
                String fileExtension = fileNames[fileNames.length - 1].toLowerCase();

                // The extension is compared after lowercasing, so "clip.MP4" passes; any other
                // extension raises an alert and leaves the current share alone.
                if(fileExtension.equals("mp4")) {

                    Logger.debug("File Name :", fileName + "file_path : " + file_path);

                    VideoQuality currentQuality = context.ui.qualitySelector.getQualityItem(context.layoutMode);
                    // 기존 재생 중인것 stop
                    if(context.mediaShareState == 2 &&
                        ( context.mediaShareInfo.userIndex != context.getMyUser().getUserIndex())){
                        context.mvLib.mediaShareStop();

                        String finalFile_path = file_path;
                        VideoQuality finalCurrentQuality = currentQuality;
                        String finalFileName = fileName;
                        context.callbackHandler.postDelayed(() -> { startMediaShare(context, finalFile_path, finalCurrentQuality, finalFileName); }, 1000);

                    }else {
                        // 미디어 쉐어 입력
                        if (context.mvLib.mediaShareStart(file_path, Integer.parseInt(currentQuality.fps), Integer.parseInt(currentQuality.kbps), 50, context.mediaRepeat)) {
                            context.mediaPath = file_path;
                            context.ui.fileNameText.setText(fileName);
                            //재생/중지 버튼
                            context.ui.mediaButton.setSelected(true);
                        }else{
                            context.showAlert(context.getString(R.string.LANG_MSG_NOT_SUPPORTED_FORMAT));
                        }
                    }
                }else{
                    context.showAlert(context.getString(R.string.LANG_MSG_VIDEO_EXTENSION));
                }
            }

        }
    }

    /**
     * Picker over the external audio MediaStore collection.
     */
    public static Intent createAudioPickIntent() {
        Intent audio = new Intent(Intent.ACTION_PICK);
        audio.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        return audio;
    }

    /**
     * The camera writes its full-size image to the given file through a FileProvider content URI
     * under AppConfig.fileProviderAuthority; getUriForFile throws IllegalArgumentException when
     * the file lies outside that provider's configured paths.
     */
    public static Intent createCameraIntent(Context context, String fileName) {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(fileName);
        Uri uri = FileProvider.getUriForFile(context, AppConfig.fileProviderAuthority, file);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return cameraIntent;
    }

    public static Intent createDocumentPickIntent(List<Integer> arr) {

        Intent intentContainer = new Intent();
        intentContainer.setAction(Intent.ACTION_OPEN_DOCUMENT);

        Uri startDir = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload");

        intentContainer.setType("*/*");

        List<String> accumulateStringList = new LinkedList<>();
        for(int i = 0; i < arr.size(); i++) {
            if(arr.get(i) == 4 || i == 3) {
                Set<Map.Entry<String, String>> entrySet = FilePathUtils.docMimeTypes.get(i).entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    accumulateStringList.add(entry.getValue());
                }
            }
        }

        intentContainer.putExtra(Intent.EXTRA_MIME_TYPES, accumulateStringList.toArray(new String[0]));
        intentContainer.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intentContainer.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
        // DocumentsContract.EXTRA_INITIAL_URI exists from API 26, so the Download starting folder
        // is set only there.
        if (Build.VERSION.SDK_INT >= 26){
            intentContainer.putExtra(DocumentsContract.EXTRA_INITIAL_URI, startDir);
            intentContainer.putExtra("android.content.extra.SHOW_ADVANCED", true);
        }
        return intentContainer;
    }

    /**
     * Same picker setup as createDocumentPickIntent but without EXTRA_MIME_TYPES, so any file type
     * can be chosen.
     */
    public static Intent createAllFilesIntent(){

        Intent intentContainer = new Intent();
        intentContainer.setAction(Intent.ACTION_OPEN_DOCUMENT);

        Uri startDir = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload");

        intentContainer.setType("*/*");

        intentContainer.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intentContainer.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
        if (Build.VERSION.SDK_INT >= 26) {
            intentContainer.putExtra(DocumentsContract.EXTRA_INITIAL_URI, startDir);
            intentContainer.putExtra("android.content.extra.SHOW_ADVANCED", true);
        }
        return intentContainer;
    }

    /**
     * Filters by MIME type rather than by a MediaStore URI, unlike the audio and video pickers.
     */
    public static Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public static Intent createVideoPickIntent() {
        Intent video = new Intent(Intent.ACTION_PICK);
        video.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return video;
    }

    /**
     * Sets the message and FILES scope before showing; sendDocumentFile calls it through
     * runOnUiThread.
     */
    static void showUploadDialog(A300_ConfRoomActivity context) {
        context.ui.upDownDialog.messageText.setText(context.getString(R.string.LANG_MSG_UPLOAD_FILE));
        context.ui.upDownDialog.setScope(UpDownDialog.FileScope.FILES);
        context.ui.upDownDialog.show();
    }

    /**
     * Start used by the delayed path of shareVideoFromUri; fps and kbps are parsed with
     * Integer.parseInt, so non-numeric quality strings throw NumberFormatException.
     */
    static void startMediaShare(A300_ConfRoomActivity context, String finalFile_path, VideoQuality finalCurrentQuality, String finalFileName){
        if (context.mvLib.mediaShareStart(finalFile_path, Integer.parseInt(finalCurrentQuality.fps), Integer.parseInt(finalCurrentQuality.kbps), 50, context.mediaRepeat)) {
            context.mediaPath = finalFile_path;
            context.ui.fileNameText.setText(finalFileName);
            //재생/중지 버튼
            context.ui.mediaButton.setSelected(true);

        }else{
            context.showAlert(context.getString(R.string.LANG_MSG_NOT_SUPPORTED_FORMAT));
        }
    }

    /**
     * Caps a name at 30 characters while keeping its extension:
     * "quarterly_financial_report_final_version.pdf" (44 characters) keeps its first 26 characters
     * and adds ".pdf", giving 30. Names of 30 or fewer come back unchanged, so a second call
     * changes nothing.
     */
    public static String shortenFileName(String input) {
        String[] fileNames = input.split("\\.");
        // With no dot in the name the whole name counts as the extension, so a long dotless name
        // is cut to its first 30 characters.
        String fileExtension = fileNames[fileNames.length - 1].toLowerCase();
        if (input.length() > 30) {
            if (fileExtension.length() + 1 > 30) {
                input = input.substring(0, 30);
            } else {
                input = input.substring(0, 30 - fileExtension.length()-1);
                input = input + "." + fileExtension;
            }
        }
        return input;
    }

}
