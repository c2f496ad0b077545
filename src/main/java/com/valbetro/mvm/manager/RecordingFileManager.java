package com.valbetro.mvm.manager;

import app.media.FileTransmitController;
import app.model.FileInfo;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 녹화 파일 관리를 담당하는 매니저 클래스입니다.
 */
public class RecordingFileManager {
    /**
     * Keyed by Long, so int ids must be widened before lookup.
     */
    public Map<Long, FileInfo> recordFiles = new HashMap<>();
    public FileTransmitController fileStore;
    // Activity 인스턴스입니다.
    private A300_ConfRoomActivity activity;

    public RecordingFileManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        fileStore = new FileTransmitController(activity);
    }

    /**
     * 주어진 ID에 해당하는 녹화 파일의 이름을 변경합니다.
     *
     * @param id 녹화 파일의 고유 ID
     */
    public void renameRecordFile(int id) {
        // The cast to long is needed; a boxed Integer key would never match a Long key.
        FileInfo fileInfo = recordFiles.get((long) id);
        if (fileInfo == null)
            return;

        File file = new File(fileInfo.path);
        if (!file.exists())
            return;

        // Replaces every occurrence of the file id in the path, including any in directory names.
        String newPath = fileInfo.path.replace(String.valueOf(fileInfo.fileID), fileInfo.orgFileName);
        // A failed rename is ignored.
        file.renameTo(new File(newPath));
    }

    /**
     * 선택된 그룹의 사용자 ID배열로 변환합니다.
     *
     * @param groupId 선택된 그룹의 ID
     */
    public void collectSelectedIds(int groupId) {
        // The cast to long is needed; a boxed Integer key would never match a Long key.
        FileInfo fileInfo = recordFiles.get((long) groupId);
        if (fileInfo == null)
            return;

        int ids[] = new int[activity.fileUploadList.size()];
        for (int i = 0; i < activity.fileUploadList.size(); i++)
            ids[i] = activity.fileUploadList.get(i).getUserIndex();
    }
}
