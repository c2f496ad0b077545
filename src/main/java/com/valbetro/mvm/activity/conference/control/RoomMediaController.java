/*
 * Sends multicast state and file-upload requests through the media library and mirrors them in the
 * activity's local model. applyMulticastState sends first; then, for two known types, it updates
 * the lock or spotlight flag of each listed user and refreshes the user panel and list. uploadFile
 * registers the library's new file id in the page manager's FileRegistry, so later lookups by id
 * find the item.
 */
package com.valbetro.mvm.activity.conference.control;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;
import com.valbetro.mvm.activity.R2.FileRegistry;

import app.conf.user.ConfUser;

public class RoomMediaController extends BoardComponentBase {
    /**
     * Holds the id of the last upload flagged as video; it stays 0 until one is made.
     */
    public long lastUploadId = 0;
    public String filePath;
    // User id of the room's first presider
    public String presenterId;

    public RoomMediaController(A300_ConfRoomActivity activity) {
        super(activity);
    }

    public void sendMulticast(int type, boolean on, int uid, int userIndex, int targetIndex) {
        applyMulticastState(type, on, uid, userIndex, new int[]{targetIndex});
    }

    public void applyMulticastState(int type, boolean on, int uid, int userIndex, int[] targetIndex) {
        mvLib.sendMulticastInfo(type, on, uid, userIndex, targetIndex);
        switch (type) {
            case 32768: {
                if (targetIndex != null) {
                    for (int index : targetIndex) {
                        ConfUser target = activity.roomManager.users.getByIndex(index);
                        if (target != null) {
                            // With uid 5 the on value is stored as given; with any other uid it is
                            // negated. Example: on=true with uid 3 leaves the user unlocked.
                            if (uid != 5) target.setLocked(!on);
                            else            target.setLocked(on);
                            room.userPanel.refresh();
                        }
                    }
                    // The list adapter is notified once after the loop, even if no index matched a
                    // user.
                    activity.userListAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 49152: {
                if (targetIndex != null) {
                    for (int index : targetIndex) {
                        ConfUser target = activity.roomManager.users.getByIndex(index);
                        if (target != null) {
                            if (uid != 5) target.setSpotlight(!on);
                            else            target.setSpotlight(on);
                            room.userPanel.refresh();
                        }
                    }
                    activity.userListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void uploadFile(int type, String path, String orgName, boolean isVideo) {
        // The library returns the id the new file is known by, and every map entry below is keyed
        // by it.
        long addFileId = mvLib.sendRequestFileUpload(type, path, orgName);
        FileItem fileItem = new FileItem();
        fileItem.setFileId(addFileId);
        fileItem.type = type;
        fileItem.orgFileName = orgName;
        fileItem.path = path;
        if (isVideo) lastUploadId = addFileId;

        FileRegistry fr = activity.pageManager;
        fr.allFiles.put(fileItem.getFileId(), fileItem);
        switch (fileItem.type) {
            // Type 3 goes to type14Files and 7 to customAvatars, keyed by order. Order is never set
            // here, so every item uses the field's default key.
            case 3:  fr.type14Files.put(fileItem.order, fileItem); break;
            case 7: fr.customAvatars.put(fileItem.order, fileItem); break;
        }
        // expectedCount grows by one for each upload request, whatever the type.
        activity.pageManager.expectedCount++;
    }
}
