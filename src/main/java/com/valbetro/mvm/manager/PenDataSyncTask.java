/*
 * Passes the file or folder at the owner's filePath to every connected pen through the pen
 * controller's upgrade calls, one pen after another.
 */
package com.valbetro.mvm.manager;

import java.io.File;
import java.util.List;

class PenDataSyncTask implements SyncTask {
    final NeoPenManagerAdapter adapter;

    PenDataSyncTask(NeoPenManagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 연결된 각 펜에 파일을 전달합니다. <br>
     * 프로토콜 버전과 기기 이름에 따라 호출 방식이 달라집니다.
     */
    public void syncPens() {
        File root = new File(adapter.owner.filePath);

        List<String> pens = adapter.owner.penCtrl.getConnectDevice();
        for (String address : pens) {
            // The owner's shared currentAddress is overwritten for each pen, so after the loop it
            // holds the last pen's address.
            adapter.owner.currentAddress = address;

            if (adapter.owner.protocolVersion == 2) {
                // For protocol version 2, pens named NSP-C200 get the four-argument upgradePen2
                // with false and the others get the three-argument form. Any other version uses
                // upgradePen.
                if (adapter.owner.penCtrl.getDeviceName(adapter.owner.currentAddress).equals("NSP-C200")) {
                    adapter.owner.penCtrl.upgradePen2(adapter.owner.currentAddress, root, adapter.owner.fileVersion, false);
                } else {
                    adapter.owner.penCtrl.upgradePen2(adapter.owner.currentAddress, root, adapter.owner.fileVersion);
                }
            } else {
                adapter.owner.penCtrl.upgradePen(adapter.owner.currentAddress, root);
            }
        }
    }
}
