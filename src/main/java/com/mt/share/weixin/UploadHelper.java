/*
 * Posts one file under the form key uploadfile to a fixed upload URL and hands the reply to the
 * given ResponseHandler.
 */
package com.mt.share.weixin;

import android.content.Context;

import com.renvozo.util.net.HttpRequester;

import java.io.File;
import java.util.HashMap;

public class UploadHelper {

	private Context context;
	private HttpRequester client;

	public UploadHelper(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Created on the first upload and reused by later uploads from this helper.
	 */
	private HttpRequester getClient() {
		if (null == client) {
			client = HttpRequester.getInstance(context);
		}
		return client;
	}

	public void upload(File gif, ResponseHandler responseHandler) {
		HashMap map = new HashMap<String, File>();
		map.put("uploadfile", gif);
		String url = "http://gif-upload.example/upload.php";
		getClient().post(url, null, map, responseHandler);
	}

}
