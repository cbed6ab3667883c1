/*
 * Drives the push check. startPush throttles by the time of the last check, then starts a
 * PushCheckThread. That thread fetches one JSON document, turns its pushdata array into PushData
 * entries and its updatedata object into one update entry. findPushToShow returns the first entry
 * not yet shown that passes the app version, OS version and device filters. Shown pushes are
 * remembered as bracketed IDs in shared preferences, and shown update versions as a maximum
 * version code through PushUtils. The callback, current data and parsed JSON live in static fields
 * shared by the thread and the UI calls, and showPushDialog clears the callback and the parsed
 * push list after showing.
 */
package com.renvozo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renvozo.util.net.HttpRequester;

public class PushManager {
    /**
     * Switched by setTestMode between the live and the test address.
     */
    private static String pushUrl = "http://push.example/push/androidgif.json";
    static PushData pendingUpdate;
    /**
     * Set by startPush and read by the check thread and fetchPushJson. reset sets it back to null
     * after a dialog is shown.
     */
    static PushCallback dialogCallback;
    static JSONObject updateDataJson = null;
    private static JSONArray pushDataArray = null;
    private static ArrayList pushDataList = null;
    static String logTag = "push";
    private static String prefsName = "push";
    private static String lastPushTimeKey = "push_last_time_key";
    /**
     * Key of a string listing shown push IDs in brackets, for example "[3][17]".
     */
    private static String pushedIdsKey = "pushed_dataid_key";
    static PushData currentData;

    public static long getLastPushTime(Context context) {
        // Returns 0 before the first check, so the first needPush call sees a very large gap and
        // allows the check.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(lastPushTimeKey, 0L);
    }

    public static void startPush(Context context, PushCallback callback, boolean testMode) {
        if (context == null) {
            PushLog.logError("push failed:param context is empty!");
            return;
        }
        // The time is saved before the thread starts, so a check whose download later fails still
        // counts towards the throttle.
        if (needPush(context, testMode)) {
            saveLastPushTime(context);
            setTestMode(testMode);

            dialogCallback = callback;
            PushCheckThread pushCheckThread = new PushCheckThread(context);
            pushCheckThread.start();
        }
    }

    public static void recordPush(Context ctx, PushData pushData) {
        // IDs of 0 or below are never recorded; this includes the update entries built by
        // parseUpdateInfo.
        if ((ctx == null) || (pushData == null) || (pushData.id <= 0)) {
            return;
        }

        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String pushedIds = pref.getString(pushedIdsKey, "");
        // IDs are only appended, so the string grows with each recorded push. hasPushed tests only
        // for the bracketed form.
        pushedIds += "[" + pushData.id + "]";
        // commit writes synchronously and returns only when the write has finished.
        pref.edit().putString(pushedIdsKey, pushedIds).commit();

        PushLog.logDebug(logTag, "recordThisPush [" + pushData.id + "]");
    }

    public static void showPushDialog(Context ctx, PushData pushData, PushDialogListener listener) {
        PushDialog pushDialog = PushDialog.create(ctx, pushData, listener);
        if (pushDialog != null) {
            pushDialog.show();

            // Entries with no positive ID but a version, such as updates from parseUpdateInfo,
            // store that version as the new maximum. This keeps PushCheckThread from offering the
            // same update again.
            if ((pushData.id <= 0) && (!TextUtils.isEmpty(pushData.version))) {
                try {
                    int versionCode = Integer.parseInt(pushData.version);
                    PushUtils.saveMaxVersionCode(ctx, versionCode);
                }
                catch (NumberFormatException e) {
                    PushLog.logException(e);
                }
            }

            // Clears the callback and the parsed push data once a dialog is shown. Later thread
            // callbacks are then skipped because dialogCallback is null.
            reset();
        }
        else {
            PushLog.logError("on showPushDialog dialog is empty~!");
        }
    }

    public static void onUpdateData(JSONObject jsonobject) {
    }

    public static void setTestMode(boolean testmode) {
        if (testmode) {
            pushUrl = "http://push-test.example/push/androidgif_test.json";
        }
        else {
            pushUrl = "http://push.example/push/androidgif.json";
        }
    }

    /**
     * Example: with testMode false the gap must reach 60 minutes. A last check 45 minutes ago
     * gives mins = 45 and returns false; one 62 minutes ago returns true. Test mode lowers the gap
     * to 1 minute.
     */
    public static boolean needPush(Context ctx, boolean testMode) {
        boolean flag = true;
        int time_distance;
        if (testMode) {
            time_distance = 1;
        }
        else {
            time_distance = 60;
        }

        long lastPushTime = getLastPushTime(ctx);
        long currentTime = (new Date()).getTime();  //毫秒
        // Counts whole minutes, truncated. A saved time later than now gives a negative count,
        // which blocks the check.
        int mins = (int) ((currentTime - lastPushTime) / 1000 / 60);
        PushLog.logDebug(logTag, "needPush:mins=" + mins + " time_distance=" + time_distance);
        if (mins < time_distance) {
            flag = false;
        }

        return flag;
    }

    public static void saveLastPushTime(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Stores milliseconds, the same unit that needPush subtracts from the current time.
        pref.edit().putLong(lastPushTimeKey, (new Date()).getTime()).commit();
    }

    private static boolean hasPushed(Context ctx, PushData pushData) {
        boolean pushed = false;

        if ((ctx == null) || (pushData == null)) {
            return pushed;
        }

        SharedPreferences pref = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The default here is null, while recordPush uses empty text; isEmpty treats both as no
        // pushes.
        String pushDataIds = pref.getString(pushedIdsKey, null);
        PushLog.logDebug(logTag, "has pushed data:" + pushDataIds);

        // The brackets keep ID 7 from matching inside "[17]".
        if ((!TextUtils.isEmpty(pushDataIds)) && (pushDataIds.contains("[" + pushData.id + "]"))) {
            pushed = true;
        }

        return pushed;
    }

