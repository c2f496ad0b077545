/*
 * Drives the conference room's tutorial overlay: a ViewPager whose pages are the tutorial images
 * in activity.pageManager.tutorialFiles, with back and forward arrows, a page index, a close
 * button and a never-see-again button. loadIgnoreList fills that list from the tutorialInfo
 * string, skipping screens the user dismissed earlier, and requests the downloads; showScreen then
 * opens the overlay on a given screen. Dismissed screen ids live in ignoredScreenIds and are
 * persisted as JSON under the preference key tutorialIgnoreList, which onNeverSeeAgainClicked,
 * loadIgnoreList and clearIgnoreList all read or change.
 */
package com.valbetro.mvm.activity.R2.tutorial;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.logging.AppLogger;
import app.media.ShmvUtil;

import com.google.gson.Gson;
import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.FileItem;

import java.util.LinkedList;
import java.util.Set;

import kr.bodanote.R;

public class TutorialController {
    private static final String TAG = "SHMV_" + TutorialController.class.getSimpleName();
    public TutorialController(A300_ConfRoomActivity _activity) {
        activity = _activity;
        tutorialLayout = activity.findViewById(R.id.conf_tutorial);
        pager = activity.findViewById(R.id.conf_tutorial_viewpager);
        adapter = new TutorialPagerAdapter(activity, this, activity.getLayoutInflater());
        pager.setAdapter(adapter);

        indexText = activity.findViewById(R.id.tutorial_index);
        backButton = activity.findViewById(R.id.tutorial_back);
        // The pager starts on its first page, where there is nothing to go back to; onPageSelected
        // manages both arrows after that.
        backButton.setVisibility(View.GONE);
        forwardButton = activity.findViewById(R.id.tutorial_forward);
        neverSeeAgainButton = activity.findViewById(R.id.tutorial_never_see_again_btn);
        closeButton = activity.findViewById(R.id.tutorial_close_btn);

        backButton.setOnClickListener(v -> {
            // Both arrows clamp to the adapter's range, so a click at either end does nothing.
            int page = pager.getCurrentItem() - 1;
            if (page >= 0) {
                pager.setCurrentItem(page);
            }
        });
        forwardButton.setOnClickListener(v -> {
            int page = pager.getCurrentItem() + 1;
            if (page < adapter.getCount()) {
                pager.setCurrentItem(page);
            }
        });
        neverSeeAgainButton.setOnClickListener(this::onNeverSeeAgainClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "onPageSelected position = " + position);
                updateIndexText(TutorialController.this, position);
                backButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                if (position == 0) {
                    backButton.setVisibility(View.GONE);
                } else if (position == adapter.getCount() - 1) {
                    forwardButton.setVisibility(View.GONE);
                }
            }
        });
    }
    public A300_ConfRoomActivity activity;
    private final ViewGroup tutorialLayout;
    private final ViewPager pager;
    private final TutorialPagerAdapter adapter;
    public final TextView indexText;
    public final ImageView backButton;
    public final ImageView forwardButton;
    private final ViewGroup neverSeeAgainButton;
    private final ViewGroup closeButton;
    private LinkedList<Integer> ignoredScreenIds = new LinkedList<>();

    /**
     * Shows the 1-based position over the page count; for example index 2 with five tutorials
     * gives "3/5".
     */
    static void updateIndexText(TutorialController controller, int index) {
        controller.indexText.setText(String.format("%d/%d", index + 1, controller.adapter.getCount()));
    }

    /**
     * True only when at least one tutorial is loaded and the configuration has not disabled
     * tutorials.
     */
    public boolean shouldShow() {
        return adapter.getCount() > 0 && !activity.settings.config.tutorialDisabled;
    }

    public void onNeverSeeAgainClicked(View view) {
        // The screen id must be read before removeAt, which shifts later tutorials down one
        // position. The id is appended even if already present, which is harmless because
        // loadIgnoreList needs only one match. The whole list is rewritten to preferences as JSON,
        // and notifyDataSetChanged rebuilds the pages because the adapter reports every item as
        // POSITION_NONE.
        int page = pager.getCurrentItem();
        tutorialLayout.setVisibility(View.GONE);
        int screenId = activity.pageManager.tutorialFiles.valueAt(page).screenId;
        AppLogger.debugWithCategoryMessage("TUTORIAL", AppLogger.LogCategory.USER, "ignore screenID = " + screenId);
        ignoredScreenIds.add(screenId);
        String ignoreListString = ShmvUtil.toJson(ignoredScreenIds);
        SharedPreferences.Editor editor = activity.appSettings.settingsPrefs.edit();
        editor.putString("tutorialIgnoreList", ignoreListString);
        editor.apply();
        activity.pageManager.tutorialFiles.removeAt(page);
        adapter.notifyDataSetChanged();
    }

    public void onCloseClicked(View view) {
        AppLogger.debugWithCategoryMessage("TUTORIAL", AppLogger.LogCategory.USER, "hide");
        tutorialLayout.setVisibility(View.GONE);
    }

    public void loadIgnoreList(String tutorialInfo) {
        // Saved ids replace the in-memory list only when a stored value exists; an empty
        // preference leaves the current list in place.
        String ignoreListString = activity.appSettings.settingsPrefs.getString("tutorialIgnoreList", "");
        if (!ignoreListString.isEmpty()) {
            ignoredScreenIds = new Gson().fromJson(ignoreListString,
                    new IgnoreListTypeToken(this).getType());
        }

        // entries are "screenId,fileId,order" separated by '|'
        String[] tutorials = tutorialInfo.split("\\|");
        // Example: "3,17,1|5,22,2" with screen 5 ignored adds one FileItem, for screen 3, file 17,
        // order 1. Entries with fewer than three fields are skipped without a log, fields beyond
        // the third are ignored, and a non-numeric field logs a warning and skips only that entry.
        for (String tutorial : tutorials) {
            FileItem fileItem = null;
            String[] info = tutorial.split(",");
            if (info.length >= 3) {
                try {
                    int screenId = Integer.parseInt(info[0]);
                    int fileId = Integer.parseInt(info[1]);
                    int order = Integer.parseInt(info[2]);
                    boolean useTutorial = true;
                    for (Integer screen : ignoredScreenIds) {
                        if (screen == screenId) {
                            useTutorial = false;
                            break;
                        }
                    }
                    if (useTutorial) {
                        fileItem = new FileItem();
                        fileItem.type = 12;
                        fileItem.screenId = screenId;
                        fileItem.setFileId(fileId);
                        fileItem.order = order;
                        // The path is the session key followed by the file id, and
                        // TutorialPagerAdapter hands it to Glide as the image source.
                        fileItem.path = AppConfig.sessionKey + fileItem.getFileId();
                    }
                } catch (NumberFormatException e) {
                    AppLogger.logWarningException(e);
                }
            }
            if (fileItem != null) {
                activity.pageManager.addFile(fileItem);
            }
        }

        // Downloads are requested for every tutorial file now in pageManager, including any added
        // before this call.
        for (int i = 0; i < activity.pageManager.tutorialFiles.size(); i++) {
            activity.mvLib.sendRequestFileDownload(activity.pageManager.tutorialFiles.valueAt(i).getFileId());
        }
    }

    public void clearIgnoreList() {
        // Empties the in-memory list and removes every preference key containing
        // tutorialIgnoreList, not only the exact key; tutorials already removed from pageManager
        // are not added back here.
        ignoredScreenIds.clear();
        SharedPreferences.Editor editor = activity.appSettings.settingsPrefs.edit();
        Set<String> keySet = activity.appSettings.settingsPrefs.getAll().keySet();
        for (String key : keySet) {
            if (key.contains("tutorialIgnoreList")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void showScreen(int screenId) {
        // The first tutorial with a matching screen id is shown; with no match the overlay is left
        // as it was.
        int position = -1;
        for (int i = 0; i < activity.pageManager.tutorialFiles.size(); i++) {
            if (activity.pageManager.tutorialFiles.valueAt(i).screenId == screenId) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }

        AppLogger.debugWithCategoryMessage("TUTORIAL", AppLogger.LogCategory.USER, "show screenID = " + screenId);
        // The adapter is notified before moving so the pager's page count matches tutorialFiles,
        // which may have changed since the last show; the jump is made without animation.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(position, false);
        // The pager tells no page change when it is already on the page, so the index is set here.
        updateIndexText(this, position);
        tutorialLayout.setVisibility(View.VISIBLE);
    }
}
