package app.v3mobile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result the remote security service delivers to RemoteCallback (code 2), carried as the text
 * the service writes for it.
 */
public class ResultItem implements Parcelable {

    public final String result;

    ResultItem(Parcel in) {
        // Reads a single string; this must stay in step with writeToParcel, which writes only that
        // field.
        result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so 0.
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
