package com.valbetro.mvm.manager;

import app.logging.AppLogger;
import app.pen.PenMessage;
import app.pen.stroke.StrokeListener;
import app.pen.stroke.StrokeSample;

import kr.neolab.sdk.pen.penmsg.IPenDotListener;
import kr.neolab.sdk.pen.penmsg.IPenMsgListener;
import kr.neolab.sdk.pen.penmsg.PenMsgType;

import pen.sdk.ink.model.dot.TouchSample;

/**
 * Takes the pen client's messages and dots for its NeoPenManager (owner): keeps the list of
 * connected pens, offers the pen's offline notes, and passes each dot through the stroke filter
 * and then, as a TouchSample, onto the note board.
 */
class NeoPenManagerAdapter implements IPenMsgListener, IPenDotListener, StrokeListener {
    final NeoPenManager owner;

    NeoPenManagerAdapter(NeoPenManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveMessage(String macAddress, PenMessage msg) {
        switch (msg.penMsgType) {
            case PenMsgType.PEN_CONNECTION_SUCCESS:
                owner.currentAddress = macAddress;
                // The list is replaced with the client's current one rather than added to, so it
                // follows both connects and disconnects.
                owner.connectedPens = owner.penCtrl.getConnectDevice();
                break;
            case PenMsgType.PEN_DISCONNECTED:
                owner.connectedPens = owner.penCtrl.getConnectDevice();
                break;
            case PenMsgType.PEN_CONNECTION_FAILURE:
                AppLogger.logWarning("NeoPen connection failed : " + macAddress);
                break;
            case PenMsgType.OFFLINE_DATA_NOTE_LIST:
                // When content is null, the section, owner and note ids from the last dot or
                // message stay.
                if (msg.content != null) {
                    owner.sectionId = msg.content.optInt("section_id");
                    owner.ownerId = msg.content.optInt("owner_id");
                    owner.noteId = msg.content.optInt("note_id");
                }
                // The chooser is shown on the UI thread whether or not ids were read.
                owner.activity.runOnUiThread(new OfflineDataChooser(owner));
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveDot(String macAddress, StrokeSample dot) {
        // Dots that arrive while paused or before start are dropped before the filter, so the
        // filter never sees them.
        if (owner.isPaused()) return;
        owner.strokeFilter.process(dot);
    }

    /** A dot the filter kept: drawn on the note board as written by the pen (penId). */
    @Override
    public void accept(StrokeSample sample) {
        // The last kept dot sets the paper ids, and its book becomes noteId.
        owner.sectionId = sample.section;
        owner.ownerId = sample.owner;
        owner.noteId = sample.book;
        TouchSample dot = new TouchSample(sample.section, sample.owner, sample.book, sample.page,
                sample.x, sample.y, sample.force, sample.action);
        // Drawing is posted to the UI thread, and the board view is looked up only when that runs.
        owner.activity.runOnUiThread(() ->
                owner.activity.ui.notePanel.boardView.onDotReceived(String.valueOf(sample.penId), dot));
    }
}
