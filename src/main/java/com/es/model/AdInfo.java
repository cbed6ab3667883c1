package com.es.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad: an app with its name, download or page URL, package, what a click does, and the image
 * and introduction that lists show. Read from and written to the ad server's JSON.
 */
public class AdInfo {
	public String name;
	public String url;
	public String packageName;
	/** 0 prompt to download, 1 download, 2 and 4 web dialog, 3 browser. */
	public int actionType;
	/** Opens the installed app when set, instead of its launcher screen. */
	public String launchUri;
	public String imageUrl;
	public String introduction;

	public AdInfo() {
	}

	public AdInfo(JSONObject json) {
		name = json.optString("name");
		url = json.optString("url");
		packageName = json.optString("package");
		// A missing key gives "" for text and 0 here, so such an ad prompts to download.
		actionType = json.optInt("action_type");
		launchUri = json.optString("launch_uri");
		imageUrl = json.optString("image");
		introduction = json.optString("introduce");
	}

	public JSONObject toJson() throws JSONException {
		// The keys must match the constructor's, because cached ads are read back through it.
		return new JSONObject().put("name", name).put("url", url).put("package", packageName)
				.put("action_type", actionType).put("launch_uri", launchUri).put("image", imageUrl)
				.put("introduce", introduction);
	}
}
