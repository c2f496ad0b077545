/*
 * Applies the choice made in the avatar picker: clears the avatar, sets it to a stored file, or
 * launches an image-pick activity under request code 301, then rebuilds the picker's items.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import app.dialog.SelectImageDialog;
import app.dialog.SelectItem;

import com.valbetro.mvm.activity.dialog.FilePathUtils;

// Action picker callback
class MenuActionCallback implements SelectImageDialog.OnImageSelectListener {

    private final MenuButtonClickListener menu;

    MenuActionCallback(final MenuButtonClickListener menu) { this.menu = menu; }

    @Override
    public void onImageSelected(SelectItem item) {
        switch (item.type.ordinal()) {
            // Any ordinal without a case, such as 0 or 2, clears the avatar.
            default:
                menu.activity.docManager.setAvatar(null);
                break;
            case 1:
                // the picker list is not refreshed when an image is picked
                menu.activity.startActivityForResult(FilePathUtils.createImagePickIntent(), 301);
                return;
            case 3:
                menu.activity.docManager.setAvatar(menu.activity.pageManager.allFiles.get(item.id));
                break;
            case 4:
                // A selected item opens the image picker again, and unlike ordinal 1 the list is
                // still rebuilt afterwards.
                if (item.selected) {
                    menu.activity.startActivityForResult(FilePathUtils.createImagePickIntent(), 301);
                }
                else {
                    menu.activity.docManager.setAvatar(menu.activity.pageManager.allFiles.get(item.id));
                }
                break;
        }
        menu.avatarPicker.updateItems(menu.buildAvatarItems());
    }
}
