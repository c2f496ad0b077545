/*
 * Static helpers for an Android client: parsing JSON into conference, drawing, role and user
 * objects, converting colors, dates, URLs and bytes, controlling the keyboard and toasts, and
 * reading or downloading files. All Gson parsing shares the single gson field. The close helpers
 * are the cleanup path for streams opened in the playback, download, encoding and resource
 * methods, so a failed close is logged rather than thrown. maskProhibitWords calls
 * findFileEncoding to choose the charset before reading its word file. The two toast methods share
 * the static toast field, so each new toast cancels the previous one.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.ui.theme.Logger;
import app.model.VideoPosition;
import app.auth.UserTypeAuthInfo;
import app.auth.RoleUserAuthInfo;
import app.core.AppConfig;
import app.core.AppContext;
import app.logging.AppLogger;
import app.conf.quality.AppSettings;
import app.conf.quality.LogFileCleaner;
import app.conf.user.ConfUser;
import app.util.TextBuilder;
import c.d.b.callback.Action;
import c.d.b.callback.ObjectCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbetro.mvlib.model.MvLibOption;
import com.valbetro.mvm.activity.A300_ConfRoom.document.draw.DrawData;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShmvUtil {

    /**
     * A single Gson instance serves every parse and toJson call here; Gson keeps no per-call
     * state, so sharing it needs no locking.
     */
    private static final Gson gson = new Gson();
    /**
     * Maps MvLibOption constant values to field names. It stays null until getOptionName first
     * runs and is not rebuilt after that.
     */
    private static Map<Integer, String> optionNames = null;
    /**
     * The last toast shown by showToast or showRoundToast, kept so the next call can cancel it
     * before showing its own.
     */
    private static Toast toast;

    public static boolean ensureDirectory() {
        // Returns true only when the directory did not exist and mkdirs created it. An existing
        // directory gives false, so false does not mean the path is missing. getLogFilePath puts
        // log files under this same base path.
        File file = new File(AppConfig.accessCode);
        return !file.exists() && file.mkdirs();
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // A disabled view is also dimmed to half opacity, so its look and its touch handling
        // change together. A null view is ignored.
        if (enabled) {
            view.setAlpha(1.0F);
        } else {
            view.setAlpha(0.5F);
        }
        view.setEnabled(enabled);
    }

    public static void showKeyboard(Activity activity) {
        // Acts on whichever view currently holds focus. With no focused view, no keyboard is
        // requested.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideKeyboardForView(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            // The window token comes from the given view, not from the activity's focused view.
            // Focus is then cleared from that same view.
            view.clearFocus();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        }
    }

    public static HashMap<String, JSONObject> parseConfInfo(String data) {
        // Accepts either a JSON array of {cmd, data} objects or a single such object, chosen by
        // the first character, so data must not be empty. Each cmd maps to its data object, or to
        // null when data is absent. A repeated cmd keeps only the last entry's data. On a parse
        // error, the map holds the entries read before the failure.
        HashMap<String, JSONObject> dataMap = new HashMap();
        try {
            if (data.charAt(0) == '[') {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonData = (JSONObject) array.get(i);
                    dataMap.put(jsonData.getString("cmd"), jsonData.has("data") ? jsonData.getJSONObject("data") : null);
                }
            } else {
                JSONObject jsonData2 = new JSONObject(data);
                dataMap.put(jsonData2.getString("cmd"), jsonData2.has("data") ? jsonData2.getJSONObject("data") : null);
            }
        } catch (JSONException ex) {
            Logger.logException(ShmvUtil.class.getName(), "parseConfInfoEx", ex);
        }
        return dataMap;
    }

    public static ConfUser parseSplitInfo(String data) {
        ConfUser user = parseJsonData(data, ConfUser.class);
        if (user == null) {
            return null;
        }
        // A name such as "name|note" is split at the bars into user name and note. With "a|b|c"
        // the name becomes "a", the note becomes "b", and "c" is dropped. A name without a bar, or
        // "a|" (which splits into one part), is left unchanged. Returns null when Gson rejects the
        // text.
        String[] splitedName = user.getUserName().split("\\|");
        if (user.getUserName().contains("|") && splitedName.length > 1) {
            user.setUserName(splitedName[0]);
            user.setNote(splitedName[1]);
        }
        return user;
    }

    public static DrawData parseDrawData(String data) {
        // Fills a DrawData key by key. A missing or mistyped key throws JSONException, which is
        // logged, and the partly filled item is still returned, so callers never get null.
        DrawData item = new DrawData();
        try {
            JSONObject src = new JSONObject(data);
            item.setDrawType(src.getInt("drawType"));
            item.setFigureType(src.getInt("figureType"));
            item.setBrush(src.getBoolean("isBrush"));
            item.setThickness(src.getInt("thickness"));
            item.setPointCount(src.getInt("pointCount"));
            // The color text goes through rearrangeDate before decoding. A 10-character hex string
            // such as "0x00112233" becomes "0x00332211", reversing its last three bytes, and
            // Integer.decode then yields 0x332211. The string must be at least 10 characters long.
            String colorStr = rearrangeDate(src.getString("color"));
            item.setColor(Integer.decode(colorStr));
            item.setFontSize(src.getDouble("fontSize"));

            JSONArray arrPointsList = src.getJSONArray("points");
            List<int[]> points = new ArrayList<>();
            int sz = arrPointsList.length();
            // Each point is stored as a segment from itself to the next point, and the last point
            // pairs with itself. For [[1,2],[3,4]] this gives {1,2,3,4} and {3,4,3,4}. An empty
            // array gives an empty list.
            for (int ii = 0; ii < sz; ii++) {
                JSONArray arrPoints = arrPointsList.getJSONArray(ii);
                int point1X = arrPoints.getInt(0);
                int point1Y = arrPoints.getInt(1);
                int point2X, point2Y;

                if (ii < sz - 1) {
                    JSONArray nextPoints = arrPointsList.getJSONArray(ii + 1);
                    point2X = nextPoints.getInt(0);
                    point2Y = nextPoints.getInt(1);
                }
                else {
                    point2X = arrPoints.getInt(0);
                    point2Y = arrPoints.getInt(1);
                }

                points.add(new int[]{point1X, point1Y, point2X, point2Y});
            }
            item.setPoints(points);

            item.setText(src.getString("text"));
            item.setAgenda(src.getString("agenda"));
            // The font name is read only so that a missing key still stops parsing; its value is
            // not stored.
            src.getString("fontName");
            item.setUndo(src.getBoolean("isItalic"));
            item.setHidden(src.getBoolean("isUnderLine"));
            item.setLocked(src.getBoolean("isStrikeOut"));
            item.setSelected(src.getBoolean("isBold"));
            item.setShow(src.getBoolean("isShow"));
            item.setCbImgPosX(src.getInt("cbImgPosX"));
            item.setCbImgPosY(src.getInt("cbImgPosY"));
            item.setCbImgWidth(src.getInt("cbImgWidth"));
            item.setCbImgHeight(src.getInt("cbImgHeight"));
            item.setCbImgFile(src.getString("cbImgFile"));
        } catch (JSONException e) {
            AppLogger.logErrorWithException("parseDrawData", e);
        } catch (NumberFormatException e) {
            AppLogger.logErrorWithException("parseDrawData data = " + data + "\n", e);
        }
        return item;
    }

    public static List<DrawData> parseDrawDataMulti(String data) {
        // Parses each array element through parseDrawData and drops items whose draw type is 173.
        // parseDrawData catches its own errors, so this catch fires only when data is not a JSON
        // array or an element is not an object. In that case the whole string is parsed as one
        // object, and that item is kept whatever its draw type.
        List<DrawData> items = new ArrayList<>();
        try {
            JSONArray rawItems = new JSONArray(data);
            for (int mm = 0; mm < rawItems.length(); mm++) {
                DrawData item = parseDrawData(rawItems.getJSONObject(mm).toString());
                if (item.getDrawType() != 173) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.logException(ShmvUtil.class.getName(), "parseDrawDataMulti", e);
            items.add(parseDrawData(data));
        }
        return items;
    }

    /**
     * String을 Data Type에 맞게 Parsing 하여 정수값을 반환
     */
    public static int parseIntOrNegative(String value) {
        // Returns -1 for anything Integer.parseInt rejects, so callers cannot tell a failed parse
        // from an actual "-1".
        return parseIntOrDefault(value, -1);
    }

    /**
     * String을 Data Type에 맞게 Parsing 하여 정수값을 반환
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            // Any exception keeps the default: null, blank, "12a" or an out-of-range value such as
            // "3000000000". The stack trace goes to standard error.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int[] toIntArray(List<Integer> list) {
        // Unboxes the elements in list order; a null element throws NullPointerException.
        return list.stream().mapToInt(i -> i).toArray();
    }

    public static Object[] parseJsonArrayData(String str, Class<?> cls) {
        // Returns null when str is not a JSON array. If an element is not an object, the array is
        // still returned, with that slot and every later slot left null. Gson errors are not
        // caught and reach the caller.
        Object[] result = null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            result = new Object[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.getJSONObject(i);
                result[i] = gson.fromJson(child.toString(), cls);
            }
        } catch (JSONException e) {
            Logger.logException(ShmvUtil.class.getName(), "parseJsonArrayData", e);
        }
        return result;
    }

    public static <T> ArrayList<T> parseJsonArrayDataToList(String str, Class<T> cls) {
        // Works like parseJsonArrayData but is typed. On a JSON error it returns the elements
        // converted before the failure and never returns null.
        ArrayList<T> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.getJSONObject(i);
                result.add(gson.fromJson(child.toString(), cls));
            }
        } catch (JSONException e) {
            Logger.logException(ShmvUtil.class.getName(), "parseJsonArrayDataToList", e);
        }
        return result;
    }

    public static <T> T parseJsonData(String str, Class<T> cls) {
        // Any RuntimeException from Gson, such as malformed text, is logged and turned into a null
        // result instead of being thrown.
        T result = null;
        try {
            result = gson.fromJson(str, cls);
        } catch (RuntimeException e) {
            Logger.logException(ShmvUtil.class.getName(), "parseJsonData", e);
        }
        return result;
    }

    public static <T> T parse(String str, Class<T> cls) {
        return parseJsonData(str, cls);
    }

    public static <T> T parseJsonObjectData(JSONObject obj, Class<T> type) {
        // Serializes the JSONObject to text and reparses it with Gson. Errors are logged under the
        // parseJsonData tag and give null.
        T result = null;
        try {
            result = gson.fromJson(obj.toString(), type);
        } catch (RuntimeException e) {
            Logger.logException(ShmvUtil.class.getName(), "parseJsonData", e);
        }
        return result;
    }

    public static String toJson(Object input) {
        return gson.toJson(input);
    }
    
    public static List<RoleUserAuthInfo> parseRoles(String input) {
        // Picks the JSON shape by counting the text "roleType". Exactly one occurrence is read as
        // a single object and wrapped in a one-element list. Any other count, zero included, is
        // read as a JSON array. Matches inside values count too, not only keys.
        int roleCount = StringUtils.countMatches(input, "roleType");
        List<RoleUserAuthInfo> roles = null;
        if (roleCount == 1) {
            roles = new ArrayList<>();
            RoleUserAuthInfo role = (RoleUserAuthInfo) gson.fromJson(input, new TypeToken<RoleUserAuthInfo>() {
            }.getType());
            roles.add(role);
        } else {
            roles = (List<RoleUserAuthInfo>) gson.fromJson(input, new TypeToken<ArrayList<RoleUserAuthInfo>>() {
            }.getType());
        }
        return roles;
    }

    public static JSONObject toJsonObject(String input) throws JSONException {
        return new JSONObject(input);
    }

    /**
     * 포멧 YYYY/MM/DD-HH24:MI:SS
     *
     * @return long
     */
    public static long parseDateMillis(String regDate) {
        // Splits "YYYY/MM/DD-HH24:MI:SS" at the dash, then each half at its separator. The month
        // is lowered by one because Calendar months start at zero, so "03" becomes 2. Fields are
        // set in the default time zone. Only fields down to seconds are set, so the millisecond
        // part of the current time stays in the result. Missing parts throw.
        String[] dateString = regDate.split("-");
        StringTokenizer dateTokenizer = new StringTokenizer(dateString[0], "/");
        int year = Integer.parseInt(dateTokenizer.nextToken());
        int month = Integer.parseInt(dateTokenizer.nextToken()) - 1;
        int day = Integer.parseInt(dateTokenizer.nextToken());
        StringTokenizer timeTokenizer = new StringTokenizer(dateString[1], ":");
        int hour = Integer.parseInt(timeTokenizer.nextToken());
        int minute = Integer.parseInt(timeTokenizer.nextToken());
        int second = Integer.parseInt(timeTokenizer.nextToken());
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minute, second);
        return cal.getTimeInMillis();
    }

    public static List<UserTypeAuthInfo> parseUsers(String input) {
        // Same shape choice as parseRoles, keyed on the text "userType": one match means a single
        // object, any other count means an array.
        int userTypeCount = StringUtils.countMatches(input, "userType");
        List<UserTypeAuthInfo> users = null;
        if (userTypeCount == 1) {
            users = new ArrayList<>();
            UserTypeAuthInfo userType = (UserTypeAuthInfo) gson.fromJson(input, new TypeToken<UserTypeAuthInfo>() {
            }.getType());
            users.add(userType);
        } else {
            users = (List<UserTypeAuthInfo>) gson.fromJson(input, new TypeToken<ArrayList<UserTypeAuthInfo>>() {
            }.getType());
        }
        return users;
    }

    public static MediaPlayer playAudio(String srcFileName, int streamType) {
        // Copies the source file into a temporary file in the cache directory and plays that copy.
        // The returned player has already started, and the caller is responsible for releasing it.
        // Any IOException is logged and gives null.
        File dest = null;
        FileInputStream fis = null;
        FileInputStream destFis = null;
        FileOutputStream fos = null;
        MediaPlayer mp = null;
        try {
            dest = File.createTempFile("sample", "mp3", AppContext.getContext().getCacheDir());
            dest.deleteOnExit();
            final File source = new File(srcFileName);
            // Holds the whole file in memory at once, in an array sized from the file length cast
            // to int.
            final byte[] byteArray = new byte[(int) source.length()];
            fis = new FileInputStream(source);
            final BufferedInputStream bis = new BufferedInputStream(fis);
            bis.read(byteArray, 0, byteArray.length);
            bis.close();
            fos = new FileOutputStream(dest);
            fos.write(byteArray);
            fos.close();
            mp = new MediaPlayer();
            destFis = new FileInputStream(dest);
            // setDataSource duplicates the descriptor, so destFis can be closed in the finally
            // block while playback goes on.
            mp.setDataSource(destFis.getFD());
            mp.setAudioStreamType(streamType);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            Logger.logException(ShmvUtil.class.getName(), "playAudio", e);
            return null;
        } finally {
            closeInputStream(fis);
            closeInputStream(destFis);
            closeOutputStream(fos);
        }
        return mp;
    }

    /**
     * BufferedWriter 를 Safe하게 close 한다. null 체크 IOException 핸들링
     */
    public static void closeBufferedWriter(BufferedWriter bw) {
        // Logging and swallowing the close failure means cleanup in a finally block cannot replace
        // an exception already in flight.
        if (bw != null) {
            try {
                bw.close();
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "safeClose bw", e);
            }
        }
    }

    /**
     * InputStream를 Safe하게 close 한다. null 체크 IOException 핸들링
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "safeClose is", e);
            }
        }
    }

    /**
     * OutputStream Safe하게 close 한다. null 체크 IOException 핸들링
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "safeClose os", e);
            }
        }
    }

    /**
     * Reader를 Safe하게 close 한다. null 체크 IOException 핸들링
     */
    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "safeClose reader", e);
            }
        }
    }

    /**
     * Writer를 Safe하게 close 한다. null 체크 IOException 핸들링
     */
    public static void closeWriter(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "safeClose writer", e);
            }
        }
    }

    public static String decodeSpecialChars(String input) {
        // Maps each of three substitute characters back to &, = or |. It is a one-for-one swap, so
        // the length never changes.
        return input.replace('¢', '&').replace('£', '=').replace('¤', '|');
    }

    public static String rearrangeDate(String input) {
        // Keeps the first four characters and reverses the order of the three two-character groups
        // after them: "0x00112233" becomes "0x00332211". Characters after the tenth are dropped,
        // and shorter input throws. parseDrawData uses this on color values before decoding.
        String year = input.substring(0, 4);
        String mmdd = input.substring(4, 6);
        String month = input.substring(6, 8);
        String day = input.substring(8, 10);
        StringBuilder sb = TextBuilder.start(year);
        sb.append(day);
        sb.append(month);
        sb.append(mmdd);
        return sb.toString();
    }

    public static String sendGetRequest(HttpURLConnection conn) throws IOException {
        // Reads the body line by line, trims each line, skips empty ones and joins the rest with
        // no separator, so line breaks are lost. Read errors, socket failures included, are
        // logged, and whatever was collected is returned, possibly an empty string.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                if (!"".equals(strLine)) {
                    sb.append(strLine.trim());
                }
            }
        } catch (SocketException e) {
            Log.e("ShareModule", " sendForGet() SocketException : " + e.getMessage(), e);
        } catch (IOException err) {
            Log.e("ShareModule", " sendForGet() IOException : " + err.getMessage(), err);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException err) {
                    Log.e("ShareModule", "sendForGet : close() : " + err.getMessage(), err);
                }
            }
        }
        return sb.toString();
    }

    public static String colorToHex(int color) {
        // Drops alpha, formats the RGB part as six hex digits and then reverses the byte order.
        // For 0xFF112233 the formatted text is "#112233" and the result is "#332211". This is the
        // reverse of the swap parseDrawData applies before decoding.
        String hex = String.format("#%06X", (0xFFFFFF & color));
        StringBuilder sb = TextBuilder.begin("#");
        sb.append(hex.charAt(5));
        sb.append(hex.charAt(6));
        sb.append(hex.charAt(3));
        sb.append(hex.charAt(4));
        sb.append(hex.charAt(1));
        sb.append(hex.charAt(2));
        return sb.toString();
    }

    /**
     * Replaces "0x00" with "#" and then swaps bytes as colorToHex does: "0x00112233" becomes
     * "#112233" and returns "#332211". Null returns black. After the replacement the text needs at
     * least seven characters.
     */
    public static String hexFromString(String hex) {
        if (hex == null) {
            return "#000000";
        }
        hex = hex.replace("0x00", "#");
        StringBuilder sb = TextBuilder.begin("#");
        sb.append(hex.charAt(5));
        sb.append(hex.charAt(6));
        sb.append(hex.charAt(3));
        sb.append(hex.charAt(4));
        sb.append(hex.charAt(1));
        sb.append(hex.charAt(2));
        return sb.toString();
    }

    public static String camelToUpperSnake(String camel) {
        // Inserts an underscore between a lowercase letter and the run of capitals that follows
        // it, then uppercases everything. "userName" gives "USER_NAME" and "fileURL" gives
        // "FILE_URL". A digit does not start a break, so "item2Name" gives "ITEM2NAME".
        String snake = camel.replaceAll("([a-z])([A-Z]+)", "$1_$2");
        snake = snake.toUpperCase();
        return snake;
    }

    public synchronized static void downloadFile(String filePathWithName, String path, String fileName, ObjectCallback successListener, Action failureListener) {
        // The lock covers only creating and starting the thread. The download runs on the new
        // thread, and both callbacks are called there, not on the caller's thread. The target is
        // path + fileName joined directly, so path must end with a separator. Null arguments go
        // straight to failureListener. An existing file at the target is deleted first. On success
        // the File is passed to successListener.
        final Thread downloadThread = new Thread(() -> {
            if (filePathWithName == null || path == null || fileName == null) {
                failureListener.execute();
                return;
            }
            InputStream is = null;
            FileOutputStream fos = null;
            File getFile = null;
            boolean result = false;
            try {
                URL url = new URL(filePathWithName);
                is = url.openStream();
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String getFilePath = path + fileName;
                getFile = new File(getFilePath);
                if (getFile.exists()) {
                    getFile.delete();
                }
                fos = new FileOutputStream(getFile);
                int read;
                byte[] buf = new byte[1024];
                // Copies the stream in 1 KB chunks until read reports the end of the stream.
                while ((read = is.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                }
                fos.flush();
                result = true;
            } catch (IOException e) {
                Logger.logException(ShmvUtil.class.getName(), "downloadFileFromURL", e);
            } finally {
                closeOutputStream(fos);
                closeInputStream(is);
            }
            if (result) {
                successListener.accept(getFile);
            } else {
                failureListener.execute();
            }
        });
        downloadThread.start();
    }

    public synchronized static void downloadNewestVersion(String version, String seq) {
        // Runs on the calling thread and reports no result. Failures are only logged, so callers
        // cannot tell a complete file from a partial or missing one. The file is saved as
        // AppConfig.email + "mv_" + version + ".apk", replacing any earlier copy.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL("https://update.vendor.example/update/filedownload.do?seq=" + seq);
            is = url.openStream();
            File dirFile = new File(AppConfig.email);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            String getFilePath = AppConfig.email + "mv_" + version + ".apk";
            File getFile = new File(getFilePath);
            if (getFile.exists()) {
                getFile.delete();
            }
            fos = new FileOutputStream(getFile);
            int read;
            byte[] buf = new byte[1024];
            while ((read = is.read(buf)) > 0) {
                fos.write(buf, 0, read);
            }
            fos.flush();
        } catch (IOException e) {
            Logger.logException(ShmvUtil.class.getName(), "downloadNewestVersion", e);
        } finally {
            closeOutputStream(fos);
            closeInputStream(is);
        }
    }

    public static boolean isPointInView(View view, int x, int y) {
        // Compares against the view's on-screen position, so x and y must be screen coordinates,
        // not view-local ones. Points on any of the four edges count as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return (x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight());
    }

    public static String findFileEncoding(String fileName) throws IOException {
        // Feeds the file to the detector in 4 KB chunks until it is sure or the file ends. Falls
        // back to "euc-kr" when nothing is detected or the detector throws a RuntimeException.
        // Other errors are rethrown after the finally block resets the detector and closes the
        // file. A missing file throws FileNotFoundException before detection starts.
        String encoding = "euc-kr";
        File txtFile = new File(fileName);
        FileInputStream fis = new FileInputStream(txtFile);
        byte[] buf = new byte[4096];
        UniversalDetector detector = new UniversalDetector(null);
        int readBytes = 0;
        try {
            while ((readBytes = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, readBytes);
            }
            detector.dataEnd();
            encoding = detector.getDetectedCharset();
        } catch (RuntimeException err) {
            Logger.error("SHMV_UTIL", "findFileEncoding RuntimeException", err);
            encoding = null;
        } catch (Throwable err) {
            Logger.warning("SHMV_UTIL", "findFileEncoding No encoding detected.");
            throw err;
        } finally {
            detector.reset();
            closeInputStream(fis);
        }
        if (encoding == null) {
            Logger.warning("SHMV_UTIL", "findFileEncoding No encoding detected.");
            encoding = "euc-kr";
        }
        return encoding;
    }

    public static int dpToPx(int dp) {
        // Truncates toward zero: at density 2.75, 10 dp gives 27 px.
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density);
    }

    public static void showToast(Object msg) {
        // Shows nothing when there is no application context or while AppConfig reports paused.
        // The earlier toast is cancelled first. The new toast is shown again on every one-second
        // tick so it can outlast LENGTH_LONG, and it is cancelled when the countdown ends. Toast
        // and CountDownTimer need a thread with a Looper, normally the main thread.
        if (AppContext.getContext() != null) {
            if (!AppConfig.isPaused()) {
                AppSettings settings = AppSettings.getInstance(AppContext.getContext());
                if (toast != null) {
                    toast.cancel();
                }
                Toast newToast = Toast.makeText(AppContext.getContext(), "", Toast.LENGTH_LONG);
                newToast.setText(msg.toString());
                // toastShowTime is in seconds: a value of 5 gives a 5000 ms countdown that ticks
                // once a second.
                CountDownTimer countDownTimer = new CountDownTimer(settings.toastShowTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        newToast.show();
                    }

                    public void onFinish() {
                        newToast.cancel();
                    }
                };
                newToast.show();
                countDownTimer.start();
                toast = newToast;
            }
        }
    }

    public static void showRoundToast(Object msg, int color) {
        // Follows the same cancel, countdown and re-show steps as showToast. The difference is
        // that the toast view gets a solid background in the given color with a 100 px corner
        // radius.
        if (AppContext.getContext() != null) {
            if (!AppConfig.isPaused()) {
                AppSettings settings = AppSettings.getInstance(AppContext.getContext());
                if (toast != null) {
                    toast.cancel();
                }
                Toast newToast = Toast.makeText(AppContext.getContext(), "", Toast.LENGTH_LONG);
                View toastView = newToast.getView();
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(color);
                shape.setCornerRadius(100);
                toastView.setBackground(shape);
                newToast.setText(msg.toString());
                CountDownTimer countDownTimer = new CountDownTimer(settings.toastShowTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        newToast.show();
                    }

                    public void onFinish() {
                        newToast.cancel();
                    }
                };
                newToast.show();
                countDownTimer.start();
                toast = newToast;
            }
        }
    }

    /**
     * Gets the signature hash.
     *
     * @param packageName the package name
     * @return the signature hash
     */
    public static String getSignatureHash(String packageName) {
        // Hashes each signing certificate with SHA-1 and Base64-encodes the digest. When there are
        // several signatures, only the last hash is returned. A missing package or algorithm is
        // logged, and the initial value is returned unchanged.
        String keyHash = "";
        try {
            final PackageManager pm = AppContext.getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
                Logger.debug("SHMV_UTIL", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("SHMV_UTIL", "Package name not found");
        } catch (NoSuchAlgorithmException e) {
            Logger.warning("SHMV_UTIL", "HashKey algorithm not found");
        }
        return keyHash;
    }

    /**
     * Gets the log file path.
     *
     * @return the log file path
     */
    public static String getLogFilePath() {
        // Builds the name from a fixed prefix, the current date and ".log", and appends it
        // directly to AppConfig.accessCode, the directory ensureDirectory creates. That base path
        // must end with a separator.
        String logFileName = LogFileCleaner.buildLogFileName("BODA_AOS_LIB_", new Date(), ".log");
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.accessCode);
        sb.append(logFileName);
        return sb.toString();
    }

    /**
     * Gets the option name.
     *
     * @param option the option
     * @return the option name
     */
    public static String getOptionName(int option) {
        // On the first call, reads every int field declared on MvLibOption by reflection and maps
        // each value to its field name; later calls reuse that map. When two constants share a
        // value, only one name survives, and which one depends on the field order
        // getDeclaredFields returns. A value with no matching constant returns "Unknown".
        String optionName = "Unknown";
        try {
            if (optionNames == null) {
                Map<Integer, String> names = new HashMap<Integer, String>();
                Field[] fields = MvLibOption.class.getDeclaredFields();
                for (Field field : fields) {
                    if (int.class == field.getType()) {
                        int value = (Integer) field.get(null);
                        names.put(value, field.getName());
                    }
                }
                optionNames = names;
            }
            if (optionNames.get(option) != null) {
                optionName = optionNames.get(option);
            }
        } catch (IllegalAccessException e) {
            Logger.error("SHMV_UTIL", "getOptionName", e);
        }
        return optionName;
    }

    /**
     * Darken color.
     *
     * @param color the color
     * @return the int
     */
    public static int darkenColor(int color) {
        // 빨강, 녹색, 파랑
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        // Lowers red, green and blue by 30 each and clamps them at zero. Alpha is dropped, because
        // Color.rgb always gives an opaque color. For 0x102040 the result has red 0, green 2 and
        // blue 34.
        r -= 30;
        g -= 30;
        b -= 30;
        if (r < 0) {
            r = 0;
        }
        if (g < 0) {
            g = 0;
        }
        if (b < 0) {
            b = 0;
        }
        return Color.rgb(r, g, b);
    }

    public static String maskProhibitWords(String fileName, String content) {
        // Reads the word file in the charset findFileEncoding detects. Each line is split at
        // commas without trimming, so spaces stay part of a word. If the file cannot be read,
        // content is returned unchanged.
        List<String> prohibitWords = new ArrayList<>();
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            String str;
            fis = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(fis, ShmvUtil.findFileEncoding(fileName)));
            while ((str = br.readLine()) != null) {
                String[] wordArr = str.split(",");
                Collection<String> categoryList = new ArrayList<>(Arrays.asList(wordArr));
                prohibitWords.addAll(categoryList);
            }
            br.close();
        } catch (IOException e) {
            Logger.logException(ShmvUtil.class.getName(), "getProhibitWord", e);
            return content;
        } finally {
            closeInputStream(fis);
        }
        // sort prohibit words for replacing prohibit words such as '반장', '부반장'
        Collections.sort(prohibitWords, new LengthComparator());
        StringBuilder result = new StringBuilder(content);
        String subStr = content.toLowerCase();
        // Walks the sorted list from longest word to shortest. Matching uses a lowercase copy of
        // the original content that is never updated. Each hit is replaced in result by the same
        // number of asterisks, so indexes in both strings stay aligned and case is ignored.
        // Example: with words "ab" and "abc", "xAbcx" first becomes "x***x"; "ab" then hits the
        // same spot and changes nothing. Each search resumes at the end of the previous hit, so
        // overlapping hits are not masked separately.
        for (int ii = prohibitWords.size() - 1; ii >= 0; ii--) {
            String prohibitWord = prohibitWords.get(ii).toLowerCase();
            // an empty word would match at the same index forever
            if (!prohibitWord.isEmpty() && subStr.contains(prohibitWord)) {
                int startIdx = StringUtils.indexOf(subStr, prohibitWord);
                int endIdx = startIdx + prohibitWord.length();
                do {
                    result.replace(startIdx, endIdx, StringUtils.repeat("*", prohibitWord.length()));
                    startIdx = StringUtils.indexOf(subStr, prohibitWord, endIdx);
                    endIdx = startIdx + prohibitWord.length();
                } while (startIdx != -1);
            }
        }
        return result.toString();
    }

    /**
     * Orders strings by ascending length. Collections.sort is stable, so words of equal length
     * keep their file order. Any element that is not a String throws ClassCastException.
     */
    public static class LengthComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            String str1 = (String) object1;
            String str2 = (String) object2;
            return (str1.length() - str2.length());
        }
    }

    public static String readRawResource(int id) {
        // Decodes the raw resource as UTF-8 into one string. On a read error it returns the text
        // read so far. Only the underlying stream is closed.
        InputStream stream = AppContext.getContext().getResources().openRawResource(id);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8.name()));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.logException(ShmvUtil.class.getName(), "getStringFromRawFile", e);
        } finally {
            closeInputStream(stream);
        }
        return writer.toString();
    }

    /**
     * URL의 공백을 제거하며, http:// 또는 https://등을 포함한 index값을 자른다.
     */
    public static String trimUrl(String url) {
        String protocol = "";
        int idx = 0;
        if (url == null) {
            return "";
        } else {
            url = url.replace(" ", "");
            if (url.contains("://")) {
                idx = url.indexOf("://");
                protocol = url.split("://")[0];
                if (protocol.contains("https")) {
                    url = url.substring(idx - 5);
                } else if (protocol.contains("http")) {
                    url = url.substring(idx - 4);
                }
            }
        }
        return url;
    }

    public static boolean isHttpUrl(String url) {
        // Finds the scheme anywhere in the string, not only at its start.
        if (url == null) {
            return false;
        } else {
            return url.contains("http://") || url.contains("https://");
        }
    }

    public static boolean hasPathSeparator(String fileName) {
        if (fileName == null) {
            return false;
        } else {
            return fileName.contains("/");
        }
    }

    public static boolean hasMultipleDots(String fileName) {
        // Counts dots by comparing the length before and after removing them, so "a.b.c" has two
        // and returns true. Unlike hasPathSeparator, this needs a non-null name.
        int count = fileName.length() - fileName.replace(".", "").length();
        return count >= 2;
    }

    public static boolean isPointInRect(VideoPosition rect, float x, float y) {
        // All four edges count as inside, as in isPointInView. The coordinates must be in the same
        // space as the VideoPosition values.
        if (x >= rect.getLeft() &&
                x <= rect.getLeft() + rect.getWidth() &&
                y >= rect.getTop() &&
                y <= rect.getTop() + rect.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetworkWifi() {
        // Checks only the currently active network. No active network, or no capabilities for it,
        // gives false.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        if (nw == null) {
            return false;
        }
        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
        if (actNw == null) {
            return false;
        }
        return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static long toUnsigned(long byteToLong) {
        // Keeps the low 32 bits, so a sign-extended int becomes its unsigned value: -1L gives
        // 4294967295.
        return byteToLong & 0xffffffffL;
    }

    public static byte[] intToBytes3(final int integer) {
        // Writes the low three bytes in big-endian order and drops the top byte: 0x123456 gives
        // {0x12, 0x34, 0x56}, and 0x01000000 gives {0, 0, 0}.
        byte[] bytes = new byte[3];
        bytes[0] = (byte) (integer >> 16 & 0xFF);
        bytes[1] = (byte) (integer >> 8 & 0xFF);
        bytes[2] = (byte) (integer >> 0 & 0xFF);

        return bytes;
    }

    /**
     * 장치타입명
     *
     * @return CAM, MIC, SPK, SECOND
     */
    public static String getDeviceTypeName(int deviceType) {
        // Any value other than 0, 1 or 2, negatives included, maps to "SECOND".
        if (deviceType == 0) {
            return "CAM";
        } else if (deviceType == 1) {
            return "MIC";
        } else if (deviceType == 2) {
            return "SPK";
        } else {
            return "SECOND";
        }
    }

    public static String buildInviteUsers(final String markUserName) {
        try {
            // Expects Base64 text of a JSON object with custNm and telNo, decoded with the
            // platform default charset. Returns URL-safe Base64, without line breaks, of the UTF-8
            // text of a one-element array [{"userName":…, "contact":…}]. A missing key gives null.
            // Invalid Base64 throws IllegalArgumentException, which is not caught here.
            byte[] encoded = Base64.decode(markUserName, Base64.DEFAULT);
            String markUsername = new String(encoded);
            JSONObject src = new JSONObject(markUsername);
            String custNm = src.getString("custNm");
            String telNo = src.getString("telNo");
            JSONObject data = new JSONObject();
            data.put("userName", custNm);
            data.put("contact", telNo);
            JSONArray array = new JSONArray();
            array.put(data);
            String jsonData = array.toString();
            Logger.debug("SHMV_UTIL", "makeInviteUsers encoding : " + jsonData);

            byte[] b_array = jsonData.getBytes(StandardCharsets.UTF_8.name());
            String result_string = new String(Base64.encode(b_array, Base64.URL_SAFE | Base64.NO_WRAP));

            return result_string;
        } catch (JSONException e) {
            Logger.logException(ShmvUtil.class.getName(), "makeInviteUsers", e);
        } catch (UnsupportedEncodingException ee) {
            Logger.logException(ShmvUtil.class.getName(), "makeInviteUsers", ee);
        }
        return null;
    }

    // The names the callers use for the helpers above.
    public static void setEnabled(View view, boolean enabled) { setViewEnabled(view, enabled); }
    /**
     * Applies setViewEnabled only to direct children; nested groups' children and the group itself
     * are not changed.
     */
    public static void setChildrenEnabled(android.view.ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            setViewEnabled(group.getChildAt(i), enabled);
        }
    }
    public static void showMessage(String msg) { showToast(msg); }
    public static String getLogPath() { return getLogFilePath(); }
    public static MediaPlayer playSound(String srcFileName, int streamType) { return playAudio(srcFileName, streamType); }
    public static boolean containsPoint(VideoPosition rect, float x, float y) { return isPointInRect(rect, x, y); }
    public static String readResponse(HttpURLConnection conn) throws IOException { return sendGetRequest(conn); }
}
