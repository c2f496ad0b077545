/*
 * Retrofit callback for the target-capture upload, which reports to a Handler and then removes the
 * local file. A successful response sends a Message whose obj is the file name. An unsuccessful
 * response is routed through onFailure, which sends a Message with no obj, so receivers tell the
 * outcomes apart by whether obj is null.
 */
package com.valbetro.mvm.activity.conference.control;

import android.os.Handler;
import android.os.Message;

import app.logging.AppLogger;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadCallback implements Callback<Object> {
    final File file;
    final Handler handler;

    UploadCallback(RoomActionController outerInstance, File file, Handler handler) {
        this.file = file;
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new Exception("HTTP " + response.code()));
            return;
        }
        Message message = new Message();
        message.obj = new String(this.file.getName());
        handler.sendMessage(message);
        if (this.file.exists()) this.file.delete();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        handler.sendMessage(new Message());
        AppLogger.logErrorWithException("doConfJoinConfirmVideoCapture_target api failed",
                new Exception(t));
        if (this.file.exists()) this.file.delete();
    }
}
