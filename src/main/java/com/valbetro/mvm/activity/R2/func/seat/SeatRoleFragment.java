/*
 * Lets the user give the dialog's seat to whoever currently holds one of four roles, chosen with
 * buttons that roleClickListener makes behave as a single-choice group. Confirm maps the selected
 * button to a UserRole, looks up that role's holder, sends the assignment for
 * activity.ui.seatDialog.seatNo and dismisses that dialog. activity is taken in onCreate and,
 * together with binding, cleared in onDestroyView, so the click handlers depend on the view still
 * being alive.
 */
package com.valbetro.mvm.activity.R2.func.seat;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding2.FuncSeatRoleBinding;
import app.dialog.BaseFragment;
import app.model.UserRole;
import app.conf.user.ConfUser;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import kr.bodanote.R;

public class SeatRoleFragment extends BaseFragment {
    public SeatRoleFragment() {

    }

    private A300_ConfRoomActivity activity;
    FuncSeatRoleBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (A300_ConfRoomActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FuncSeatRoleBinding.inflate(inflater, container, false);
        binding.presiderButton.setOnClickListener(roleClickListener);
        binding.subPresiderButton.setOnClickListener(roleClickListener);
        binding.vipButton.setOnClickListener(roleClickListener);
        binding.presenterButton.setOnClickListener(roleClickListener);
        binding.confirmButton.setOnClickListener(v -> {
            // roleClickListener leaves at most one button selected, so at most one branch matches;
            // with none selected roleType stays NONE and confirm returns without sending anything.
            UserRole roleType = UserRole.NONE;
            if (binding.presiderButton.isSelected()) {
                roleType = UserRole.진행자;
            } else if (binding.subPresiderButton.isSelected()) {
                roleType = UserRole.부진행자;
            } else if (binding.vipButton.isSelected()) {
                roleType = UserRole.VIP;
            } else if (binding.presenterButton.isSelected()) {
                roleType = UserRole.발표자;
            }

            if (roleType == UserRole.NONE) {
                return;
            }
            // If nobody holds the role, userId and userName stay empty strings and the assignment
            // is still sent with them; a holder of presenter type is refused with an alert and
            // nothing is sent.
            ConfUser roleUser = activity.roomManager.findUserByRole(roleType);
            String userId = "";
            String userName = "";
            if (roleUser != null) {
                userId = roleUser.getUserId();
                userName = activity.roomManager.getDisplayName(4226, roleUser);
                if (roleUser.isPresenterType()) {
                    activity.showAlert(activity.getString(R.string.LANG_CANT_CHANGE_SEAT_WITH_TYPE,
                            roleUser.getUserTypeName()));
                    return;
                }
            }

            // Arguments are the seat captured by SeatDialog, the role's numeric value, the
            // holder's id and display name, and the fixed value 2.
            activity.mvLib.sendConfSeat(
                    activity.ui.seatDialog.seatNo,
                    roleType.getValue(),
                    userId,
                    userName, 2);
            activity.ui.seatDialog.dismiss();
        });

        // While hidden the presenter button cannot be clicked, so UserRole.발표자 is not chosen
        // through it.
        binding.presenterButton.setVisibility(
                activity.settings.config.presenterRoleEnabled ? View.VISIBLE : View.GONE);

        // Theme colors are read once when the view is created; the confirm button's layout
        // background must be a GradientDrawable for the cast further down to succeed.
        var theme = ThemeManager.getInstance();
        binding.rootLayout.setBackgroundColor(theme.getColor(ColorRole.FUNC_BACK));
        // Each radio image gets the popup_radio drawables from ThemeManager for its states.
        ThemeManager.setImageWithStates(binding.presiderImage, ImageKey.popup_radio);
        ThemeManager.setImageWithStates(binding.subPresiderImage, ImageKey.popup_radio);
        ThemeManager.setImageWithStates(binding.vipImage, ImageKey.popup_radio);
        ThemeManager.setImageWithStates(binding.presenterImage, ImageKey.popup_radio);

        binding.presiderText.setTextColor(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT));
        binding.subPresiderText.setTextColor(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT));
        binding.vipText.setTextColor(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT));
        binding.presenterText.setTextColor(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT));

        ((GradientDrawable) binding.confirmButton.getBackground())
                .setColor(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK));
        binding.confirmButton.setTextColor(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_TEXT));
        return binding.getRoot();
    }

    View.OnClickListener roleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the already selected button changes nothing, so a choice can be switched
            // but not cleared; otherwise all four role buttons are cleared before the clicked one
            // is marked, leaving exactly one selected.
            if (v.isSelected()) {
                return;
            }
            binding.presiderButton.setSelected(false);
            binding.subPresiderButton.setSelected(false);
            binding.vipButton.setSelected(false);
            binding.presenterButton.setSelected(false);
            v.setSelected(true);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view and the activity be released while the
        // fragment instance itself stays cached in SeatTabAdapter.
        binding = null;
        activity = null;
    }
}
