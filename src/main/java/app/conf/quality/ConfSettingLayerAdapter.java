/*
 * Drives the settings layer's six collapsible sections. Each section is a header button plus a
 * container whose height is animated open and shut. The constructor looks up every section,
 * records each container's natural height, collapses the unselected ones and builds a panel for
 * each. It then wires one shared click listener, hides conference-only parts when the host is the
 * lobby activity, applies the role rules and closes everything. A click toggles a header's
 * selected state and animates its container between 1 pixel and the stored height, while
 * setWithRole and refresh remeasure heights and reapply visibility from roles and board settings.
 */
package app.conf.quality;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.ui.theme.Logger;

import com.valbetro.mvm.activity.A200_LobbyActivity;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class ConfSettingLayerAdapter {
    String tag = "ConfSettingLayerAdapter";

    /**
     * Last value passed to setWithRole; refresh replays it.
     */
    private boolean withRole = false;

    Context context;
    public ViewGroup settingRoot;
    public ViewGroup container;
    public ScrollView scrollView;

    ViewGroup deviceGroup;
    ViewGroup deviceButton;
    ViewGroup deviceContainer;
    public DeviceSettingPanel deviceAdapter;
    /**
     * Expand target for the device container, filled by measureAndCollapse and refreshed by
     * setWithRole; each section's height field below follows the same pattern.
     */
    int deviceHeight = -1;

    ViewGroup displayGroup;
    ViewGroup displayButton;
    ViewGroup displayContainer;
    public DisplaySettingPanel displayAdapter;
    int displayHeight = 1;

    ViewGroup customGroup;
    ViewGroup customButton;
    ViewGroup customContainer;
    public CustomMenuAdapter customAdapter;
    int customHeight = -1;

    ViewGroup multiRoomGroup;
    ViewGroup multiRoomButton;
    ViewGroup multiRoomContainer;
    public MultiRoomSettings multiRoomAdapter;
    int multiRoomHeight = -1;

    ViewGroup qualityGroup;
    ViewGroup qualityButton;
    ViewGroup qualityContainer;
    public QualitySettingView qualityAdapter;
    int qualityHeight = -1;

    public ViewGroup layoutGroup;//앱설정에서 가려야함
    ViewGroup layoutButton;
    ViewGroup layoutContainer;
    public LayoutSettingPanel layoutAdapter;
    int layoutHeight = -1;

    /**
     * Set only when the hosting context is the conference room activity. It stays null in the
     * lobby, which turns off keyboard hiding, the tutorial button logic and all role-based
     * visibility.
     */
    A300_ConfRoomActivity confRoomActivity;

    /**
     * Expects parent to hold every section view looked up below; each container is measured before
     * its panel is constructed.
     */
    public ConfSettingLayerAdapter(Context context, ViewGroup parent) {
        this.context = context;
        this.settingRoot = parent;

        try {
            container = settingRoot.findViewById(R.id.conf_setting_container);
            scrollView = settingRoot.findViewById(R.id.conf_setting_scrollview);

            deviceGroup = settingRoot.findViewById(R.id.conf_setting_device);
            deviceButton = settingRoot.findViewById(R.id.conf_setting_device_btn);
            deviceContainer = settingRoot.findViewById(R.id.conf_setting_device_container);
            deviceHeight = measureAndCollapse(deviceButton, deviceContainer);
            deviceAdapter = new DeviceSettingPanel(this.context, deviceContainer);

            displayGroup = settingRoot.findViewById(R.id.conf_setting_display);
            displayButton = settingRoot.findViewById(R.id.conf_setting_display_btn);
            displayContainer = settingRoot.findViewById(R.id.conf_setting_display_container);
            displayHeight = measureAndCollapse(displayButton, displayContainer);
            displayAdapter = new DisplaySettingPanel(this.context, displayContainer);

            customGroup = settingRoot.findViewById(R.id.conf_setting_custom);
            customButton = settingRoot.findViewById(R.id.conf_setting_custom_btn);
            customContainer = settingRoot.findViewById(R.id.conf_setting_custom_container);
            customHeight = measureAndCollapse(customButton, customContainer);
            customAdapter = new CustomMenuAdapter(this.context, customContainer);

            multiRoomGroup = settingRoot.findViewById(R.id.conf_setting_multi_room);
            multiRoomButton = settingRoot.findViewById(R.id.conf_setting_multi_room_btn);
            multiRoomContainer = settingRoot.findViewById(R.id.conf_setting_multi_room_container);
            multiRoomHeight = measureAndCollapse(multiRoomButton, multiRoomContainer);
            multiRoomAdapter = new MultiRoomSettings(this.context, multiRoomGroup);

            qualityGroup = settingRoot.findViewById(R.id.conf_setting_quality);
            qualityButton = settingRoot.findViewById(R.id.conf_setting_quality_btn);
            qualityContainer = settingRoot.findViewById(R.id.conf_setting_quality_container);
            qualityHeight = measureAndCollapse(qualityButton, qualityContainer);
            qualityAdapter = new QualitySettingView(this.context, qualityContainer);

            layoutGroup = settingRoot.findViewById(R.id.conf_setting_layout);
            layoutButton = settingRoot.findViewById(R.id.conf_setting_layout_btn);
            layoutContainer = settingRoot.findViewById(R.id.conf_setting_layout_container);
            layoutHeight = measureAndCollapse(layoutButton, layoutContainer);
            layoutAdapter = new LayoutSettingPanel(this.context, layoutContainer);

            // One listener serves all six headers and tells them apart by object identity.
            deviceButton.setOnClickListener(menuClickListener);
            displayButton.setOnClickListener(menuClickListener);
            customButton.setOnClickListener(menuClickListener);
            multiRoomButton.setOnClickListener(menuClickListener);
            qualityButton.setOnClickListener(menuClickListener);
            layoutButton.setOnClickListener(menuClickListener);

            //---------------------------------- 컨퍼런스실에서만 쓰는 메뉴 visible gone
            if (this.context instanceof A200_LobbyActivity) {
                A200_LobbyActivity lobbyActivity = (A200_LobbyActivity) this.context;

                // The lobby has no conference, so these display rows and four whole sections are
                // hidden; setWithRole(false) then remeasures the heights without them.
                displayAdapter.aliasBox.setVisibility(View.GONE);
                displayAdapter.userInfoBox.setVisibility(View.GONE);
                displayAdapter.highlightBox.setVisibility(View.GONE);
                displayAdapter.autoHideBox.setVisibility(View.GONE);
                displayAdapter.personalMsgAlarmBox.setVisibility(View.GONE);
                displayAdapter.maintainZoomBox.setVisibility(View.GONE);
                displayAdapter.tutorialResetBtn.setVisibility(View.GONE);

                customGroup.setVisibility(View.GONE);
                multiRoomGroup.setVisibility(View.GONE);
                qualityGroup.setVisibility(View.GONE);
                layoutGroup.setVisibility(View.GONE);
                setWithRole(false);
            }

            if (this.context instanceof A300_ConfRoomActivity) {
                confRoomActivity = (A300_ConfRoomActivity) this.context;

                // Both hosts start with withRole false; in the conference room this call also
                // applies the role and board rules.
                setWithRole(false);
            }

            // Starts with every section shut, each container animating down to 1 pixel.
            deselectAll();

        } catch (NullPointerException npe) {
            Logger.error(ConfSettingLayerAdapter.class.getName(), "ConfSettingLayerAdapter init", npe);
        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header's selected flag is the section's open state: true means open.
            v.setSelected(!v.isSelected());
            // Closing any section hides the soft keyboard, but only in the conference room, where
            // confRoomActivity is set.
            if (!v.isSelected() && confRoomActivity != null) {
                confRoomActivity.popupManager.hideKeyboard(((Activity) context));
            }
            if (v == deviceButton) {
                boolean selected = v.isSelected();
                animateMenu(selected, deviceContainer, deviceHeight);
            } else if (v == displayButton) {
                boolean selected = v.isSelected();
                animateMenu(selected, displayContainer, displayHeight);
            } else if (v == qualityButton) {
                boolean selected = v.isSelected();
                animateMenu(selected, qualityContainer, qualityHeight);
            } else if (v == multiRoomButton) {
                boolean selected = v.isSelected();
                animateMenu(selected, multiRoomContainer, multiRoomHeight);
            } else if (v == customButton) {
                boolean selected = v.isSelected();
                animateMenu(selected, customContainer, customHeight);
            } else if (v == layoutButton) {
                // The layout section remeasures its content on every open instead of using a
                // stored height, and passes true so the scroll after opening runs.
                animateLayoutMenu(v, true);
            }
        }
    };

    /**
     * Resets a fixed height back to WRAP_CONTENT before measuring, so a container left open or
     * collapsed reports its content height; it is then collapsed again unless its header is
     * selected.
     */
    private int resetAndMeasure(ViewGroup button, ViewGroup container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);

        return measureAndCollapse(button, container);
    }

    /**
     * Animates the view's layout height from its current measured height to targetHeight, writing
     * the new value into its layout params on every frame. When isSet is true, the end of any run
     * with a nonzero target scrolls the ScrollView down by half a sub-menu height; this includes
     * the 1-pixel close used by animateMenu. Returns the started animator.
     */
    private ValueAnimator animateHeight(final View view, final int targetHeight, int duration, boolean isSet) {
        final ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), targetHeight);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        });

        if(isSet) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (targetHeight != 0) {
                        int sth = scrollView.getScrollY();
                        // Example: with scrollY 100 and a sub-menu height of 40 px, the target y
                        // is 100 + 20 = 120.
                        int pos = scrollView.getScrollY() + context.getResources().getDimensionPixelSize(R.dimen.setting_layer_sub_menu_height) / 2;
                        scrollView.smoothScrollTo(sth, pos);
                    }
                }
            });
        }
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Opens or closes the layout section. selection is passed on as isSet, so it decides whether
     * the scroll after the animation runs.
     */
    private void animateLayoutMenu(View view, boolean selection) {
        if (view.isSelected()) {
            // On open, the content is measured at WRAP_CONTENT to get the current target height,
            // then the container is pinned at 0 so the animation grows from there.
            ViewGroup.LayoutParams layoutParams = layoutContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutContainer.setLayoutParams(layoutParams);
            layoutContainer.measure(0, 0);
            layoutHeight = layoutContainer.getMeasuredHeight();

            ViewGroup.LayoutParams zeroParams = layoutContainer.getLayoutParams();
            zeroParams.height = 0;
            layoutContainer.setLayoutParams(zeroParams);
            layoutContainer.measure(0, 0);

            // Posting runs the animation on a later turn of the UI thread, after the height
            // changes above have been applied; view.isSelected is read again at that time.
            layoutContainer.post(new Runnable() {
                @Override
                public void run() {
                    animateMenuWithCallback(view.isSelected(), layoutContainer, layoutHeight, selection);
                }
            });
        } else {
            // On close the stored height is not used; the container shrinks to 1 pixel.
            animateMenuWithCallback(view.isSelected(), layoutContainer, layoutHeight, selection);
        }
    }

    /**
     * Clears every header and shrinks every container to 1 pixel. The 0 height arguments are
     * ignored because animateMenu uses its height only when opening.
     */
    public void deselectAll() {
        deviceButton.setSelected(false);
        displayButton.setSelected(false);
        customButton.setSelected(false);
        multiRoomButton.setSelected(false);
        qualityButton.setSelected(false);
        layoutButton.setSelected(false);

        animateMenu(false, deviceContainer, 0);
        animateMenu(false, displayContainer, 0);
        animateMenu(false, customContainer, 0);
        animateMenu(false, multiRoomContainer, 0);
        animateMenu(false, qualityContainer, 0);
        animateMenu(false, layoutContainer, 0);
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs on both axes, so the container reports its full
     * content height. The container is pinned to 0 only when its header is not selected, which
     * lets an open section stay open across remeasures. Returns the measured height as the
     * section's expand target.
     */
    int measureAndCollapse(ViewGroup button, ViewGroup container) {
        container.measure(0, 0);
        int measuredHeight = container.getMeasuredHeight();
        if(!button.isSelected()) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = 0;
            container.setLayoutParams(params);
        }
        return measuredHeight;
    }

    //---------------------- 컨퍼런스실에서 쓰는 값들
    public void refresh() {
        // Replays the stored role flag so heights and visibility follow any change in roles or
        // board settings since the last call.
        setWithRole(withRole);

        if(confRoomActivity != null){
            // The tutorial reset button shows only when a tutorial controller exists and reports
            // that it should show.
            if(confRoomActivity.tutorialController != null && confRoomActivity.tutorialController.shouldShow()){
                displayAdapter.tutorialResetBtn.setVisibility(View.VISIBLE);
            }else{
                displayAdapter.tutorialResetBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setWithRole(boolean withRole) {
        Logger.debug(tag, "setWithRole : "+withRole);
        this.withRole = withRole;

        // Custom items are shown or hidden first, because the custom container's height depends on
        // which items remain.
        customAdapter.updateVisibility();

        // The layout container is left out here because animateLayoutMenu measures it on every
        // open.
        customHeight = resetAndMeasure(customButton, customContainer);
        deviceHeight = resetAndMeasure(deviceButton, deviceContainer);
        displayHeight = resetAndMeasure(displayButton, displayContainer);
        multiRoomHeight = resetAndMeasure(multiRoomButton, multiRoomContainer);
        qualityHeight = resetAndMeasure(qualityButton, qualityContainer);

        // --- 화면분할, 해상도 관련(비롤별, 방교체 버튼)
        if (confRoomActivity != null && confRoomActivity.getMyUser()!=null) {
            if (confRoomActivity.roomManager.hasRole(16384)) {
                multiRoomGroup.setVisibility(View.VISIBLE);
                qualityGroup.setVisibility(View.VISIBLE);
            } else {
                multiRoomGroup.setVisibility(View.GONE);
                qualityGroup.setVisibility(View.GONE);
            }

            if (confRoomActivity.roomManager.hasRole(16400)) {
                layoutGroup.setVisibility(View.VISIBLE);
            } else {
                layoutGroup.setVisibility(View.GONE);
            }

            if(confRoomActivity.roomManager.hasRole(16391)){
                displayAdapter.maintainZoomBox.setVisibility(View.VISIBLE);
            }else {
                displayAdapter.maintainZoomBox.setVisibility(View.GONE);
            }
        }

        // Board settings run after the role checks and override them. A first board mode of 0
        // hides the layout section, and restricted mode then forces it visible again while hiding
        // the multi-room section and the display rows.
        if(confRoomActivity != null && confRoomActivity.settings.boardSettings != null) {
            if (confRoomActivity.settings.boardSettings.boardModes.size() != 0 && confRoomActivity.settings.boardSettings.boardModes.get(0) == 0) {
                layoutGroup.setVisibility(View.GONE);
            }
            if(confRoomActivity.settings.boardSettings.restrictedMode) {
                multiRoomGroup.setVisibility(View.GONE);
                layoutGroup.setVisibility(View.VISIBLE);
                displayAdapter.aliasBox.setVisibility(View.GONE);
                displayAdapter.userInfoBox.setVisibility(View.GONE);
                displayAdapter.highlightBox.setVisibility(View.GONE);
                displayAdapter.autoHideBox.setVisibility(View.GONE);
                displayAdapter.personalMsgAlarmBox.setVisibility(View.GONE);
                displayAdapter.maintainZoomBox.setVisibility(View.GONE);
            }
        }


    }
    /**
     * Opens the layout section alone and scrolls to it, using the count of visible sections above
     * it as its position. Example: with device, display and custom visible and the other two gone,
     * pos is 3, so the target y is 3 × top menu height plus 3 × line margin, each product
     * truncated to int separately.
     */
    public void scrollToMenu() {
        deselectAll();
        float pos = 0;
        if(deviceGroup.getVisibility() == View.VISIBLE) {
            pos++;
        }
        if(displayGroup.getVisibility() == View.VISIBLE) {
            pos++;
        }
        if(customGroup.getVisibility() == View.VISIBLE) {
            pos++;
        }
        if(multiRoomGroup.getVisibility() == View.VISIBLE) {
            pos++;
        }
        if(qualityGroup.getVisibility() == View.VISIBLE) {
            pos++;
        }
        float finalPos = pos;

        // Passing false skips the scroll that animateHeight would add, since the delayed scroll
        // below sets the position.
        layoutButton.setSelected(true);
        animateLayoutMenu(layoutButton, false);
        
        // The 400 ms delay outlasts the 200 ms open animation. Resources are read through
        // confRoomActivity, so this method needs the conference room host.
        scrollView.postDelayed(() -> scrollView.smoothScrollTo(scrollView.getScrollY(), (int)(confRoomActivity.getResources().getDimensionPixelSize(R.dimen.top_menu_height) * finalPos) + (int)(confRoomActivity.getResources().getDimensionPixelSize(R.dimen.setting_layer_line_margin) * finalPos)), 400L);
    }

    /**
     * When collapse is true the sub menu grows to height; otherwise it shrinks to 1 pixel. Both
     * directions take 200 ms and always attach the scroll-on-end listener.
     */
    public void animateMenu(boolean collapse, ViewGroup subMenu, int height) {
        if (collapse) {
            animateHeight(subMenu, height, 200, true);
        } else {
            animateHeight(subMenu, 1, 200, true);
        }
    }

    /**
     * Same as animateMenu, except the caller decides through isSet whether the scroll listener is
     * attached.
     */
    public void animateMenuWithCallback(boolean collapse, ViewGroup subMenu, int pixel, boolean isSet) {
        if (collapse) {
            animateHeight(subMenu, pixel, 200, isSet);
        } else {
            animateHeight(subMenu, 1, 200, isSet);
        }
    }
}
