/*
 * Collects analytics events into a JSON batch file on disk and hands finished batches to
 * UmsOnlineManager for upload. init must run first: it sets the file paths, builds the device-wide
 * common_data object, creates the manager, archives any non-empty cache file left from a previous
 * run and posts a client_init event. Each sendEvent call wraps its parameters with session fields
 * and a sequence number and passes the result to writeEvent. writeEvent appends to the open cache
 * file and, when size, time or the caller requires it, closes the JSON, renames the file into the
 * archive directory and calls startTasks. The session id and sequence are shared state reset by
 * refreshSession, whose timestamp is kept in SharedPreferences across restarts.
 */
package com.liulishuo.ums;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.brick.util.FileUtils;
import com.liulishuo.brick.util.NetWorkHelper;
import com.liulishuo.ums.util.DeviceInfo;
import com.liulishuo.ums.util.UploadResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmsAgent {
    /**
     * The holder class is loaded on the first getInstance call, so the agent and its handler
     * thread are created then, and class loading makes that construction happen once.
     */
    private static class SingletonHolder {
        private static UmsAgent instance = new UmsAgent();
    }

    private static final String LOG_TAG = "UMS.UMSAGENT";

    /**
     * Size limit in bytes (51200) for the cache file; writeEvent checks it against the length
     * measured before the new event is written, so a batch can pass the limit by one event.
     */
    private final long maxFileSize = 50 * 1024;
    /**
     * Milliseconds a saved session stays valid; refreshSession keeps the id while the last save is
     * at most 30000 ms old.
     */
    private final long sessionTimeout = 30 * 1000;
    /**
     * Open appender on the cache file; null means the next writeEvent must reopen or create the
     * file and restart lastFlushTime.
     */
    private BufferedWriter fileWriter = null;
    private File cacheFile = null;
    private String cachePath = "";
    private String archiveDir = "";
    private String sessionId = "";
    /**
     * Per-session counter written as "sn"; reset to 0 whenever refreshSession makes a new session
     * id.
     */
    private long sequence;
    private String appName = "";
    private JSONObject commonData;
    private UmsOnlineManager config;
    private Application application = null;
    /**
     * Time the current writer was opened; writeEvent compares the time since then with the
     * configured batch interval to decide when to archive.
     */
    private long lastFlushTime = 0;
    private String userId = "";
    private boolean debug = false;
    private boolean isInit = false;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    UmsOnlineManager getConfig() {
        return config;
    }

    /**
     * UmsEvents reads this before posting any event; init sets it from the config store.
     */
    static boolean stopped = false;
    /**
     * Agent string used until init replaces it with one that carries the app name and version
     * name.
     */
    public static String userAgent = String.format("Ums/%s (%s;Android %s;)", "unknown", DeviceUtils.getModel(),
            DeviceUtils.getOsVersion());

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Has an effect only after init has built commonData, and reaches only cache files started
     * afterwards, because common_data is written once in each file's header.
     */
    public synchronized void setDeviceId(String deviceId) {
        try {
            if (commonData != null) {
                commonData.put("device_id", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Handler mHandler;

    Handler getHandler() {
        return mHandler;
    }

    public static UmsAgent getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A dedicated looper thread lets callers queue events without blocking, and the posted tasks
     * run one at a time in the order they were posted.
     */
    private UmsAgent() {
        HandlerThread mThread = new HandlerThread("UmsAgent");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Appends one event to the current batch file, writing the header first when the file is
     * empty. The file is archived when sendNow is set, when the file already held maxFileSize
     * bytes before this event, or when the network is up and the batch interval has passed since
     * the writer opened. On any error the cache file is deleted and the writer dropped, so the
     * next event starts a fresh batch.
     */
    private void writeEvent(JSONObject event, boolean flush, boolean sendNow) {
        try {
            if (fileWriter == null) {
                File f = new File(archiveDir);
                if (!f.exists()) {
                    f.mkdirs();
                }

                cacheFile = new File(cachePath);
                // A leftover file already at the size limit is archived before the writer opens,
                // so appending starts a new batch.
                if (cacheFile.exists() && cacheFile.length() >= maxFileSize) {
                    archiveFile(cacheFile);
                }

                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }

                fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile, true)));
                lastFlushTime = System.currentTimeMillis();
            }

            // Measured before this event is written; events still held in the BufferedWriter's
            // buffer are not counted in this length.
            long fileLength = cacheFile.length();
            if (fileLength == 0) {
                // A new cache file starts with the batch header; the closing "]}" is added on archiving
                fileWriter.write("{");
                fileWriter.write("\"user_id\":\"" + getUserId() + "\",");
                fileWriter.write("\"app_name\":\"" + appName + "\",");
                fileWriter.write("\"common_data\":");
                fileWriter.write(commonData.toString());
                fileWriter.write(",");
                fileWriter.write("\"batch_data\":[");
                fileWriter.write(event.toString());
                fileWriter.flush();
                Log.d(LOG_TAG, "SaveInfo.createFile ");
            } else {
                fileWriter.write(",");
                fileWriter.write(event.toString());
                // Without a flush the event stays in the writer's buffer until a later flush or
                // the close before archiving.
                if (flush) {
                    fileWriter.flush();
                }
                Log.d(LOG_TAG, "SaveInfo.flush fileLength=" + fileLength);
            }

            // Example: with 51200 bytes already on disk, this event is appended and then the batch
            // is closed and archived, even with no network.
            if (sendNow || fileLength >= maxFileSize ||
                    (config.isNetworkAvailable() &&
                            System.currentTimeMillis() - lastFlushTime > config.getConfigStore().getBatchInterval())) {
                fileWriter.flush();
                fileWriter.close();
                fileWriter = null;
                // The cache file reference is cleared only when the rename succeeds. The next event
                // then opens a new cache file; after a failed rename it reopens this one.
                if (archiveFile(cacheFile)) {
                    cacheFile = null;
                    config.startTasks();
                } else {
                    // Remove the closing "]}" added by archiveFile so later events append to an open batch.
                    RandomAccessFile randomFile = new RandomAccessFile(cacheFile, "rw");
                    randomFile.setLength(cacheFile.length() - 2);
                    randomFile.close();
                }
            }
        } catch (Throwable e) {
            // Discarding the partial file keeps later events from being appended to a batch left
            // in an unknown state.
            e.printStackTrace();
            FileUtils.delete(cacheFile);
            fileWriter = null;
            cacheFile = null;
        }
    }

    /**
     * Closes the JSON batch by appending "]" and then "}", and renames the file into archiveDir
     * using the current millisecond time as its name, which orders archived batches by time.
     * Returns the rename result. A caller that gets false must strip the two closing bytes before
     * appending more.
     */
    private boolean archiveFile(File f) {
        boolean isSuccess = true;
        try {
            RandomAccessFile randomFile = new RandomAccessFile(f, "rw");
            randomFile.seek(f.length());
            randomFile.write("]".getBytes());
            randomFile.seek(f.length());
            randomFile.write("}".getBytes());
            randomFile.close();

            File renamedFile = new File(
                    archiveDir + File.separator + System.currentTimeMillis()
            );
            // When the rename fails, the closed file stays at its cache path.
            isSuccess = f.renameTo(renamedFile);
            if (isSuccess) {
                Log.d(LOG_TAG, "ArchiveFile.Success");
            } else {
                Log.d(LOG_TAG, "ArchiveFile.Failed");
            }
        } catch (Exception e) {
            // An I/O error here deletes the file, dropping its events.
            FileUtils.delete(f);
            e.printStackTrace();
            Log.e(LOG_TAG, "ArchiveFile.error");
        }
        return isSuccess;
    }

    /**
     * Returns true and starts a new session when there is no id yet or the last saved time is more
     * than 30 s old. Example: after a pause saved at time t, a resume at t+20 s keeps the id,
     * while a resume at t+40 s makes a new one.
     */
    private synchronized boolean refreshSession(Context mContext) {
        long sessionSaveTime = getSessionSaveTime(mContext);
        if (!TextUtils.isEmpty(sessionId)
                && System.currentTimeMillis() - sessionSaveTime <= sessionTimeout) {
            return false;
        }

        // The id is epoch seconds, a dot, and a six-digit random number, for example
        // "1500000000.482913".
        sessionId = String.format("%s.%d", System.currentTimeMillis() / 1000,
                randomInt(100000, 999999));

        sequence = 0;
        // Saving the time at creation makes the 30 s window count from now instead of from an
        // older pause.
        saveSessionTime(mContext);
        Log.d(LOG_TAG, "new SessionId =" + sessionId);
        return true;
    }

    private int randomInt(int min, int max) {
        // A uniform double in [min, max) rounded to the nearest int, so results lie in min..max
        // inclusive; for 100000..999999 the result always has six digits.
        return (int) Math.round(Math.random() * (max - min) + min);
    }

    private long getSessionSaveTime(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "ums_session_id_savetime", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("session_save_time", 0l);
    }

    private void saveSessionTime(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "ums_session_id_savetime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("session_save_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Adds the session id, a random UUID sign, time zone, time and network type to the payload in
     * place and returns the same object. When appendSeq is false the sequence is not consumed, as
     * in the config request payload.
     */
    private JSONObject addCommonFields(Context mContext, JSONObject obj, boolean appendSeq) {
        try {
            obj.put("session_id", sessionId);
            obj.put("sign", UUID.randomUUID().toString());
            obj.put("timezone", DeviceInfo.getTimezone());
            obj.put("time", DeviceInfo.getTime());
            obj.put("network", NetWorkHelper.getNetworkType(mContext).toInt());
            if (appendSeq) {
                obj.put("sn", nextSequence());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Synchronized like refreshSession, so a reset to 0 and an increment cannot interleave; the
     * first event of a session gets sn 0.
     */
    private synchronized long nextSequence() {
        return sequence++;
    }

    public void init(Application mContext, String configUrl, String appName, final String passwd, String uid, String channel, String deviceId,
                     final String uploadUrl) {
        // Runs once; later calls return here with no effect.
        if (isInit) return;
        application = mContext;
        // Done first so that events posted after init already carry a session id.
        refreshSession(mContext);
        userAgent = String.format("Ums_%s/%s (%s;Android %s;)", appName, DeviceUtils.getAppVersionName(application), DeviceUtils.getModel(), DeviceUtils.getOsVersion());
        archiveDir = mContext.getApplicationContext().getFilesDir().getPath() + File.separator + "ums";
        this.appName = appName;
        // One cache file per package in the app's private files directory; archived batches go to
        // the "ums" subdirectory beside it.
        cachePath = mContext.getApplicationContext().getFilesDir().getPath() + File.separator + "ums_agent_cached_" + mContext.getPackageName();
        final String appVersion = String.valueOf(DeviceUtils.getVersionCode(application));
        // The provider gives the manager the archive directory as its cache path and builds a
        // config request shaped like a batch with a single event_type "4" event. It also turns an
        // upload result into a status URL with query parameters, or "" when uploadUrl is empty.
        config = new UmsOnlineManager(new UmsDataProvider() {
            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public String getConfigUrl() {
                return configUrl;
            }

            @Override
            public String getCachePath() {
                return archiveDir;
            }

            @Override
            public JSONObject buildPayload() {
                JSONObject payload = new JSONObject();
                try{
                    payload.put("passwd", passwd);
                    payload.put("user_id", getUserId());
                    payload.put("app_name", getInstance().appName);
                    payload.put("common_data", getInstance().commonData);

                    JSONArray events = new JSONArray();
                    JSONObject o = new JSONObject();
                    o.put("event_type", "4");
                    o.put("payload", getInstance().addCommonFields(application, new JSONObject(), false));
                    events.put(0, o);

                    payload.put("batch_data", events);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return payload;
            }

            @Override
            public String handleResult(UploadResponse result) {
                String url = "";
                UmsAgent umsAgent = getInstance();
                if (!TextUtils.isEmpty(uploadUrl)) {
                    url = String.format("%s?app_name=%s&uid=%s&status=%d&app_version=%s", uploadUrl, umsAgent.appName, umsAgent.getUserId(), result.getStatus(), appVersion);
                }
                return url;
            }
        });
        // When no uid is given, the stored temporary user id is used, so anonymous events still
        // carry a user id.
        this.userId = TextUtils.isEmpty(uid) ? config.getConfigStore().getTempUserId() : uid;
        stopped = config.getConfigStore().isStopped();

        commonData = new JSONObject();
        try {
            commonData.put("platform", "android");
            commonData.put("device_id", deviceId);
            commonData.put("device", DeviceUtils.getDeviceName());
            int carrierInfoFlag = 0;
            TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null) {
                String carrier = tManager.getSimOperator();
                if (carrier != null && carrier.length() > 0) {
                    carrierInfoFlag = 1;
                    commonData.put("carrier", carrier);
                }
            }

            // Falls back to "unknown" when there is no telephony service or the SIM operator is
            // empty.
            if (carrierInfoFlag == 0) {
                commonData.put("carrier", "unknown");
            }
            commonData.put("client_os", DeviceUtils.getOsVersion());

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            String resolution = String.format("%dx%d", metrics.widthPixels, metrics.heightPixels);
            commonData.put("resolution", resolution);
            // Diagonal in inches from pixels and dpi, rounded half-up to one decimal. Example:
            // 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, sqrt(30.33) ≈ 5.507, stored as "5.5".
            double size_inch = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
            commonData.put("screen_size", String.valueOf(new BigDecimal(size_inch).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
            commonData.put("locale", Locale.getDefault().getLanguage());
            commonData.put("app_version", appVersion);
            commonData.put("app_marketing_version", DeviceUtils.getAppVersionName(application));
            commonData.put("language", DeviceInfo.getLanguage(application));
            commonData.put("jailbroken", DeviceInfo.isRoot() ? 1 : 0);
            commonData.put("channel", channel);
            commonData.put("notification", 1);
            commonData.put("abi", Build.CPU_ABI);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.isInit = true;
        // A non-empty cache file from a previous run is closed and archived here, so this run's
        // events are not appended to it; this happens only when the archive directory already
        // exists.
        try {
            File f = new File(archiveDir);
            if (f.exists()) {
                cacheFile = new File(cachePath);
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    archiveFile(cacheFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // client_init goes through the handler thread like every other event, so it is written
        // after init returns.
        if (!stopped) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "client_init");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    getInstance().sendEvent("5", params, false, false);
                }
            };
            getHandler().post(task);
        }
    }

    /**
     * Starts a new session if the app was away for more than 30 s; otherwise it keeps the current
     * id and sequence.
     */
    void resumeSession(Context ctx) {
        refreshSession(ctx);
    }

    /**
     * Only stamps the time, so the 30 s window counts from the moment the app left.
     */
    void pauseSession(Context ctx) {
        saveSessionTime(ctx);
    }

    void sendPageView(String current, String src, String category, String srcCategory, int srcDuration, Map<String, String> params) {
        try {
            // The params map is copied, so the caller's map is not changed by the added page
            // fields.
            Map<String, String> o = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
            o.put("page_name", current);
            o.put("category", category);
            o.put("src_page_name", src);
            o.put("src_page_duration", String.valueOf(srcDuration));
            o.put("action", "page_view");
            o.put("src_page_category", srcCategory);
            sendEvent("5", o, false, false);
            config.startTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendWakeup() {
        try {
            Map<String, String> o = new HashMap<String, String>();
            o.put("action", "client_wakeup");
            sendEvent("5", o, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendSleep(String src, int srcDuration, String srcCategory) {
        try {
            Map<String, String> o = new HashMap<String, String>();
            o.put("src_page_name", src);
            o.put("src_page_duration", String.valueOf(srcDuration));
            o.put("action", "client_sleep");
            o.put("src_page_category", srcCategory);
            // Written with flush and sendNow, so the batch is closed and archived at once before
            // the app sleeps.
            sendEvent("5", o, true, true);
            config.startTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is stored as a string in the payload. The sequence number is taken here, so sn
     * follows the order in which events reach this method. Null params throw inside the try, so
     * nothing is written.
     */
    void sendEvent(String eventType, Map<String, String> params, boolean flush, boolean sendNow) {
        try {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                o.put(param.getKey(), param.getValue());
            }

            JSONObject event = new JSONObject();
            event.put("event_type", eventType);
            event.put("payload", addCommonFields(application, o, true));
            writeEvent(event, flush, sendNow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
