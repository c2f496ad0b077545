/*
 * Downloads one file over HTTP on a background thread, writes it under the save directory, and
 * reports the written path or an error message to an optional listener. Callers set the listener,
 * then pass a URL and a file name to start or download. Both hand the array to the inherited task
 * runner, whose worker thread runs doInBackground and fires the listener there.
 */
package com.valbetro.mvm.model.login;

import app.media.ShmvUtil;

import com.valbetro.mvm.net.RxAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownload extends RxAsyncTask {

    private DownloadListener listener = null;

    String cacheDir;
    String saveDir;

    public ImageDownload(String cacheDir, String saveDir) {
        this.cacheDir = cacheDir;
        this.saveDir = saveDir;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object[] params) {

        // The cast works because start and download pass their String[] straight through as the
        // varargs array; an Object[] built by another caller would throw ClassCastException here.
        String[] paramList = (String[])params;

        File folder = new File(cacheDir);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        File saveFolder = new File(saveDir);
        if(!saveFolder.exists()) {
            saveFolder.mkdirs();
        }

        String url = paramList[0];
        String fileName = paramList[1];

        // Example: saveDir "/data/img" and name "logo.png" give "/data/img/logo.png";
        // FileOutputStream overwrites any existing file there.
        String filePath = saveDir + "/" + fileName;

        InputStream input = null;
        FileOutputStream fout = null;

        try {
            URL webUrl = new URL(url);

            HttpURLConnection con = (HttpURLConnection) webUrl.openConnection();
            // The returned status is not checked; an error status surfaces instead as an exception
            // from getInputStream below, which lands in one of the catch blocks.
            con.getResponseCode();

            File file = new File(filePath);

            input = con.getInputStream();
            fout = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len = 0;

            // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
            // bytes.
            while ((len = input.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }

            fout.close();
            input.close();
            con.disconnect();

            // The listener runs on the worker thread, so UI work inside it has to be moved to the
            // main thread by the listener.
            if(listener != null) {
                listener.onSuccess(filePath);
            }
        } catch (FileNotFoundException e) {
            if(listener != null) {
                listener.onError(filePath, e.getMessage());
            }
        } catch (MalformedURLException e) {
            if(listener != null) {
                listener.onError(filePath, e.getMessage());
            }
        } catch (IOException e) {
            if(listener != null) {
                listener.onError(filePath, e.getMessage());
            }
        } finally {
            // Passes both streams, possibly null, to the ShmvUtil close helpers, so they are also
            // reached on paths where an exception skipped the explicit closes.
            ShmvUtil.closeInputStream(input);
            ShmvUtil.closeOutputStream(fout);
        }

        // A non-null value is returned because the task runner wraps this call in fromCallable,
        // which treats a null result as an error.
        return "";
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    // params: url, file name
    public void start(String[] params) {
        execute((Object[]) params);
    }

    public void download(String[] params) {
        execute((Object[]) params);
    }

    public interface DownloadListener {
        void onSuccess(String imagePath);
        void onError(String imagePath, String errorMessage);
    }

}
