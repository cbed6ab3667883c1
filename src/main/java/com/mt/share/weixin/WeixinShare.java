/*
 * Shares an image file to the com.tencent.mm app through its SDK, as an emoji in a chat session or
 * as a web page link on the timeline. share stores path and listener and fails early when the app
 * is missing or, for web pages, its reported API level is too low. When a web page share has no
 * stored remote URL, share starts an upload, and UploadCallback then saves the URL and calls
 * shareToWeixin; otherwise share calls it directly. shareToWeixin copies the file, attaches a
 * thumbnail and sends the request.
 */
package com.mt.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.mtgif.database.UploadFileDao;
import com.renvozo.util.common.BitmapUtils;
import com.renvozo.util.common.FileUtils;
import com.renvozo.util.common.PackageUtils;
import com.mt.mtgifx.R;
import com.mt.tools.CustomToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class WeixinShare {

	private Context context;
	private IWXAPI api;
	private File cacheFile;
	/**
	 * listener and path are package-private so UploadCallback can read them after an upload.
	 */
	ShareListener listener;
	String path;
	private CustomToast toast;

	public WeixinShare(Context context) {
		if (null == context) {
			throw new NullPointerException("context must not null!");
		}
		this.context = context;
		toast = new CustomToast(context);
		api = WXAPIFactory.createWXAPI(this.context, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	final void shareToWeixin(boolean isWebPageShare) {

		File file = null;
		try {
			// The source is copied under a timestamped name in a hidden folder on external
			// storage, and the emoji points at that copy.
			String savePath = Environment.getExternalStorageDirectory().getPath() + "/.weixinTemp/";
			FileUtils.createDirectories(savePath);
			String gifFilePath = savePath + System.currentTimeMillis() + ".jpg";
			file = new File(gifFilePath);
			FileUtils.copyFile(getCacheFile(), file);

			WXMediaMessage wxMediaMessage;
			if (isWebPageShare) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = UploadFileDao.getRemotePath(path);
				wxMediaMessage = new WXMediaMessage(webpage);
			} else {
				wxMediaMessage = new WXMediaMessage();
				WXEmojiObject emoji = new WXEmojiObject();
				emoji.setEmojiPath(gifFilePath);
				wxMediaMessage.mediaObject = emoji;
			}

			wxMediaMessage.title = context.getString(R.string.share_weixin_title);
			wxMediaMessage.description = context.getString(R.string.share_weixin_title);

			if (null != file && file.exists()) {
				// The decoded bitmap is scaled so its longer side becomes 120 px: a 240x180 decode
				// gives scale 2 and 120x90, and a 60x40 decode gives scale 0.5 and 120x80.
				int scaleRate = 120;
				Bitmap scaleBitmap = BitmapUtils.decodeSampledBitmap(gifFilePath, scaleRate);
				float width = scaleBitmap.getWidth();
				float height = scaleBitmap.getHeight();
				float scale = Math.max(height, width) / scaleRate;
				width /= scale;
				height /= scale;
				Bitmap xBitmap = Bitmap.createScaledBitmap(scaleBitmap, (int) width, (int) height, true);
				byte[] thumbData = BitmapUtils.bitmapToPngBytes(xBitmap, true);
				// thumbData is encoded before recycling; the isRecycled check below skips a second
				// recycle when createScaledBitmap returned the source bitmap itself.
				if (null != scaleBitmap && !scaleBitmap.isRecycled() && scaleBitmap == xBitmap) {
					scaleBitmap.recycle();
				}
				if (null != xBitmap && !xBitmap.isRecycled()) {
					xBitmap.recycle();
				}
				wxMediaMessage.thumbData = thumbData;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = wxMediaMessage;
			// Web page links go to the timeline scene and emoji to the chat session scene.
			req.scene = isWebPageShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			if (!api.sendReq(req)) {
				toast.showWithDuration(context.getString(R.string.share_request_failed), Toast.LENGTH_SHORT);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (null != listener) {
				listener.onFail();
			}
		}
	}

	private void shareAfterDownload(boolean isWebPageShare) {
		new UploadHelper(context).upload(getCacheFile(), new UploadCallback(this, isWebPageShare));
	}

	/**
	 * Reuses cacheFile while it still exists as a regular file; otherwise builds it from the
	 * current path.
	 */
	private File getCacheFile() {
		if (null != cacheFile && cacheFile.exists() && cacheFile.isFile()) {
			return cacheFile;
		} else {
			cacheFile = new File(path);
			return cacheFile;
		}
	}

	/**
	 * TextUtils.isEmpty also rejects null, so both null and empty paths throw. Checks run in
	 * order: app installed, then API level for web pages, then whether a web page needs an upload
	 * first.
	 */
	public void share(boolean isWebPageShare, String path, ShareListener listener) {
		if (TextUtils.isEmpty(path)) {
			throw new NullPointerException("path must not null!");
		}
		this.path = path;
		this.listener = listener;

		if (!PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
			toast.showWithDuration(context.getString(R.string.share_uninstalled_weixin), Toast.LENGTH_SHORT);
			if (null != this.listener) {
				this.listener.onFail();
			}
		} else if (isWebPageShare && api.getWXAppSupportAPI() < 0x21020001) {
			toast.showWithDuration(context.getString(R.string.share_uninstalled_weixin), Toast.LENGTH_SHORT);
			if (null != this.listener) {
				this.listener.onFail();
			}
		} else if (isWebPageShare && null == UploadFileDao.getRemotePath(path)) {
			if (null != this.listener) {
				this.listener.onPrepare();
			}
			shareAfterDownload(isWebPageShare);
		} else {
			shareToWeixin(isWebPageShare);
		}
	}

	public boolean isWeixinInstalled() {
		if (!PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
			toast.showWithDuration(context.getString(R.string.share_uninstalled_weixin), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public boolean isApiSupported() {
		if (api.getWXAppSupportAPI() < 0x21020001) {
			toast.showWithDuration(context.getString(R.string.share_uninstalled_weixin), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}