    /**
     * 将JSON转成PushData格式
     */
    private static PushData parsePushData(JSONObject jsondata) {
        if (jsondata == null) {
            return null;
        }

        PushData pushData = new PushData();
        // optInt gives 0 for a missing id, and recordPush later ignores 0.
        pushData.id = jsondata.optInt("id");
        pushData.title = jsondata.optString("title");
        pushData.subtitle = jsondata.optString("subtitle");
        pushData.version  = jsondata.optString("version");
        pushData.osVersion   = jsondata.optString("osversion");
        pushData.content  = jsondata.optString("content");
        pushData.url      = jsondata.optString("url");

        // Missing filter fields become -1, which the PushUtils checks treat as no restriction.
        pushData.verType   = jsondata.optInt("vertype", -1);
        pushData.osType    = jsondata.optInt("ostype", -1);
        pushData.deviceType= jsondata.optInt("devicetype", -1);
        pushData.openType  = jsondata.optInt("open_type", -1);

        // A missing or empty array gives a null list.
        pushData.deviceList = PushUtils.toStringList(jsondata.optJSONArray("device"));
        pushData.buttonTexts   = PushUtils.toStringList(jsondata.optJSONArray("button"));

        return pushData;
    }

    private static void reset() {
        dialogCallback = null;
        currentData = null;
        pushDataArray = null;
        pushDataList = null;
    }

    static PushData findPushToShow(Context context) {
        // This call also performs the network fetch and fills updateDataJson, which
        // PushCheckThread reads afterwards.
        ArrayList dataList = loadPushList();
        if ((dataList == null) || (dataList.size() <= 0)) {
            return null;
        }

        for (int i = 0; i < dataList.size(); i++) {
            PushData pushData = (PushData) dataList.get(i);
            // Null entries come from array items that are not JSON objects: optJSONObject gives
            // null, and parsePushData passes it through.
            if ((pushData == null) || hasPushed(context, pushData)) {
                continue;
            }
            else if (!PushUtils.checkAppVersion(context, pushData.verType, pushData.version)) {
                PushLog.logDebug(logTag, "app version illegal! data.vertype=" + pushData.verType + " version=" + pushData.version);
                continue;
            }
            else if (!PushUtils.checkOsVersion(pushData.osType, pushData.osVersion)) {
                PushLog.logDebug(logTag, "system version illegal! osType=" + pushData.osType + " osversion=" + pushData.osVersion);
                continue;
            }
            else if(!PushUtils.checkDeviceModel(pushData.deviceType, pushData.deviceList)) {
                PushLog.logDebug(logTag, "device illegal! deviceType=" + pushData.deviceType + " " + pushData.joinDeviceList());
                continue;
            }
            else {
                // Returns at the first match, so the server's order decides which push wins.
                return pushData;
            }
        }

        return null;
    }

    static PushData parseUpdateInfo(JSONObject jsondata) {
        if (jsondata == null) {
            return null;
        }

        PushData data = new PushData();
        // Update entries get id 0 and openType 3. The OK button therefore downloads the URL,
        // recordPush skips the entry, and showPushDialog saves its version as the maximum. Their
        // two buttons get fixed download and cancel labels.
        data.id           = 0;
        data.updateType   = jsondata.optInt("updatetype");
        data.version      = jsondata.optString("version");
        data.title        = jsondata.optString("title");
        data.subtitle     = jsondata.optString("subtitle");
        data.content      = jsondata.optString("content");
        data.url          = jsondata.optString("url");
        data.buttonTexts  = new ArrayList(2);
        data.buttonTexts.add("下载");
        data.buttonTexts.add("取消");
        data.openType = 3;

        return data;
    }

    private static ArrayList loadPushList() {
        // Cleared first, so a failed fetch returns null rather than the previous list.
        pushDataList = null;
        pushDataArray = fetchPushJson();
        if (pushDataArray != null) {
            int pushNum = pushDataArray.length();
            if (pushNum > 0) {
                pushDataList = new ArrayList(pushNum);

                for (int i = 0; i < pushNum; i++) {
                    JSONObject jsondata = pushDataArray.optJSONObject(i);
                    PushData pushData = parsePushData(jsondata);
                    // Null entries are kept so that list positions match the JSON array.
                    pushDataList.add(pushData);
                }
            }
            else {
                PushLog.logError("push data is empty:pushNum <= 0");
            }
        }
        else {
            PushLog.logError("push data is empty:mDataJSONArr == null");
        }


        return pushDataList;
    }

    private static JSONArray fetchPushJson() {
        // The response comes back as the return value, so this call waits for it; PushCheckThread
        // runs it off the calling thread.
        String resp = HttpRequester.getInstance().request(pushUrl, null, null);
        if (dialogCallback != null) {
            // The raw response, possibly null or empty, reaches the callback before any parsing.
            dialogCallback.onResponse(resp);
        }

        // Both results are cleared first, so an empty or malformed response leaves no push list
        // and no update from an earlier fetch.
        pushDataArray = null;
        updateDataJson = null;
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsondata = new JSONObject(resp);
                pushDataArray = jsondata.optJSONArray("pushdata");
                // Either key may be missing, in which case the opt methods give null.
                updateDataJson = jsondata.optJSONObject("updatedata");
            } catch (JSONException ex) {
                PushLog.logException(ex);
            }
        }

        return pushDataArray;
    }
}
