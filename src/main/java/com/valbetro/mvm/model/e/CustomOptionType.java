/*
 * Numbers the custom UI options from 1 to 16, so each option can be matched to its code through
 * getValue.
 */
package com.valbetro.mvm.model.e;

public enum CustomOptionType {
    CUSTOM_OPTION_HIDE_MESSAGE_LIST_BUTTON(1),
    CUSTOM_OPTION_HIDE_ORDER_BY_CHANNEL_MENU(2),
    CUSTOM_OPTION_HIDE_VIP_ROLE_MENU(3),
    CUSTOM_OPTION_HIDE_FLIP_MY_VIDEO_HORIZONTAL(4),
    CUSTOM_OPTION_HIDE_ROTATE_MY_VIDEO(5),
    CUSTOM_OPTION_HIDE_SEAT_MENU(6),
    CUSTOM_OPTION_HIDE_REMOVE_VIDEO_MENU(7),
    CUSTOM_OPTION_HIDE_USER_MANAGE_MENU(8),
    CUSTOM_OPTION_ORDER_ROLE_MENU(9),
    CUSTOM_OPTION_ORDER_PRESENTER_MENU(10),
    CUSTOM_OPTION_SHOW_CUSTOM_MENU_ON_DESKTOP_SHARE(11),
    CUSTOM_OPTION_PRESENTER_CONFIRM_MANUAL(12),
    CUSTOM_OPTION_HIDE_QNA_CLOSE(13),
    CUSTOM_OPTION_REQ_DESKTOP_SHARE(14),
    CUSTOM_OPTION_BOTTOM_MENU_DEVICE_SET(15),
    CUSTOM_OPTION_CHAT_SEND_BUTTON(16);

    private int value;

    CustomOptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the code held by the shared enum constant, so every later getValue call on that
     * constant returns the new number.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
