/*
 * Builds the list of video layouts from a JSON array and answers lookups by id. parseLayouts fills
 * layoutItems sorted by video count, keeps id 10000 apart as defaultLayout, and then reloads the
 * layout panel. getLayoutInfo serves defaultLayout, a listed match, or the first listed item.
 * setCurrentLayout stores the chosen id and copies that layout's count into the three count
 * fields.
 */
package com.valbetro.mvm.activity.R2.statusbar;

import app.ui.theme.Logger;
import app.logging.AppLogger;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLayoutManager {
    /**
     * Sorted by ascending count after each parse and replaced as a whole, so a reference kept from
     * before a parse no longer follows the list.
     */
    public List<LayoutItem> layoutItems = new ArrayList<>();
    public int seatCount;
    public int originWidth;
    public int originHeight;
    // Keep the mixer's aspect ratio when the videos are placed
    public boolean fixedRatio;

    // Layout in use (set by setCurrentLayout) and the one chosen in the layout panel
    public int currentLayout;
    public int currentLayoutId;
    public int layoutIndex;
    public int selectedLayoutId;
    // Videos of the layout in use
    public int videoCount;
    public int visibleCount;
    public int channelCount;

    public int gridRows;
    public int gridColumns;
    public int pageIndex;

    private LayoutItem defaultLayout;
    private A300_ConfRoomActivity activity;

    public VideoLayoutManager(A300_ConfRoomActivity acti) {
        this.activity = acti;
    }

    public LayoutItem getLayoutInfo(int layoutID) {

        // Id 10000 is served only from defaultLayout, because parseLayouts never puts it in the
        // list. If no default was parsed, the search falls through to the fallback.
        if (layoutID == 10000 && defaultLayout != null)
            return defaultLayout;

        for (int i = 0; i < layoutItems.size(); i++) {
            if (layoutItems.get(i).id == layoutID)
                return layoutItems.get(i);
        }

        if (activity != null)
            AppLogger.logWarning("getLayoutInfo layoutID : " + layoutID + " 레이아웃 정보를 찾을 수 없음.");
        // An unknown id returns the smallest-count layout. With an empty list, get(0) throws
        // IndexOutOfBoundsException.
        return layoutItems.get(0);
    }

    public LayoutItem getLayout(int layoutID) {
        return getLayoutInfo(layoutID);
    }

    public boolean isFixedRatio() {
        return fixedRatio;
    }

    /**
     * Makes layoutID the layout in use: its id and its video count become the current values.
     */
    public void setCurrentLayout(int layoutID) {
        // For an unknown id, such as 99, the id is still stored, but the counts come from the
        // fallback layout at index 0.
        LayoutItem layout = getLayoutInfo(layoutID);
        currentLayout = layoutID;
        currentLayoutId = layoutID;
        layoutIndex = layoutID;
        videoCount = layout.count;
        visibleCount = layout.count;
        channelCount = layout.count;
    }

    public boolean supportsExtendedLayout() {
        // Needs both developer mode and more than 16 seats; 16 seats gives false.
        return activity.settings.preferences.isDeveloperMode() && seatCount > 16;
    }

    /**
     * layoutItems is replaced only after the whole array parses. On a caught error it keeps its old
     * content, though defaultLayout may already be updated. The panel refresh at the end runs
     * either way.
     */
    public void parseLayouts(String jsonArrayStr) {
        try {
            JSONArray jarray = new JSONArray(jsonArrayStr);

            LinkedList<LayoutItem> list = new LinkedList<LayoutItem>();
            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);

                LayoutItem layoutInfo = new LayoutItem();
                // Each number is read as a string and parsed. Non-numeric text throws
                // NumberFormatException, which the catch below does not take, so the method exits
                // before the panel reload.
                layoutInfo.id = Integer.parseInt(jobj.getString("layoutID"));
                layoutInfo.type = Integer.parseInt(jobj.getString("layoutType"));
                // groupCode is read and discarded, but it must still be present and numeric, or
                // the whole parse fails.
                Integer.parseInt(jobj.getString("groupCode"));
                layoutInfo.count = Integer.parseInt(jobj.getString("videoCount"));
                // The panel title is the video count as text, so a count of 4 gives "4".
                layoutInfo.name = String.valueOf(layoutInfo.count);

                // Bit 0x10 of the type marks an overlay; type 0x12 sets hasOverlay, and type 0x02
                // does not.
                if ((layoutInfo.type & 0x10) == 0x10){
                    layoutInfo.hasOverlay = true;
                }

                JSONArray positions = jobj.getJSONArray("positionInfo");

                UserPosition[] positionInfo = new UserPosition[positions.length()];
                for (int z = 0; z < positions.length(); z++) {
                    JSONObject position = positions.getJSONObject(z);
                    UserPosition posInfo = new UserPosition();
                    posInfo.height = Integer.parseInt(position.getString("height"));
                    posInfo.width = Integer.parseInt(position.getString("width"));
                    posInfo.x = Integer.parseInt(position.getString("x"));
                    posInfo.y = Integer.parseInt(position.getString("y"));

                    // position and channel are optional and stay 0 when absent.
                    if (position.has("position")) {
                        posInfo.position = Integer.parseInt(position.getString("position"));
                    }

                    if (position.has("channel")) {
                        posInfo.channel = Integer.parseInt(position.getString("channel"));
                        // Channel 0xFFFE records this region's position as primaryPosition.
                        // Channel 0xFFFD records it as pipPosition and also sets hasOverlay.
                        // Position is read first, so if it is missing, 0 is recorded.
                        if (posInfo.channel == 0xFFFE) {
                            layoutInfo.primaryPosition = posInfo.position;
                        } else if (posInfo.channel == 0xFFFD) {
                            layoutInfo.pipPosition = posInfo.position;
                            layoutInfo.hasOverlay = true;
                        }
                    }

                    positionInfo[z] = posInfo;
                }

                layoutInfo.positions = positionInfo;
                // A layout with id 10000 becomes defaultLayout and is left out of the list. When
                // the array holds more than one, the last one wins.
                if (layoutInfo.id == 10000){
                    defaultLayout = layoutInfo;
                }
                else{
                    list.add(layoutInfo);
                }
            }

            LayoutItem[] arr = list.toArray(new LayoutItem[0]);
            // Orders layouts by ascending count. Arrays.sort on objects is stable, so equal counts
            // keep their JSON order.
            Arrays.sort(arr, (o1, o2) -> {
                if (o1.count > o2.count) return 1;
                if (o1.count == o2.count) return 0;
                return -1;
            });
            List<LayoutItem> tmpList = Arrays.asList(arr);
            // Copies into an ArrayList because Arrays.asList returns a fixed-size view.
            layoutItems = new ArrayList<>(tmpList);

        } catch (JSONException | NullPointerException e) {
            Logger.logExceptionMessage(LayoutItem.class.getName(), "parseLayoutInfoJsonArrayData", e);
        }

        // Reloads the layout panel after a full parse and also after a caught JSON or null error.
        activity.ui.settingPanel.layoutAdapter.reload();
    }
}
