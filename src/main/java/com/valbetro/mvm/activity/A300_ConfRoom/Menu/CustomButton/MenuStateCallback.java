/*
 * Applies a sticker-picker choice: ordinal 0 clears the sticker and 3 sets it to the file stored
 * under the item's id.
 */
package com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton;

import app.dialog.SelectImageDialog;
import app.dialog.SelectItem;

// State picker callback
class MenuStateCallback implements SelectImageDialog.OnImageSelectListener {

    private final MenuButtonClickListener menu;

    MenuStateCallback(final MenuButtonClickListener menu) { this.menu = menu; }

    @Override
    public void onImageSelected(SelectItem item) {
        switch (item.type.ordinal()) {
            case 0:
                menu.activity.docManager.setSticker(null);
                break;
            case 3:
                menu.activity.docManager.setSticker(menu.activity.pageManager.allFiles.get(item.id));
                break;
        }
        // Other ordinals change nothing, but the list is rebuilt in every case.
        menu.stickerPicker.updateItems(menu.buildStickerItems());
    }
}
