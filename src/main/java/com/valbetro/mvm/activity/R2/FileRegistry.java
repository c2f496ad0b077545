/*
 * Indexes FileItems by masked file id in allFiles and, by type, in per-type maps that are mostly
 * keyed by display order. addFile fills these maps. getImage resolves an id through allFiles and
 * loads the bitmap at its path. createFileItem builds avatar entries that still have to be passed
 * to addFile.
 */
package com.valbetro.mvm.activity.R2;

import android.graphics.Bitmap;
import android.util.LongSparseArray;

import app.core.AppConfig;
import app.media.ImageUtils;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class FileRegistry
{
    private A300_ConfRoomActivity activity;

    // The file types are the conference library's ETC_FILE_* values (MvLibManager).
    public FileItem chatFilter;     // 1: prohibited words

    public LongSparseArray<FileItem> allFiles = new LongSparseArray<>();
    public LongSparseArray<FileItem> backgroundImages = new LongSparseArray<>(); // 2
    public LongSparseArray<FileItem> stickers = new LongSparseArray<>();         // 3
    public LongSparseArray<FileItem> type4Files = new LongSparseArray<>();       // 4: stamps
    public LongSparseArray<FileItem> type5Files = new LongSparseArray<>();       // 5: sound effects
    public LongSparseArray<FileItem> emoticons = new LongSparseArray<>();        // 6: chat emoticons
    public LongSparseArray<FileItem> avatars = new LongSparseArray<>();          // 7
    public LongSparseArray<FileItem> type10Files = new LongSparseArray<>();      // 10: video substitutes
    public LongSparseArray<FileItem> tutorialFiles = new LongSparseArray<>();    // 12
    public LongSparseArray<FileItem> customAvatars = new LongSparseArray<>();    // avatars uploaded here
    public LongSparseArray<FileItem> type14Files = new LongSparseArray<>();      // stickers uploaded here

    public boolean loaded;

    /**
     * Callers set it; isComplete requires an exact match with it.
     */
    public int expectedCount = 0;

    public FileRegistry(A300_ConfRoomActivity activity){
        this.activity = activity;
    }

    public void addFile(FileItem item)
    {
        // An existing entry with the same masked id is replaced.
        allFiles.put(item.getFileId(), item);

        // Types without a case below appear only in allFiles.
        switch (item.type)
        {
            case 1:
                chatFilter = item;
                break;

            case 2:
                // Keyed by order, so of two files of one type with the same order only the later
                // one stays.
                backgroundImages.put(item.order, item);
                break;

            case 3:
                stickers.put(item.order, item);
                break;

            case 4:
                type4Files.put(item.order, item);
                break;

            case 5:
                type5Files.put(item.order, item);
                break;

            case 6:
                emoticons.put(item.order, item);
                break;

            case 7:
                avatars.put(item.order, item);
                break;

            case 10:
                // Type 10 is keyed by file id rather than by order.
                type10Files.put(item.getFileId(), item);
                break;

            case 12:
                tutorialFiles.put(item.order, item);
                break;

        }
    }

    public Bitmap getImage(long fileId)
    {
        // fileId must already be masked; a raw negative id never matches.
        FileItem item = allFiles.get(fileId);
        if (item == null)
            return null;

        String path = item.path;

        return ImageUtils.loadBitmap(path);
    }

    public static boolean isSpecialId(long fileId) {
        // True when bit 31 of the low 32 bits is set, so 0x80000001 gives true and 0x7FFFFFFF
        // gives false.
        return ((fileId & 0xFFFFFFFFL) >>> 31) == 1;
    }

    /**
     * Completion compares the number of registered files against expectedCount.
     */
    public boolean isComplete() {
        // Reads the registry held by the activity's pageManager, so pageManager must be set. Any
        // count above or below expectedCount gives false.
        return activity.pageManager.allFiles.size() == expectedCount;
    }

    /**
     * Builds a type 7 item whose name is its id and whose path is sessionKey followed by the id.
     * It is not registered until passed to addFile.
     */
    public FileItem createFileItem(long fileId,int order,String title){
        FileItem item = new FileItem();
        item.setFileId(fileId);
        item.order = order;
        item.type = 7;
        item.orgFileName = String.valueOf(fileId);
        item.path = AppConfig.sessionKey + fileId;
        item.title = title;

        return item;
    }
}
