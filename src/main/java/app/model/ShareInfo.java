package app.model;

import android.content.Context;

import kr.bodanote.R;

/**
 * Describes one share: its type, the available video qualities, and the selected index. getItem
 * returns null past the end of the array. getQualityNames rewrites the quality names in place into
 * the context's language and returns them in array order.
 */
public class ShareInfo {
    public ShareType type;

    public VideoQuality[] qualities;

    public int selectedIndex;

    public VideoQuality getItem(int index) {
        // Only the upper bound is checked. With three qualities, index 3 returns null while -1
        // throws ArrayIndexOutOfBoundsException.
        if (index < this.qualities.length)
            return this.qualities[index];
        return null;
    }

    public String[] getQualityNames(Context context) {
        String[] labels = new String[this.qualities.length];
        // Every quality needs a non-null qualityName, or contains throws NullPointerException.
        for (int i = 0; i < this.qualities.length; i++) {
            // Each of the three fixed Korean labels is replaced with the matching localized
            // string. The VideoQuality objects are changed in place, so every later reader sees
            // the localized names.
            if (this.qualities[i].qualityName.contains("저화질"))
                this.qualities[i].qualityName = this.qualities[i].qualityName.replace("저화질", context.getString(R.string.LANG_VIDEOQUALITY_LOW));
            if (this.qualities[i].qualityName.contains("일반화질"))
                this.qualities[i].qualityName = this.qualities[i].qualityName.replace("일반화질", context.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
            if (this.qualities[i].qualityName.contains("고화질"))
                this.qualities[i].qualityName = this.qualities[i].qualityName.replace("고화질", context.getString(R.string.LANG_VIDEOQUALITY_HIGH));
            labels[i] = this.qualities[i].qualityName;
        }
        return labels;
    }

    public enum ShareType {
        video, document, media, desktop, mixing, leftVideo;
    }
}
