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

public class LayoutInfoParser {
    public List<LayoutInfo> layouts = new ArrayList<>();
    public int participantCount;
    public int maxWidth;
    public int maxHeight;

    public int gridRows;
    public int gridColumns;
    public int pageIndex;

    private LayoutInfo defaultLayout;
    private A300_ConfRoomActivity activity;

    public LayoutInfoParser(A300_ConfRoomActivity acti) {
        this.activity = acti;
    }

    /**
     * Layout 10000 is kept apart as defaultLayout. An unknown id falls back to layouts[0], which
     * is the layout with the fewest videos after parsing sorts them.
     */
    public LayoutInfo getLayoutInfo(int layoutID) {

        if (layoutID == 10000 && defaultLayout != null)
            return defaultLayout;

        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).layoutId == layoutID)
                return layouts.get(i);
        }

        if (activity != null)
            AppLogger.logWarning("getLayoutInfo layoutID : " + layoutID + " 레이아웃 정보를 찾을 수 없음.");
        return layouts.get(0);
    }

    /**
     * Requires both developer mode and more than 16 participants.
     */
    public boolean supportsExtendedLayout() {
        return activity.settings.preferences.isDeveloperMode() && participantCount > 16;
    }

    /**
     * layouts is replaced only after the whole array parses. On a caught error it keeps its old
     * content, though defaultLayout may already be updated. The panel refresh at the end runs
     * either way.
     */
    public void parseLayouts(String jsonArrayStr) {
        try {
            JSONArray jarray = new JSONArray(jsonArrayStr);

            LinkedList<LayoutInfo> list = new LinkedList<LayoutInfo>();
            boolean hasOverlay = false;
            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);

                LayoutInfo layoutInfo = new LayoutInfo();
                // Every value arrives as a JSON string. A non-numeric one throws
                // NumberFormatException, which the catch below does not list.
                layoutInfo.layoutId = Integer.parseInt(jobj.getString("layoutID"));
                layoutInfo.layoutType = Integer.parseInt(jobj.getString("layoutType"));
                // groupCode is discarded, but it must still be present and numeric.
                Integer.parseInt(jobj.getString("groupCode"));
                layoutInfo.videoCount = Integer.parseInt(jobj.getString("videoCount"));

                // Bit 0x10 of layoutType marks an overlay layout.
                if ((layoutInfo.layoutType & 0x10) == 0x10){
                    layoutInfo.hasOverlay = true;
                    hasOverlay = true;
                }

                JSONArray positions = jobj.getJSONArray("positionInfo");

                PositionInfo[] positionInfo = new PositionInfo[positions.length()];
                for (int z = 0; z < positions.length(); z++) {
                    JSONObject position = positions.getJSONObject(z);
                    PositionInfo posInfo = new PositionInfo();
                    posInfo.height = Integer.parseInt(position.getString("height"));
                    posInfo.width = Integer.parseInt(position.getString("width"));
                    posInfo.x = Integer.parseInt(position.getString("x"));
                    posInfo.y = Integer.parseInt(position.getString("y"));

                    if (position.has("position")) {
                        posInfo.position = Integer.parseInt(position.getString("position"));
                    }

                    // Read after "position", so primaryPosition and pipPosition take this entry's
                    // position; without "position" they get 0.
                    if (position.has("channel")) {
                        posInfo.channel = Integer.parseInt(position.getString("channel"));
                        if (posInfo.channel == 0xFFFE) {
                            layoutInfo.primaryPosition = posInfo.position;
                        } else if (posInfo.channel == 0xFFFD) {
                            layoutInfo.pipPosition = posInfo.position;
                            layoutInfo.hasOverlay = true;
                            hasOverlay = true;
                        }
                    }

                    positionInfo[z] = posInfo;
                }

                layoutInfo.positions = positionInfo;
                if (layoutInfo.layoutId == 10000){
                    defaultLayout = layoutInfo;
                }
                else{
                    list.add(layoutInfo);
                }
            }

            LayoutInfo[] arr = list.toArray(new LayoutInfo[0]);
            // Arrays.sort on objects is stable, so layouts with equal videoCount keep their JSON
            // order.
            Arrays.sort(arr, (o1, o2) -> {
                if (o1.videoCount > o2.videoCount) return 1;
                if (o1.videoCount == o2.videoCount) return 0;
                return -1;
            });
            List<LayoutInfo> tmpList = Arrays.asList(arr);
            layouts = new ArrayList<>(tmpList);

            if (hasOverlay) {
                activity.ui.userListAdapter.overlayOption.setState(false);
            }

        } catch (JSONException | NullPointerException e) {
            Logger.logExceptionMessage(LayoutInfo.class.getName(), "parseLayoutInfoJsonArrayData", e);
        }

        activity.ui.userListAdapter.layoutPanel.refresh();
    }
}
