/*
 * Plain holder for one push message or one app update. PushManager fills it from JSON, and the
 * dialog, the filters and the click handlers read it. Fields are public and written directly. The
 * two lists hold strings, which toString and joinDeviceList flatten for logging.
 */
package com.renvozo.push;

import java.util.ArrayList;
import java.util.Iterator;

public class PushData {
    public int id;
    public String title;

    public String subtitle;
    public String version;
    public String osVersion;
    /**
     * Starts as empty text rather than null, though parsing overwrites it.
     */
    public String content = "";
    public String url;

    public int verType;
    public int osType;
    public int deviceType;
    public int updateType; //升级类型
    public int openType;

    public ArrayList deviceList;
    public ArrayList buttonTexts;

    /**
     * Wraps each entry in brackets, so a list of A and B gives "[A][B]". An empty list gives an
     * empty string, and no list gives the text "null".
     */
    public String joinDeviceList() {
        String deviceListInfo;
        if (deviceList == null) {
            deviceListInfo = "null";
        }
        else {
            deviceListInfo = "";
            Iterator iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                deviceListInfo += "[" + iterator.next() + "]";
            }
        }

        return deviceListInfo;
    }

    @Override
    public String toString() {
        String info = " id=" + id + " title=" + title + " subtitle=" + subtitle + " vertype=" + verType + " version=" + version + " osType=" + osType + " osversion=" + osVersion + " content=" + content + " openType=" + openType + " url=" + url;
        info += " deviceType=" + deviceType;
        info += " deviceList=" + joinDeviceList();

        info += " btnTextList=";
        if (buttonTexts == null) {
            info += "null";
        }
        else {
            Iterator iterator = buttonTexts.iterator();
            while (iterator.hasNext()) {
                info += "[" + iterator.next() + "]";
            }
        }

        return info;
    }
}
