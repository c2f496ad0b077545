/*
 * Saved view state that flattens its map of String keys to Bundles into a Parcel after the
 * parent's state. writeToParcel and the Parcel constructor keep the same order: parent state,
 * count, key array, Bundle array, with keys and Bundles paired by index. CREATOR is a class-loader
 * creator so the parent state can be read back with the loader the framework supplies.
 */
package ui.savestate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

// Saved state that carries extra Bundles keyed by String next to the parent state
public class ExtendableSavedState extends AbsSavedState {

    /**
     * Starts empty for a new state; the Parcel constructor sizes it to the stored count.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable p) {
        super(p);

        states = new SimpleArrayMap<String, Bundle>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // Copies into index-aligned arrays, since keyAt(i) and valueAt(i) give the i-th entry's
        // key and Bundle, so keys[i] pairs with states[i] when read back. The local array shadows
        // the field, hence this.states.
        final int N = states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        Bundle[] states = new Bundle[N];
        for (int i=0; i<N; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    ExtendableSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);

        // The arrays are sized from the stored count because readStringArray and readTypedArray
        // fill a preallocated array whose length must match what was written.
        final int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap<String, Bundle>(N);
        for (int i=0; i<N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    public static final Creator<ExtendableSavedState> CREATOR
            = new ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            // Without a loader, null is passed on to the parent constructor.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

    };
}
