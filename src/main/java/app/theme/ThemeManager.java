/*
 * Loads every JSON color pack named in colorPackResIds into its own map when the single shared
 * instance is built, keeps one of them as the active colorMap, and turns ColorRole names into ARGB
 * ints and ImageKey names into drawables. The static helpers build state lists for backgrounds,
 * images and text colors, and recolor progress layers and GradientDrawable backgrounds, asking the
 * shared instance for each role color. setColorPack changes both the active map and the colorPack
 * number that ImageKey reads for its file-name suffix, so colors and images follow the same pack.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.AppContext;
import app.ui.theme.Logger;
import app.media.ShmvUtil;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import kr.bodanote.R;

public class ThemeManager {
    //색상 팩 계열 Theme
    final private int[] colorPackResIds = {
            R.raw.mobile_color_pack_black,
            R.raw.mobile_color_pack_blue,
            R.raw.mobile_color_pack_green,
            R.raw.mobile_color_pack_brown
    };
    /**
     * Index i holds the parsed map of colorPackResIds[i]; pack number n is stored at index n-1.
     */
    private LinkedHashMap[] colorPacks = new LinkedHashMap[colorPackResIds.length];
    private LinkedHashMap colorMap;

    private static ThemeManager instance;
    /**
     * ImageKey reads this field directly to add "_t2", "_t3" or "_t4" to image names, so it must
     * stay in step with colorMap, which setColorPack ensures.
     */
    public int colorPack = 1;

    public static final int THEME_COLOR1 = 1;
    public static final int THEME_COLOR2 = 2;
    public static final int THEME_COLOR3 = 3;
    public static final int THEME_COLOR4 = 4;

    public ThemeManager() {
        for (int i=0; i<colorPackResIds.length; i++) {
            String jsonStr = ShmvUtil.readRawResource(colorPackResIds[i]);
            Gson gson = new Gson();
            // Gson parses into a raw LinkedHashMap, so the JSON string values stay Strings;
            // getColor casts them back to String.
            colorPacks[i] = gson.fromJson(jsonStr, LinkedHashMap.class);
        }
        // All packs must be parsed before this call, because setColorPack indexes colorPacks.
        setColorPack(this.colorPack);
    }


    public static Drawable getDrawable(ImageKey imageKey) {
        return getDrawableByName(imageKey.getResName());
    }

    /**
     * A name with no drawable makes getIdentifier return 0, and looking up id 0 throws
     * Resources.NotFoundException, so the popup_notice_delete drawable is returned instead.
     */
    public static Drawable getDrawableByName(String imageName) {
        Context context = AppContext.getContext();
        int imageId;
        try {
            imageId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            return ContextCompat.getDrawable(context, imageId);
        } catch (Resources.NotFoundException e) {
            imageId = R.drawable.popup_notice_delete;
        }
        return ContextCompat.getDrawable(context, imageId);
    }

    /**
     * The first call constructs the manager, which reads and parses every color pack.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * StateListDrawable uses the first entry that matches, so order decides priority: disabled
     * wins, then selected beats pressed and focused, and plain enabled is the catch-all; an
     * enabled view that is both selected and pressed shows the selected drawable.
     */
    private static StateListDrawable buildStateList(Drawable nonEnabled, Drawable selected,
                                                    Drawable pressed, Drawable focused, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, nonEnabled);
        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_selected}, pressed);
        stateListDrawable.addState(new int[] {android.R.attr.state_focused, -android.R.attr.state_selected}, focused);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, normal);

        return stateListDrawable;
    }

    public static void setViewStateBackground(View view, Drawable nonEnabled, Drawable selected,
                                              Drawable pressed, Drawable focused, Drawable normal) {
        view.setBackground(buildStateList(nonEnabled, selected, pressed, focused, normal));
    }

    public static void setImageStateDrawable(ImageView imageView, Drawable nonEnabled, Drawable selected,
                                              Drawable pressed, Drawable focused, Drawable normal) {
        imageView.setImageDrawable(buildStateList(nonEnabled, selected, pressed, focused, normal));
    }

    /**
     * With pack 3 and popup_check, this loads "popup_check_n_t3" and "popup_check_cn_t3"; the
     * checked image serves the selected, pressed and focused states, and the normal image serves
     * the disabled and enabled states.
     */
    public static void setImageWithStates(ImageView img, ImageKey imgKey) {
        // the normal and checked drawables are each shared across several states
        Drawable normal = getDrawableByName(imgKey.getNormalName());
        Drawable checked = getDrawableByName(imgKey.getCheckedName());

        setImageStateDrawable(img, normal, checked, checked, checked, normal);
    }

    public static void setImage(ImageView img, ImageKey imgKey) {
        img.setImageDrawable(getDrawableByName(imgKey.getResName()));
    }

    /**
     * The layers found by backgroundId and progressId must be a GradientDrawable and a
     * ClipDrawable, or the casts throw ClassCastException; the background is mutated so its tint
     * stays on this drawable rather than on others sharing its state.
     */
    public static void setProgressColors(LayerDrawable progress, int backgroundId, int progressId, ColorRole backRole, ColorRole progRole) {
        GradientDrawable background = (GradientDrawable) progress.findDrawableByLayerId(backgroundId).mutate();
        ClipDrawable foreground = (ClipDrawable) progress.findDrawableByLayerId(progressId).getCurrent();

        background.setColorFilter(ThemeManager.getInstance().getColor(backRole), PorterDuff.Mode.SRC_ATOP);
        foreground.setColorFilter(ThemeManager.getInstance().getColor(progRole ), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The view's background must already be a GradientDrawable; strokeWidth is in pixels, as
     * GradientDrawable.setStroke takes it.
     */
    public static void setFillAndStroke(View v, int fillColorCode, int strokeColorCode, int strokeWidth) {
        GradientDrawable drawable = (GradientDrawable) v.getBackground();
        drawable.setColor(fillColorCode);
        drawable.setStroke(strokeWidth, strokeColorCode);
    }

    public static void setFillAndStrokeRoles(View v, ColorRole fillRole, ColorRole strokeRole, int strokeWidth) {
        GradientDrawable drawable = (GradientDrawable) v.getBackground();
        drawable.setColor(ThemeManager.getInstance().getColor(fillRole));
        drawable.setStroke(strokeWidth, ThemeManager.getInstance().getColor(strokeRole));
    }

    /**
     * Each row of states pairs with the color at the same index in colorVal, in the same priority
     * order as buildStateList.
     */
    public static void setTextColorStates(TextView tv, int nonEnabled, int selected, int pressed, int focused, int normal) {
        int[][] colorRef = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed, -android.R.attr.state_selected},
                {android.R.attr.state_focused, -android.R.attr.state_selected},
                {android.R.attr.state_enabled}
        };

        int[] colorVal = {nonEnabled, selected, pressed, focused, normal};
        tv.setTextColor(new ColorStateList(colorRef, colorVal));
    }

    /**
     * Falls back to opaque black 0xFF000000 when the role is absent from the active pack, its
     * string is not a color Color.parseColor accepts, or colorMap is null.
     */
    public int getColor(ColorRole colorRole) {
        try {
            if (this.colorMap.containsKey(colorRole.name())) {
                try {
                    String s = (String) this.colorMap.get(colorRole.name());
                    return Color.parseColor(s);
                } catch (IllegalArgumentException e) {
                    Logger.error(ThemeManager.class.getName(), "parse", e);
                }
            }
        } catch (NullPointerException e) {
            Logger.error(ThemeManager.class.getName(), "get", e);
        }
        return 0xFF000000;
    }

    /**
     * Only 2 to 4 are kept; any other value, such as 0 or 7, becomes pack 1. Pack 4 reads
     * colorPacks[3], the map loaded from the fourth resource.
     */
    public void setColorPack(int colorPack) {
        if (THEME_COLOR2 <= colorPack && colorPack <= THEME_COLOR4)
            this.colorPack = colorPack;
        else
            this.colorPack = THEME_COLOR1;
        this.colorMap = colorPacks[this.colorPack-1];
    }
}
