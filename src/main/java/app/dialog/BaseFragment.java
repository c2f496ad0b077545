/*
 * Fragment base that logs each lifecycle step it overrides under a fixed log tag, prefixed by the
 * concrete class name, and holds an optional close listener for subclasses to consult.
 */
package app.dialog;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.ui.theme.Logger;

public class BaseFragment extends Fragment {

    public interface OnCloseListener{
        boolean close();
    }

    protected final void logInfo(String info){
        Logger.d("SHMV", logTag + info);
    }

    protected final void logError(String info, Throwable t){
        Log.e("SHMV", logTag + info, t);
    }

    protected OnCloseListener closeListener;

    public final void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy");;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        logInfo("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        logInfo("onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        logInfo("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        logInfo("onStop");
        super.onStop();
    }

    /**
     * Built from the runtime class, so a subclass logs under its own name, followed directly by
     * the message with no space between.
     */
    private final String logTag = "[" + this.getClass().getName() + "]";
}
