/*
 * Opening a target shows an empty list dialog at once and starts a cache-first LoadTask with the
 * dialog as its ResultCallback. When the ads arrive, onResult keeps them and builds an
 * ImageListAdapter from three parallel lists, so row i shows ad i. A tap looks up the ad by that
 * row, tells the optional AdClickListener, then passes it to AdClickHandler with the target's ad
 * type.
 */
package com.es.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.es.download.AdClickHandler;
import com.es.download.AdClickListener;
import com.es.download.AdHolder;
import com.es.download.AdTarget;
import com.es.download.LoadTask;
import com.es.download.ResultCallback;
import com.es.model.AdInfo;
import com.mt.tools.ImageListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured-apps list of a target: a dialog that loads the target's ads cache-first, shows each
 * with its image, name and introduction, and runs AdClickHandler for the one tapped.
 */
public class SdkAdLauncher extends Dialog implements ResultCallback, AdapterView.OnItemClickListener {
	private final AdTarget target;
	private final AdClickListener listener;
	private final ListView list;
	private List ads = new ArrayList();

	private SdkAdLauncher(Context context, AdTarget target, AdClickListener listener) {
		super(context);
		this.target = target;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		list = new ListView(context);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	/** Shows the list; listener, when not null, is told of each ad tapped. */
	public static void open(Context context, AdTarget target, AdClickListener listener) {
		if (target.sourceId == null) {
			// With no source set, the showing app's package is used, so a server request's sid
			// names the app.
			target.sourceId = context.getPackageName();
		}
		SdkAdLauncher launcher = new SdkAdLauncher(context, target, listener);
		launcher.show();
		// Call open on a Looper thread such as the UI thread, because LoadTask creates its Handler
		// in its constructor and delivers the result there.
		LoadTask.loadCacheFirst(context, target, launcher);
	}

	public void onResult(int code, List result) {
		// A null result means a failed load and leaves the list as it was.
		if (result == null) {
			return;
		}
		// ads is replaced before the adapter, so the position that onItemClick looks up matches
		// the new rows.
		ads = result;
		List<String> images = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		List<String> introductions = new ArrayList<String>();
		for (Object ad : ads) {
			images.add(((AdInfo) ad).imageUrl);
			names.add(((AdInfo) ad).name);
			introductions.add(((AdInfo) ad).introduction);
		}
		list.setAdapter(new ImageListAdapter(getContext(), images, names, introductions));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdInfo info = (AdInfo) ads.get(position);
		if (listener != null) {
			listener.onAdClicked(info);
		}
		AdClickHandler.handleClick(new AdHolder(info, position), getContext(), target, target.adType, false);
	}
}
