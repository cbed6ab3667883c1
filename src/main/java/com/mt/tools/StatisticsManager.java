/*
 * Counts named events in SharedPreferences and uploads the totals in one request. recordEvent
 * appends a marker to a per-event string in one preference file and adds the event name once to a
 * comma list in a second file. buildEventParams walks that list and counts each event's markers.
 * sendStatistics builds the form fields and clears both files under the class lock that saveEvent
 * also takes, then posts them; uploadAsync runs it on a new thread. Both files are opened lazily
 * from the application instance and cached in static fields.
 */
package com.mt.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.mtgif.BaseApplication;
import com.mt.util.net.HttpHelper;

import org.apache.commons.httpclient.HttpStatus;

import java.util.HashMap;

public class StatisticsManager {
    private static String logTag = "statistics";
    /**
     * Endpoint the collected counts are posted to.
     */
    private static String statisticsUrl = "http://data.stats.example/action.php";
    /**
     * Per-event marker strings, keyed by event name; see getStatisticsPrefs.
     */
    private static SharedPreferences clickEventStatsPrefs = null; 
    /**
     * Comma list of distinct event names under "event_name"; see getEventPrefs.
     */
    private static SharedPreferences clickEventPrefs = null; 

    public static void uploadAsync() {
        // Each call starts its own thread.
        new Thread(new StatisticsUploadTask()).start();
    }

    public static void recordEvent(String eventKey) {
        saveEvent(eventKey);
    }

    @TargetApi(value = Build.VERSION_CODES.GINGERBREAD)
    private static synchronized void saveEvent(String keyValue) {
        if (!TextUtils.isEmpty(keyValue)) {
            SharedPreferences sharedPrefs = getStatisticsPrefs(); 

            // Each record adds one ",eventValue" marker, so three calls leave
            // ",eventValue,eventValue,eventValue", which getEventCount counts as 3.
            StringBuilder str = new StringBuilder(sharedPrefs.getString(keyValue, ""));
            str.append(",");
            str.append("eventValue");
            // apply exists from GINGERBREAD and writes asynchronously; commit is the synchronous
            // fallback on older versions.
            boolean isUseApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
            if (isUseApply) {
                sharedPrefs.edit().putString(keyValue, str.toString()).apply();
            } else {
                sharedPrefs.edit().putString(keyValue, str.toString()).commit();
            }

            sharedPrefs = getEventPrefs(); 

            StringBuilder eventStr = new StringBuilder(sharedPrefs.getString("event_name", ""));
            Logger.log(logTag, "onStatisticsEvent eventStr = " + eventStr.toString() + " keyValue "
                    + keyValue);
            // An empty stored list splits to [""], which never matches, so the first event turns
            // it into ",share".
            String[] array = eventStr.toString().split(",");
            if (array != null) {
                boolean isSameEvent = false;
                for (String string : array) {

                    if (string.equals(keyValue)) {
                        isSameEvent = true;
                    }
                }
                // A name is appended only if not already present, so each event appears once, e.g.
                // ",share,save".
                if (!isSameEvent) {
                    eventStr.append(",");
                    eventStr.append(keyValue);
                }
            } else {
                eventStr.append(",");
                eventStr.append(keyValue);
            }
            isUseApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
            if (isUseApply) {
                sharedPrefs.edit().putString("event_name", eventStr.toString()).apply();
            } else {
                sharedPrefs.edit().putString("event_name", eventStr.toString()).commit();
            }

            Logger.log(logTag, "onStatisticsEvent eventStr = " + eventStr.toString());
        }
    }

    private static int getEventCount(String keyValue) {
        SharedPreferences sharedPrefs = getStatisticsPrefs(); 

        String str = sharedPrefs.getString(keyValue, "");

        String split = ",";

        // The leading comma gives an empty first element, e.g. ",eventValue,eventValue" splits to
        // three elements, so the count is length minus 1, here 2.
        String[] array = str.split(split);
        int clickCount = 0;
        Logger.log(logTag, "getEventCount str.toString() = " + str);
        // An empty string would split to [""]; it is treated as 0 explicitly.
        if (array == null || str.length() == 0) {
            clickCount = 0;
        } else {
            clickCount = array.length - 1;
            Logger.log(logTag, "getEventCount str.toString() = " + array.length);
        }

        return clickCount;
    }

    static boolean sendStatistics() {
        HttpHelper helper = HttpHelper.getInstance();
        HashMap params;
        // Reading and clearing hold the lock that saveEvent takes, so no event recorded between
        // them is lost and overlapping uploads do not send the same counts twice.
        synchronized (StatisticsManager.class) {
            params = buildEventParams();

            if (params == null || params.isEmpty()) {
                return false;
            }

            // commit writes the cleared files synchronously before the lock is released and the
            // request starts.
            getStatisticsPrefs().edit().clear().commit();
            getEventPrefs().edit().clear().commit();
        }

        // Success means exactly HTTP 200.
        boolean isSendOk = helper.request(statisticsUrl, params).getStatusCode() == HttpStatus.SC_OK ? true : false;
        if (isSendOk) {
            Logger.log(logTag, "sendMobclickEvent sucess!!!!");
        }

        return isSendOk;
    }

    private static SharedPreferences getEventPrefs() {
        if (clickEventPrefs == null) {
            clickEventPrefs = BaseApplication.getInstance().getSharedPreferences(
                    "mttt_click_event", Context.MODE_PRIVATE);
        }

        return clickEventPrefs;
    }

    private static SharedPreferences getStatisticsPrefs() {
        if (clickEventStatsPrefs == null) {
            clickEventStatsPrefs = BaseApplication.getInstance().getSharedPreferences(
                    "mttt_click_event_statistics", Context.MODE_PRIVATE);
        }

        return clickEventStatsPrefs;
    }

    private static HashMap buildEventParams() {
        StringBuilder params = new StringBuilder();

        // For ",share,save" with 2 and 1 markers, the loop builds "share!2|save!1|".
        String eventKey = getEventPrefs().getString("event_name", "");
        Logger.log(logTag, " eventKey = " + eventKey);
        String split = ",";

        String[] array = eventKey.split(split);
        HashMap posts = new HashMap();

        params.append("?software=androidxx&");
        if (array == null || array.length <= 0) {
            return null;
        }

        int len = array.length;
        String countSeparator = "!";
        String end = "|";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String str = array[i];
            // Skips the empty element produced by the leading comma.
            if (StringUtils.isEmpty(str)) {
                continue;
            }
            int clickCount = getEventCount(str);
            Logger.log(logTag, " eventKey = " + str + " eventClickCount  = " + clickCount);
            // Events with no markers are left out of the content.
            if (str.length() == 0 || clickCount == 0) {

            } else {
                buffer.append(str);
                buffer.append(countSeparator);
                buffer.append(clickCount);
                buffer.append(end);
            }
        }
        String eventKeyValue = buffer.toString();
        if (!StringUtils.isEmpty(eventKeyValue)) {
            posts.put("software", "andriodgif");
            posts.put("content", eventKeyValue);
        }
        // An empty map, when no event has a count, makes sendStatistics return false without
        // sending.
        return posts;
    }
}
