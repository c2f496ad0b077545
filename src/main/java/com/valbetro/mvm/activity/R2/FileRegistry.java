package com.valbetro.mvm.activity.R2;

import android.graphics.Bitmap;
import android.util.LongSparseArray;

import app.core.AppConfig;
import app.media.ImageUtils;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

public class FileRegistry
{
    private A300_ConfRoomActivity activity;

    public FileItem mainFile;

    public LongSparseArray<FileItem> allFiles = new LongSparseArray<>();
    public LongSparseArray<FileItem> type2Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type3Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type4Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type5Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type6Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type7Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type10Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type12Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type13Files = new LongSparseArray<>();
    public LongSparseArray<FileItem> type14Files = new LongSparseArray<>();

    public boolean loaded;

    public int expectedCount = 0;

    public FileRegistry(A300_ConfRoomActivity activity){
        this.activity = activity;
    }

    /**
     * Type 1 replaces the single main file. Type 10 is keyed by file ID and the other listed types
     * by order, so a duplicate order overwrites the earlier entry. Other types are kept only in
     * allFiles.
     */
    public void addFile(FileItem item)
    {
        allFiles.put(item.getFileId(), item);

        switch (item.type)
        {
            case 1:
                mainFile = item;
                break;

            case 2:
                type2Files.put(item.order, item);
                break;

            case 3:
                type3Files.put(item.order, item);
                break;

            case 4:
                type4Files.put(item.order, item);
                break;

            case 5:
                type5Files.put(item.order, item);
                break;

            case 6:
                type6Files.put(item.order, item);
                break;

            case 7:
                type7Files.put(item.order, item);
                break;

            case 10:
                type10Files.put(item.getFileId(), item);
                break;

            case 12:
                type12Files.put(item.order, item);
                break;

        }
    }

    /**
     * Returns null for an unknown ID; otherwise the item's path is passed to ImageUtils.
     */
    public Bitmap getBitmap(long fileId)
    {
        FileItem item = allFiles.get(fileId);
        if (item == null)
            return null;

        String path = item.path;

        return ImageUtils.loadBitmap(path);
    }

    /**
     * True when bit 31 of the 32-bit ID is set.
     */
    public static boolean isSpecialId(long fileId) {
        return ((fileId & 0xFFFFFFFFL) >>> 31) == 1;
    }

    /**
     * Completion compares the page count, not the file count, against expectedCount.
     */
    public boolean isComplete() {
        return activity.pageManager.pages.size() == expectedCount;
    }

    /**
     * Builds a type 7 item whose path is the session key followed by the ID. It is not registered
     * here.
     */
    public FileItem createFile(long fileId,int order,String title){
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
