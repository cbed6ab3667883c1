package com.mt.mtgif;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mt.mtgifx.R;
import com.mt.share.https.QzoneAlbum;
import com.mt.share.https.QzoneApi;
import com.renvozo.mtgif.share.SinaLoginCallback;
import com.renvozo.mtgif.share.TencentLoginCallback;
import com.renvozo.mtgif.share.TencentLoginManager;
import com.renvozo.mtgif.share.TencentTokenStore;

import java.io.File;
import java.util.List;

/**
 * Tells the outcome of a QQ or Weibo sign-in with a toast; signed in to QQ, offers what the app does
 * with the account on the newest GIF: post it with a text, upload it to a Qzone album, set it as the
 * user's face. The network calls run off the main thread.
 */
public class SignInActions implements TencentLoginCallback, SinaLoginCallback {
	private final Activity activity;
	/** The QQ sign-in whose account the actions use; null for Weibo. */
	private final TencentLoginManager qq;

	public SignInActions(Activity activity, TencentLoginManager qq) {
		this.activity = activity;
		this.qq = qq;
	}

	public void onSuccess() {
		toast(activity.getString(R.string.signin_done));
		chooseAction();
	}

	public void onCancel() {
		toast(activity.getString(R.string.signin_cancel));
	}

	public void onAlreadyLoggedIn() {
		toast(activity.getString(R.string.signin_already));
		chooseAction();
	}

	private void chooseAction() {
		final String gif = MainActivity.newestGif();
		// A Weibo sign-in (qq is null) or a missing GIF ends with the toast alone.
		if (qq == null || gif == null) {
			return;
		}
		String[] actions = { activity.getString(R.string.qzone_post), activity.getString(R.string.qzone_album),
				activity.getString(R.string.qzone_face) };
		new AlertDialog.Builder(activity).setTitle(R.string.btn_qzone).setItems(actions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				// Each choice calls the network, so it runs on its own thread; inBackground toasts
				// the sending text first.
				inBackground(new Runnable() {
					public void run() {
						String text = activity.getString(R.string.qzone_post_text);
						// which indexes actions: 0 posts, 1 picks a Qzone album, 2 sets the face.
						if (which == 0) {
							done(qq.publishImage(text, gif));
						} else if (which == 1) {
							chooseAlbum(gif, text);
						} else {
							done(qq.setUserFace(gif));
						}
					}
				});
			}
		}).show();
	}

	/** Signs in to Qzone with the QQ token, lists the albums and uploads the GIF to the one chosen. */
	private void chooseAlbum(final String gif, final String text) {
		final QzoneApi qzone = new QzoneApi(activity.getApplicationContext());
		// Runs on the background thread started by inBackground, so these blocking calls stay off
		// the UI.
		String result = qzone.loginAndFetchUserInfo(TencentTokenStore.getAccessToken(activity));
		// Albums are fetched only after the Qzone sign-in returns "OK"; otherwise the sign-in's
		// error passes on as the result.
		result = "OK".equals(result) ? qzone.fetchAlbumList() : result;
		if (!"OK".equals(result)) {
			done(result);
			return;
		}
		// Read from the static session that fetchAlbumList fills. names keeps the list's order, so
		// the index chosen in the dialog maps straight back into albums.
		final List<QzoneAlbum> albums = QzoneApi.session.albums;
		final String[] names = new String[albums.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = albums.get(i).name;
		}
		// This method runs off the main thread, and the dialog must be built and shown on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.qzone_album).setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						inBackground(new Runnable() {
							public void run() {
								done(qzone.uploadPic(text, gif, new File(gif).getName(), albums.get(which).albumId, null, null));
							}
						});
					}
				}).show();
			}
		});
	}

	private void inBackground(Runnable job) {
		toast(activity.getString(R.string.qzone_sending));
		new Thread(job).start();
	}

	/** Toasts the Done text for the code's success results, else the result's own message. */
	private void done(final String result) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The QQ calls report success with successText and the Qzone calls with "OK";
				// either one counts as done.
				boolean ok = TencentLoginManager.successText.equals(result) || "OK".equals(result);
				toast(ok ? activity.getString(R.string.qzone_done) : result);
			}
		});
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
