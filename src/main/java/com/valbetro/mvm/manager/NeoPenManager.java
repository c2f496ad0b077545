package com.valbetro.mvm.manager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.logging.AppLogger;
import app.pen.stroke.StrokeFilter;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;
import com.valbetro.mvm.activity.R2.answersheet.NoteSyncManager;

import java.util.ArrayList;
import java.util.List;

import kr.neolab.samplecode.MultiPenClientCtrl;

import pen.sdk.ink.model.dot.StrokeData;

/**
 * The smart pen of the note board: asks for the Bluetooth permission and for Bluetooth to be on,
 * connects the paired pens through the pen client (penCtrl), passes the pen's dots through the
 * stroke filter onto the note board, and keeps the pen strokes of the notes (strokeCache) so a
 * note page shows them again when it is opened.
 */
public class NeoPenManager {
    /** Request code of the permission request; the activity restarts the pen once it is granted. */
    public static final int REQUEST_PERMISSIONS = 701;
    /** Request code of the request to turn Bluetooth on. */
    public static final int REQUEST_ENABLE_BLUETOOTH = 702;

    /** Pen strokes written on the notes, kept until the homework is saved. */
    public static ArrayList<StrokeData> strokeCache = new ArrayList<>();

    public final A300_ConfRoomActivity activity;
    public final Context context;
    public MultiPenClientCtrl penCtrl;
    /**
     * The adapter replaces this list with the pen client's own list on every connect and
     * disconnect. start() skips any address already in it.
     */
    public List<String> connectedPens = new ArrayList<>();

    // The paper the pen last wrote on
    public int sectionId;
    public int ownerId;
    public int noteId;

    // Pen firmware sent by PenDataSyncTask
    public String filePath;
    public String currentAddress;
    public int protocolVersion;
    public String fileVersion;

    public boolean offlineMode = false;
    public int selectionMode = 0;

    final StrokeFilter strokeFilter;
    private boolean started = false;
    private boolean paused = false;

    public NeoPenManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
        this.context = activity;
        // The adapter is both the pen client's listener and the filter's sink. Dots go from the
        // client to onReceiveDot, through the filter, then to accept.
        NeoPenManagerAdapter adapter = new NeoPenManagerAdapter(this);
        this.strokeFilter = new StrokeFilter(adapter);
        this.penCtrl = MultiPenClientCtrl.getInstance(context);
        penCtrl.setListener(adapter);
        penCtrl.setDotListener(adapter);
    }

    /**
     * The cache is static, so it is shared by every manager and outlives release().
     */
    public static void clearStrokeCache() {
        strokeCache.clear();
    }

    public void start() {
        start(true, true);
    }

    /**
     * Starts the pen. With checkPermission the Bluetooth permission is asked for first (the
     * activity calls start(false, true) once it is granted); Bluetooth that is off is asked to be
     * turned on (REQUEST_ENABLE_BLUETOOTH). With connect the paired Bluetooth devices are
     * connected as pens.
     */
    public void start(boolean checkPermission, boolean connect) {
        // From API level 31 (S) on, connecting needs the runtime BLUETOOTH_CONNECT permission.
        // Earlier levels use BLUETOOTH.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH;
        if (checkPermission && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // Nothing starts yet. The grant comes back to the activity under REQUEST_PERMISSIONS.
            activity.requestPermissions(new String[]{permission}, REQUEST_PERMISSIONS);
            return;
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter. The pen then never starts, and
        // isPaused() stays true.
        if (bluetooth == null) {
            AppLogger.logWarning("NeoPen: no Bluetooth on this device");
            return;
        }
        if (!bluetooth.isEnabled()) {
            // The answer arrives in onActivityResult, which retries without asking for the
            // permission again.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            return;
        }
        // started is set only once the permission and Bluetooth are both in place. Until then
        // isPaused() drops every dot.
        started = true;
        paused = false;
        if (connect) {
            // Every bonded device is tried as a pen. Addresses already connected are skipped, so
            // repeated starts do not reconnect them.
            for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                if (!connectedPens.contains(device.getAddress())) {
                    penCtrl.connect(device.getAddress());
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a refusal, leaves the pen unstarted.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            start(false, true);
        }
    }

    /** While paused (the room in the background) the pen's dots are not drawn. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * This stays true until start() gets through, and is true again after release().
     */
    boolean isPaused() {
        return paused || !started;
    }

    /** Disconnects every pen and stops taking messages. */
    public void release() {
        for (String address : penCtrl.getConnectDevice()) {
            penCtrl.disconnect(address);
        }
        connectedPens.clear();
        // start() does not set these listeners again, so a released manager receives no further
        // messages or dots.
        penCtrl.setListener(null);
        penCtrl.setDotListener(null);
        started = false;
    }

    /** The pen button: disconnects the pens when one is connected, else starts the pen. */
    public void togglePen(View view) {
        if (isConnected()) {
            for (String address : penCtrl.getConnectDevice()) {
                penCtrl.disconnect(address);
            }
        } else {
            start(true, true);
        }
        view.setSelected(isConnected());
    }

    public boolean isConnected() {
        return !penCtrl.getConnectDevice().isEmpty();
    }

    /**
     * Queues pen strokes to be drawn on their note pages: each stroke goes under its paper page
     * number into NoteSyncManager.agendaStrokes, and the note id of that page is mapped to it, so
     * the board draws them when the page is marked (ShareDrawBoardView.onSelectionMark). With
     * keep the strokes are also kept in strokeCache.
     */
    public void drawStrokes(List<StrokeData> strokes, boolean keep) {
        for (StrokeData stroke : strokes) {
            // Each stroke maps its page's note id to the page number, even when the page repeats.
            NoteSyncManager.mapNoteId(activity.solvingHelper.buildNoteId(stroke.pageId), stroke.pageId);
            ArrayList<StrokeData> pageStrokes = NoteSyncManager.agendaStrokes.get(stroke.pageId);
            if (pageStrokes == null) {
                pageStrokes = new ArrayList<>();
                // A page's list is created with its first stroke.
                NoteSyncManager.agendaStrokes.put(stroke.pageId, pageStrokes);
            }
            pageStrokes.add(stroke);
        }
        if (keep) {
            // refreshPage passes keep as false, so kept strokes are not added to the cache a
            // second time.
            strokeCache.addAll(strokes);
        }
    }

    /**
     * Queues the kept strokes of the note page now shown again, since drawing a page's strokes
     * takes them out of the queue.
     */
    public void refreshPage() {
        int page = activity.solvingHelper.getCurrentPageNumber();
        ArrayList<StrokeData> pageStrokes = new ArrayList<>();
        for (StrokeData stroke : strokeCache) {
            if (stroke.pageId == page) {
                pageStrokes.add(stroke);
            }
        }
        // With no kept strokes for the page, the queue is left as it is.
        if (!pageStrokes.isEmpty()) {
            // The page's queued list is dropped first, so strokes still queued are not drawn
            // twice. For example, 3 kept strokes on page 5 plus 1 still queued leave 3 queued.
            NoteSyncManager.agendaStrokes.remove(page);
            drawStrokes(pageStrokes, false);
        }
    }

    public void invalidate() {
        activity.ui.notePanel.boardView.invalidate();
    }
}
