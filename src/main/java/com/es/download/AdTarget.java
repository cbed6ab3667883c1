package com.es.download;

import android.content.Context;

import com.es.common.Config;
import com.es.common.Logger;
import com.es.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad slot that asks the ad server for its ads, with the cache of the last ones it got.
 */
public class AdTarget {
	public String slotId;
	/** The app that shows the slot. */
	public String sourceId;
	public int adType;
	/** -1 keeps the cache after it is shown; 0 and above clear it then. */
	int cachePolicy = -1;
	Context context;
	String prefsName = "es_ads";
	String cacheKey;
	String logTag = Config.logTag;

	public AdTarget(String slotId) {
		this.slotId = slotId;
		// The cache key is fixed here, so changing slotId later doesn't move the cache.
		cacheKey = "ads_" + slotId;
	}

	/** The ad server's request for this slot's ads. */
	Map buildParams() {
		Map params = new HashMap();
		params.put("slot", slotId);
		// sourceId may be null here. SdkAdLauncher.open fills it with the host package first.
		params.put("sid", sourceId);
		params.put("type", adType);
		return params;
	}

	/** Keeps the ads (AdInfo) as the slot's cache, which the next cache-first load shows. */
	static void cacheAds(AdTarget target, List ads) {
		JSONArray array = new JSONArray();
		try {
			for (Object ad : ads) {
				array.put(((AdInfo) ad).toJson());
			}
		} catch (JSONException e) {
			// On failure the previous cache stays as it was.
			Logger.errorWithCause(target.logTag, "cache not kept", e);
			return;
		}
		// context must be set before this, as loadCacheFirst does. commit writes synchronously.
		target.context.getSharedPreferences(target.prefsName, Context.MODE_PRIVATE).edit()
				.putString(target.cacheKey, array.toString()).commit();
	}
}
