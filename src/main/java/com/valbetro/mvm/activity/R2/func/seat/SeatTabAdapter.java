/*
 * Supplies the two pages of SeatDialog's ViewPager2: position 0 is SeatSearchFragment and every
 * other position is SeatRoleFragment.
 */
package com.valbetro.mvm.activity.R2.func.seat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SeatTabAdapter extends FragmentStateAdapter {
    public SeatTabAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    SeatSearchFragment searchFragment;
    SeatRoleFragment roleFragment;

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        // Each fragment is created on first request and the same instance is returned afterwards,
        // so its fields outlive view recreation.
        if (position == 0) {
            if (searchFragment == null) {
                searchFragment = new SeatSearchFragment();
            }
            return searchFragment;
        } else {
            if (roleFragment == null) {
                roleFragment = new SeatRoleFragment();
            }
            return roleFragment;
        }
    }
}
