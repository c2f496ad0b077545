/*
 * Backs the tutorial ViewPager with one image page per entry in
 * activity.pageManager.tutorialFiles, in that collection's index order, loading each image with
 * Glide from the FileItem path. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged from TutorialController discards and recreates all pages, which keeps the
 * pages in step after a tutorial is removed and later ones shift position.
 */
package com.valbetro.mvm.activity.R2.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.logging.AppLogger;

import com.bumptech.glide.Glide;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;

import kr.bodanote.R;

class TutorialPagerAdapter extends PagerAdapter {
    TutorialPagerAdapter(A300_ConfRoomActivity activity, TutorialController tutorialController, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    A300_ConfRoomActivity activity;
    LayoutInflater inflater;

    @Override
    public int getCount() {
        return activity.pageManager.tutorialFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page is identified by its view itself, since instantiateItem returns the inflated
        // view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added to the container here; a null entry logs a warning
        // and clears any pending Glide load on the image instead of loading one.
        View content = inflater.inflate(R.layout.item_tutorial_page, null);
        ImageView tutorialImage = content.findViewById(R.id.tutorial_image);
        FileItem etcFileData = activity.pageManager.tutorialFiles.valueAt(position);
        if (etcFileData == null) {
            AppLogger.logWarning("Tutorial etcFileData is null.. position = " + position);
            Glide
                    .with(content.getContext())
                    .clear(tutorialImage);
        } else {
            Glide
                    .with(content.getContext())
                    .load(etcFileData.path)
                    .into(tutorialImage);
        }
        container.addView(content);
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
