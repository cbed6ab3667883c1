package com.mt.mtgif;

import android.app.Activity;
import android.widget.Toast;

import com.mt.mtgifx.R;
import com.mt.share.renren.AlbumInfo;
import com.mt.share.renren.RenrenClient;

import java.io.File;
import java.util.List;

/**
 * The main screen's Renren job, off the main thread: uploads the newest GIF to the user's first
 * album. Without an account RenrenClient starts its sign-in page instead. The outcome is shown in a
 * toast.
 */
public class RenrenUpload extends Thread {
	private final Activity activity;

	public RenrenUpload(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The network calls in upload() run on this thread, and the toast has to be made on the UI
		// thread.
		final String message = upload();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	private String upload() {
		String newest = MainActivity.newestGif();
		if (newest == null) {
			return activity.getString(R.string.no_gif);
		}
		RenrenClient client = new RenrenClient(activity.getApplicationContext());
		String result = client.fetchAlbums();
		if (result == null) {
			// fetchAlbums started the sign-in page.
			return activity.getString(R.string.renren_sign_in);
		}
		if (!client.RESULT_SUCCESS.equals(result)) {
			return result;
		}
		// Read from the static session that fetchAlbums filled just before.
		List albums = RenrenClient.session.albums;
		// Without an album, uploadPhoto leaves the album to the server.
		AlbumInfo album = albums.isEmpty() ? new AlbumInfo() : (AlbumInfo) albums.get(0);
		File gif = new File(newest);
		result = client.uploadPhoto(activity.getString(R.string.app_name), album.albumId, gif.getName(), gif.getPath());
		// Any result other than RESULT_SUCCESS is shown as it is, so it serves as the error
		// message.
		return client.RESULT_SUCCESS.equals(result) ? activity.getString(R.string.renren_uploaded) : result;
	}
}
