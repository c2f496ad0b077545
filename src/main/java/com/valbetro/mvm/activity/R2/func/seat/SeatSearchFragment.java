/*
 * Fills in and submits a personal seat assignment. The search button builds a filtered participant
 * list and shows it in a SelectListDialog, whose item clicks go to onSeatPicked to fill the id and
 * name fields. The confirm button runs onConfirmClicked, which checks the typed id against the
 * participants and sends the assignment as UserRole.참석자. Both paths read through activity and
 * binding, which are set in onCreate and onCreateView and cleared in onDestroyView.
 */
package com.valbetro.mvm.activity.R2.func.seat;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.conf.user.ConfUser;
import app.databinding2.FuncSeatPersonalBinding;
import app.dialog.BaseFragment;
import app.dialog.SelectListDialog;
import app.model.UserRole;
import app.theme.ColorRole;
import app.theme.ImageKey;
import app.theme.ThemeManager;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.LinkedList;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Assigns a named attendee to the seat in activity.ui.seatDialog, either by a typed login id or by
 * one picked from a search list.
 */
public class SeatSearchFragment extends BaseFragment {
    public SeatSearchFragment() {
    }

    private A300_ConfRoomActivity activity;
    FuncSeatPersonalBinding binding;

    /**
     * Only the id is required; an empty name field is sent as an empty name. The id is looked up
     * among participants with findByName: moderators and presenter-type users are refused with an
     * alert, while an id that matches nobody is still sent as typed.
     */
    public void onConfirmClicked(View view) {
        String loginId = binding.idEdit.getText().toString();
        String loginName = binding.nameEdit.getText().toString();
        if (loginId.isEmpty()) {
            activity.showAlert(activity.getString(R.string.LANG_ERROR_LOGIN_ID));
            return;
        }
        ConfUser confUser = activity.roomManager.participants.findByName(loginId);
        if (confUser != null && activity.roomManager.isModeratorUser(confUser)) {
            activity.showAlert(activity.getString(R.string.LANG_CANT_CHANGE_SEAT_WITH_ROLE));
            return;
        } else if (confUser != null && confUser.isPresenterType()) {
            activity.showAlert(activity.getString(R.string.LANG_CANT_CHANGE_SEAT_WITH_TYPE,
                    confUser.getUserTypeName()));
            return;
        } else {
            activity.mvLib.sendConfSeat(activity.ui.seatDialog.seatNo,
                    UserRole.참석자.getValue(), loginId, loginName, 2);
        }
        // Reached only after a send; the refusal branches return earlier and leave the dialog
        // open.
        activity.ui.seatDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (A300_ConfRoomActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FuncSeatPersonalBinding.inflate(inflater, container, false);
        binding.searchButton.setOnClickListener(v -> {
            // A participant is skipped if of presenter type, a moderator or with a raised hand, or
            // if a non-empty keyword is not found in the user id ignoring case. For example
            // keyword "ki" keeps ids "kim01" and "SKI", while an empty keyword keeps every
            // participant not excluded by the other checks.
            var filteredList = new LinkedList<ConfUser>();
            var keyword = binding.idEdit.getText().toString();
            for (ConfUser user : this.activity.roomManager.participants.getAllMembers()) {
                if (user.isPresenterType()
                        || activity.roomManager.isModeratorUser(user)
                        || user.isHandUp()
                        || (!keyword.isEmpty()
                        && !StringUtils.containsIgnoreCase(user.getUserId(), keyword))
                ) {
                    continue;
                }
                filteredList.add(user);
            }
            // An empty result shows an alert instead of opening an empty picker.
            if (filteredList.isEmpty()) {
                activity.showAlert(activity.getString(R.string.LANG_ATTENDERS_ABSENT));
                return;
            }

            var seatSearch = new SelectListDialog(activity);
            var list = new LinkedList<SelectListDialog.SelectListItem>();
            for (var user : filteredList) {
                // Each entry carries the user's index and a label of the form id/name.
                list.add(new SelectListDialog.SelectListItem(
                        user.getUserIndex(), user.getUserId() + "/" + user.getUserName()));
            }
            seatSearch.setOnItemClickListener(position -> onSeatPicked(seatSearch, position));
            seatSearch.showItems(list);
        });
        binding.confirmButton.setOnClickListener(this::onConfirmClicked);

        var theme = ThemeManager.getInstance();
        binding.rootLayout.setBackgroundColor(theme.getColor(ColorRole.FUNC_BACK));
        binding.infoText.setTextColor(theme.getColor(ColorRole.FUNC_TAB_BTN_TEXT));
        ThemeManager.setImage(binding.searchButton, ImageKey.func_seat_search);
        binding.idEdit.setHintTextColor(theme.getColor(ColorRole.FUNC_EDIT_TEXT));
        binding.nameEdit.setHintTextColor(theme.getColor(ColorRole.FUNC_EDIT_TEXT));

        ((GradientDrawable) binding.confirmButton.getBackground()).setColor(
                theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_BACK));
        binding.confirmButton.setTextColor(theme.getColor(ColorRole.FUNC_TAB_SEL_BTN_TEXT));
        return binding.getRoot();
    }

    /**
     * Called by the picker with the clicked position. The participant is fetched by that position
     * from participants; a null result returns early and leaves the picker open. The name field
     * gets the room manager's display name rather than the raw user name shown in the list.
     */
    public void onSeatPicked(SelectListDialog dialog, int position) {
        var user = activity.roomManager.participants.get(position);
        if (user == null) {
            return;
        }
        binding.idEdit.setText(user.getUserId());
        binding.nameEdit.setText(activity.roomManager.getDisplayName(4226, user));
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment, which SeatTabAdapter keeps cached, holds neither the old view
        // nor the activity.
        binding = null;
        activity = null;
    }
}
