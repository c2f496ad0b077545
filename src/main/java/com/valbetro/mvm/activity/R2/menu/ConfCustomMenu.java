/*
 * Controls the custom-button side menu of the conference screen, a container found by id whose
 * buttons a CustomButtonManager handles. setMenuVisible moves it with slide animations whose
 * listeners set the container VISIBLE when the animation starts and GONE when it ends.
 * updateMenuWidth sets visibility directly and, in landscape, reserves a right margin on the
 * keyboard layout.
 */
package com.valbetro.mvm.activity.R2.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.valbetro.mvm.activity.A300_ConfRoom.Menu.CustomButton.CustomButtonManager;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.widget.AnimationListenerAdapter;

import kr.bodanote.R;

public class ConfCustomMenu extends ConfMenuBase {
	public CustomButtonManager customMenu;
	private final Animation showAnimation;
	private final Animation hideAnimation;
	
	public ConfCustomMenu(A300_ConfRoomActivity activity) {
		super(activity,(ViewGroup)   activity.findViewById(R.id.conf_custom_button_menu));
		customMenu = new CustomButtonManager(activity, this);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_visible_left);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_invisible_right);
		showAnimation.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.OnStartListener) animation -> container.setVisibility(View.VISIBLE)));
		hideAnimation.setAnimationListener(new AnimationListenerAdapter((AnimationListenerAdapter.OnEndListener) animation -> container.setVisibility(View.GONE)));
	}
	
	public void setMenuVisible(boolean visible) {
		// The hideCustomMenu setting overrides the caller, so with it set every call plays the
		// hide animation, even when the menu is already gone.
		if (activity.settings.config.hideCustomMenu) {
			visible = false;
		}
		
		if (visible) {
			container.startAnimation(showAnimation);
		} else {
			container.startAnimation(hideAnimation);
		}
	}
	
	public void updateMenuWidth(boolean isLandscape, int personalMenuWidth) {
		if (isLandscape) {
			// The passed width only acts as a flag: any positive value is replaced by the
			// personal_menu_width dimension, so 1 and 500 give the same margin.
			if (personalMenuWidth > 0) {
				personalMenuWidth = activity.getResources().getDimensionPixelSize(R.dimen.personal_menu_width);
				container.setVisibility(View.VISIBLE);
			} else {
				personalMenuWidth = 0;
				container.setVisibility(View.GONE);
			}
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.ui.keyboardLayout.getLayoutParams();
			lp.setMargins(0, lp.topMargin, personalMenuWidth, lp.bottomMargin);
			activity.ui.keyboardLayout.setLayoutParams(lp);
		} else {
			// In portrait a positive width leaves visibility as it was, and the keyboard margin is
			// not touched.
			if (personalMenuWidth == 0) {
				container.setVisibility(View.GONE);
			}
		}
	}
}
