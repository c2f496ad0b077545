/*
 * Hosts the seat-assignment dialog for the seat chosen in the conference room's seat context menu,
 * with two swipeable pages from SeatTabAdapter: a personal-seat tab and a role tab. On creation it
 * copies the selected seat number into seatNo. Both tab fragments later read that number through
 * activity.ui.seatDialog, send the seat change and dismiss this dialog. The rest of onCreate sizes
 * the window, links tabs to pages and applies ThemeManager colors once, so a theme change shows
 * only in a dialog created afterwards.
 */
package com.valbetro.mvm.activity.R2.func.seat;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import app.databinding2.SeatDialogBinding;
import app.dialog.BaseDialog;
import app.media.ShmvUtil;
import app.theme.ColorRole;
import app.theme.ThemeManager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class SeatDialog extends BaseDialog {
    private A300_ConfRoomActivity activity;
    /** The seat the seat menu was opened on; the tabs assign it. */
    public int seatNo;

    public SeatDialog(A300_ConfRoomActivity _activity) {
        super(_activity);
        activity = _activity;
    }

    private SeatDialogBinding binding;
    private SeatTabAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, and the fragments read this field rather than the context menu, so a
        // later change to the menu's selection does not affect a dialog that is already open.
        seatNo = activity.ui.seatContextMenu.selectedSeat;
        binding = SeatDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The window gets fixed pixel dimensions from resources; the check is there because
        // getWindow() may return null.
        if (getWindow() != null) {
            getWindow().setLayout(
                    activity.getResources().getDimensionPixelSize(R.dimen.func_avatar_width),
                    activity.getResources().getDimensionPixelSize(R.dimen.func_avatar_height)
            );
        }

        tabAdapter = new SeatTabAdapter(activity);
        binding.viewPager.setAdapter(tabAdapter);

        // Must run before the tab styling loop below: attach() creates the TabLayout tabs from the
        // adapter's pages, so before it getTabCount() would be 0 and no tab would be styled.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> {
                    switch (position) {
                        case 0:
                            tab.setText(activity.getString(R.string.LANG_PERSONAL_SEAT));
                            break;
                        case 1:
                            // 역할부여
                            tab.setText(activity.getString(R.string.LANG_ROLE));
                            break;
                    }
                }).attach();
        binding.closeButton.setOnClickListener(v -> dismiss());

        var theme = ThemeManager.getInstance();
        binding.getRoot().setBackgroundColor(theme.getColor(ColorRole.FUNC_BACK));

        binding.titleLayout.setBackgroundColor(theme.getColor(ColorRole.FUNC_TITLE_BACK));
        binding.titleText.setTextColor(theme.getColor(ColorRole.FUNC_TITLE_TEXT));

        binding.tabLayout.setBackgroundColor(theme.getColor(ColorRole.FUNC_BACK));
        binding.tabLayout.setTabTextColors(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT),
                theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_TEXT));
        binding.tabPagerDivider.setBackgroundColor(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK));
        // Each tab gets its own ColorDrawable instances, and every tab after the first gets a 3dp
        // start margin to separate it from its neighbour. The cast requires the tab view's layout
        // params to be MarginLayoutParams.
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }
            // per-state tab backgrounds built from the normal and selected colors
            TabLayout.TabView tabView = tab.view;
            ThemeManager tabTheme = ThemeManager.getInstance();
            ColorDrawable normalBack = new ColorDrawable(tabTheme.getColor(ColorRole.FUNC_TAB_BTN_BACK));
            ColorDrawable selectedBack = new ColorDrawable(tabTheme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK));
            ThemeManager.setViewStateBackground(tabView,
                    normalBack, selectedBack, selectedBack, selectedBack, normalBack);
            if (i > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.view.getLayoutParams();
                params.setMarginStart(ShmvUtil.dpToPx(3));
            }
        }
    }
}
