/*
 * Requests a connected pen's offline data for the manager's sectionId, ownerId and noteId. run
 * first refreshes the manager's connectedPens from the pen controller. With exactly one pen it
 * requests directly, with several it shows a single-choice dialog whose tap makes the request, and
 * with none it does nothing.
 */
package com.valbetro.mvm.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;

import kr.neolab.sdk.pen.bluetooth.lib.ProtocolNotSupportedException;

class OfflineDataChooser implements Runnable {
    final NeoPenManager manager;

    OfflineDataChooser(NeoPenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.connectedPens = this.manager.penCtrl.getConnectDevice();

        String[] additional = this.manager.connectedPens.toArray(new String[this.manager.connectedPens.size()]);

        // Each dialog row shows the pen's sub name on the first line and its address below it.
        String[] additional1 = new String[this.manager.connectedPens.size()];
        for(int i = 0; i < this.manager.connectedPens.size(); ++i)
            additional1[i] = this.manager.penCtrl.getSubName(additional[i]) + "\n" + additional[i];

        // The first test is implied by the second, so this branch runs only for two or more pens.
        if (this.manager.connectedPens.size() > 0 && this.manager.connectedPens.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.manager.context);
            builder.setTitle("오프라인 데이터 가져올 펜 선택");
            builder.setSingleChoiceItems(additional1, 0, (dialog, which) -> {
                try {
                    // which is the tapped row's position, looked up in connectedPens as it stands
                    // when the row is tapped.
                    this.manager.penCtrl.reqOfflineData(this.manager.connectedPens.get(which), this.manager.sectionId, this.manager.ownerId, this.manager.noteId);
                } catch (ProtocolNotSupportedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (this.manager.connectedPens.size() == 1) {
            try {
                this.manager.penCtrl.reqOfflineData(this.manager.connectedPens.get(0), this.manager.sectionId, this.manager.ownerId, this.manager.noteId);
            } catch (ProtocolNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
