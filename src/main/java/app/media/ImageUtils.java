/*
 * Static helpers that turn views, image files, bundled drawables and PDF pages into Bitmaps and
 * write Bitmaps back to disk. captureView and loadBitmapAsync deliver their results through
 * callbacks on the main thread. The other methods return directly and give null or 0 when
 * something fails. createBlurImages writes ten drawables to PNG files named by getBlurFileName
 * from AppConfig.roomId. Each PDF helper opens its own PdfRenderer and closes it before returning,
 * so no renderer is shared between calls.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import app.ui.theme.Logger;

import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.callback.Action;
import app.logging.AppLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;

public class ImageUtils {
    /**
     * Receives the captured bitmap; it is called only when a capture produced pixels and is not
     * called on failure.
     */
    public interface BitmapCallback {
        void onCaptured(Bitmap bmp);
    }

    /**
     * A hidden view is only logged. On API 26 and up the pixels come asynchronously from the
     * window surface through PixelCopy. Below that the view draws itself synchronously and the
     * callback runs before this method returns.
     */
    public static void captureView(View view, ImageUtils.BitmapCallback callback) {
        if(view.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //get container's absolute position in window
                int[] location = new int[2];
                // PixelCopy reads from the whole window, so the view's area must be given in
                // window coordinates; a 300x200 view at (20,100) gives Rect(20,100,320,300).
                view.getLocationInWindow(location);
                //create bitmap for screenshot
                Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                // The cast only succeeds when the view's context is the Activity itself; a wrapped
                // context throws ClassCastException.
                final Activity activity = (Activity) view.getContext();
                // The view must already be laid out: a width or height of 0 makes createBitmap
                // throw.
                final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                final Window window = activity.getWindow();
                PixelCopy.request(window, bounds, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        // Any result other than SUCCESS is dropped, so the caller hears nothing.
                        if (copyResult == PixelCopy.SUCCESS) {
                            callback.onCaptured(bitmap);
                        }
                    }
                } ,
                        new Handler(Looper.getMainLooper())); // on below line we are calling pixel copy.
            }
            else {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Draws the view's own drawing into the bitmap, not what the window composited on
                // top of it.
                view.draw(canvas);

                callback.onCaptured(bitmap);

            }
        }else{
            Logger.warn("SHMV", "captureView not visible..");
        }
    }

    /**
     * Decodes at full resolution; returns null when the file is missing or BitmapFactory cannot
     * decode it.
     */
    public static Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Uses two decode passes, bounds first and then pixels, and stretches the result to exactly
     * maxWidth x maxHeight without keeping the aspect ratio. For example, 4000x3000 with 800,800
     * becomes 800x800. Filtering is off.
     */
    public static Bitmap loadScaledBitmap(String filePath, int maxWidth, int maxHeight) {
        // Only zero is rejected here; a negative size passes and is raised to 1 at the scale step,
        // so -5 becomes 1.
        if(maxWidth == 0 || maxHeight == 0) {
            AppLogger.logWarning("이미지 사이즈가 0일 경우 이미지를 생성할 수 없습니다. width = " + maxWidth + ", height = " + maxHeight);
            return null;
        }

        Bitmap bitmap = null;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outMimeType
            // and the out sizes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            String type = options.outMimeType;   // 이미지의 mimeType 을 알아낸다!

            // A null mime type means the header was not recognised as an image, so null is
            // returned.
            if(type == null){
                AppLogger.logWarning("선택된 이미지의 mimeType이 null입니다.");
            }

            else {
                // The same options object is reused, so the flag must be reset, or the second
                // decode would also return no bitmap.
                options.inJustDecodeBounds = false;

                Bitmap loadedImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                if (loadedImage != null) {
                    bitmap = Bitmap.createScaledBitmap(loadedImage, Math.max(maxWidth, 1), Math.max(maxHeight, 1), false);
                }
            }
        }
        return bitmap;
    }


    /**
     * An empty path runs onFailure at once on the calling thread. If the activity is finishing or
     * destroyed, neither callback runs. Glide decodes off the main thread, and both listener
     * methods post back to the UI thread. They return false so Glide keeps its default handling.
     */
    public static void loadBitmapAsync(Activity activity, String filePath, final c.d.b.callback.BitmapCallback onSuccess, final Action onFailure) {
        if(StringUtils.isEmpty(filePath)){
            if (onFailure != null) {
                onFailure.execute();
            }
            return;
        }
        if(!activity.isFinishing() && !activity.isDestroyed()){
            Glide.with(activity).asBitmap().load(filePath).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    AppLogger.logWarning("getBitmapFromFilePath loadBitmapFailed" + e);
                    // UI 작업을 위해 메인쓰레드로 돌아옴
                    if(!activity.isFinishing() && !activity.isDestroyed()){
                        activity.runOnUiThread(new CallbackRunnable(onFailure));
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = (Bitmap) resource;

                    // UI 작업을 위해 메인쓰레드로 돌아옴
                    if(!activity.isFinishing() && !activity.isDestroyed()){
                        activity.runOnUiThread(() -> {
                            // A bitmap of width 0 counts as a failure, the same as null.
                            if (bitmap != null && bitmap.getWidth() != 0) {
                                if (onSuccess != null) {
                                    onSuccess.accept(bitmap);
                                }
                            } else {
                                AppLogger.logWarning("getBitmapFromFilePath loadBitmap isNull");
                                if (onFailure != null) {
                                    onFailure.execute();
                                }
                            }
                        });
                    }

                    return false;
                }
            }).submit();
        }
    }

    /**
     * Reads only the header and returns {width, height}; BitmapFactory sets the out sizes to -1
     * when decoding fails.
     */
    public static int[] getImageSize(String file) {
        int[] imageSize = {0, 0};
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;
        return imageSize;
    }

    public static String getBlurFileName(int position) {
        // The position is padded to two digits with no separator added: position 3 gives roomId +
        // "03.png", and 12 gives roomId + "12.png".
        return AppConfig.roomId + String.format("%02d", position) + ".png";
    }

    /** Orientation 값 반환 */
    public static int getExifRotation(String filePath) {
        ExifInterface exif = null;
        int orientation;
        try {
            exif = new ExifInterface(filePath);

        } catch (IOException e) {
            // exif stays null here, so the method falls through to return 0.
            Logger.error("SHMV", "getExifOrientation : can't read exif");
        }
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                int degree = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }
                return degree;
            }
        }
        return 0;
    }

    /**
     * Opens the file read-only and returns its page count; a missing or unreadable file logs and
     * returns 0.
     */
    public static int getPdfPageCount(File f) {

        PdfRenderer renderer = null;
        try {

            renderer = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY));


            return renderer.getPageCount();
        } catch (FileNotFoundException e) {
            // Code to execute if source file is not found
            Logger.errorWithException(ShmvUtil.class.getName(), "pdfToBitmap FileNotFound", e);
        } catch (IOException e) {
            // Code to execute if any other IO error occurs
            Logger.errorWithException(ShmvUtil.class.getName(), "pdfToBitmap IO", e);
        } finally {
            // finally runs after the page count has been evaluated, so closing the renderer does
            // not affect the returned value.
            if (renderer != null)
                //Release all resources held by the renderer.
                renderer.close();
        }

        return 0;
    }

    /**
     * Synchronous software capture that returns null for a view that is not laid out. It wraps the
     * bitmap with the app's resources, so the drawable uses the app's density.
     */
    public static Drawable captureViewDrawable(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
    }

    public static void createBlurImages(){
        // blur_01.png ~ blur_10.png
        File blurDirectory = new File(AppConfig.roomId);
        if (!blurDirectory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            blurDirectory.mkdirs();
        }
        // Only absent files are written, so repeated calls just fill gaps and never overwrite.
        for (int i = 1; i <= 10; i++) {
            File blurFile = new File(ImageUtils.getBlurFileName(i));
            if (!blurFile.exists()) {
                // The switch maps i to its drawable; with i bounded 1..10, the default branch is
                // never reached.
                int blurResId = R.drawable.blur_01;
                switch (i) {
                    case 1: blurResId = R.drawable.blur_01; break;
                    case 2: blurResId = R.drawable.blur_02; break;
                    case 3: blurResId = R.drawable.blur_03; break;
                    case 4: blurResId = R.drawable.blur_04; break;
                    case 5: blurResId = R.drawable.blur_05; break;
                    case 6: blurResId = R.drawable.blur_06; break;
                    case 7: blurResId = R.drawable.blur_07; break;
                    case 8: blurResId = R.drawable.blur_08; break;
                    case 9: blurResId = R.drawable.blur_09; break;
                    case 10: blurResId = R.drawable.blur_10; break;

                    default: break;
                }

                Resources res = AppContext.getContext().getResources();
                Bitmap src = BitmapFactory.decodeResource(res, blurResId);

                File blurPngFile = new File(blurFile.getAbsolutePath());
                FileOutputStream blurFileOutStream = null;
                try {
                    blurFileOutStream = new FileOutputStream(blurPngFile);
                    // The quality argument has no effect because PNG is lossless.
                    src.compress(Bitmap.CompressFormat.PNG, 100, blurFileOutStream);
                    blurFileOutStream.flush();
                    blurFileOutStream.close();

                    // Frees the decoded pixels once written; an exception before this line skips
                    // it.
                    src.recycle();
                } catch (FileNotFoundException e) {
                    Logger.errorWithException(ShmvUtil.class.getName(), "drawableToPng", e);
                } catch (IOException e) {
                    Logger.errorWithException(ShmvUtil.class.getName(), "drawableToPng", e);
                } finally {
                    // Closes the stream again when an exception skipped the close above.
                    ShmvUtil.closeOutputStream(blurFileOutStream);
                }
            }
        }
    }

    /**
     * Renders page idx onto a white bitmap at screen density. An index outside 0..pageCount-1
     * returns null. IO errors and OutOfMemoryError are logged and also leave the result null.
     */
    public static Bitmap renderPdfPage(Context context, File f, int idx) {
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        Bitmap bitmap = null;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY));
            if (0 <= idx && idx < renderer.getPageCount()) {
                page = renderer.openPage(idx);

                // PDF page sizes are in points, 1/72 inch. A 595x842 pt page at 480 dpi gives
                // 595*480/72 = 3966 by 5613 pixels. Multiplying before dividing keeps integer
                // truncation to one step.
                int pdfPageWidth = context.getResources().getDisplayMetrics().densityDpi * page.getWidth() / 72;
                int pdfPageHeight = context.getResources().getDisplayMetrics().densityDpi * page.getHeight() / 72;

                // The limit is 1920*1080*4 = 8,294,400 pixels. 3966*5613 is about 22.3M, so the
                // scale is min(2880/3966, 2880/5613) ≈ 0.513, giving roughly 2034x2880. The longer
                // side is capped at 2880.
                if (pdfPageWidth * pdfPageHeight > (1920 * 1080 * 4)) {
                    float maxResize = 1920 * 1.5f;
                    float ratioWidth = 0;
                    float ratioHeight = 0;
                    ratioWidth = maxResize / pdfPageWidth;
                    ratioHeight = maxResize / pdfPageHeight;

                    float ratioMultiple = Math.min(ratioWidth, ratioHeight);

                    pdfPageWidth = (int) (pdfPageWidth * ratioMultiple);
                    pdfPageHeight = (int) (pdfPageHeight * ratioMultiple);
                }

                bitmap = Bitmap.createBitmap(pdfPageWidth, pdfPageHeight, Bitmap.Config.ARGB_8888);

                // render draws onto the existing pixels, so pages with no background of their own
                // would otherwise come out transparent.
                bitmap.eraseColor(0xFFFFFFFF);

                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                // A page cannot be closed twice, so nulling it keeps finally from closing it
                // again.
                page.close();
                page = null;
            }
        } catch (FileNotFoundException e) {
            // Code to execute if source file is not found
            Logger.errorWithException(ShmvUtil.class.getName(), "pdfToBitmap page FileNotFound", e);
        } catch (IOException e) {
            // Code to execute if any other IO error occurs
            Logger.errorWithException(ShmvUtil.class.getName(), "pdfToBitmap page IO", e);
        }  catch (OutOfMemoryError e) {
            // Catching the Error lets an oversized page return null instead of ending the process.
            Logger.fatalWithException(ShmvUtil.class.getName(), "pdfToBitmap page OutOfMemory", e);
        }finally {
            // The page is closed before the renderer, the order PdfRenderer requires.
            if (page != null) {
                page.close();
            }
            if (renderer != null) {
                //Release all resources held by the renderer.
                renderer.close();
            }

        }

        return bitmap;
    }

    /**
     * Scales down only, keeping the aspect ratio so the longer side becomes maxSize; 4000x3000
     * with 1000 gives a scale of 0.25 and 1000x750. The same instance is returned when maxSize is
     * 0 or less, or when both sides are already smaller.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize){
        Bitmap resizedBitmap;

        if (maxSize <= 0) {
            resizedBitmap = bitmap;
            Logger.warn("SHMV", "resizeScaleImage size : " + maxSize);
        } else if (bitmap.getWidth() < maxSize && bitmap.getHeight() < maxSize) {
            Logger.debug("SHMV", "Bitmap size is smaller than convert size.. width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
            resizedBitmap = bitmap;
        } else {
            float scale = Math.min(
                    (float) maxSize / bitmap.getWidth(),
                    (float) maxSize / bitmap.getHeight());
            int bitmapWidth = Math.round(bitmap.getWidth() * scale);
            int bitmapHeight = Math.round(scale * bitmap.getHeight());
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        }

        return resizedBitmap;
    }

    public static void saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format){
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            // createNewFile does nothing if the file exists, and FileOutputStream then truncates
            // it.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // Quality 50 applies to lossy formats such as JPEG and is ignored for PNG; the
            // compress result is not checked, and errors are only logged.
            bitmap.compress(format, 50, outputStream);
        } catch (IOException e) {
            Logger.errorWithException(ShmvUtil.class.getName(), "saveImage", e);
        } finally {
            ShmvUtil.closeOutputStream(outputStream);
            ShmvUtil.closeOutputStream(outputStream);
        }
    }
}
