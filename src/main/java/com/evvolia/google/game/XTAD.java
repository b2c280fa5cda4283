/*
 * Fetches ad lists in the background and shows a dialog of titles whose click opens the title's
 * link. Every fetch and dialog build runs on one single-thread executor, so they happen in call
 * order and a show sees every list fetched before it merged into one map. downAll tells showDialog
 * whether the all list is already fetched or queued; after the first show it is always true, so
 * later shows reuse the map.
 */
package com.evvolia.google.game;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.concurrent.*;

// The ad board: a dialog of the ads' titles, from lists of "title,link" lines.
public class XTAD {
	final Activity activity;
	final String newUrl;
	final String allUrl;
	final Map<String, String> ads = new LinkedHashMap<>();
	final ExecutorService loader = Executors.newSingleThreadExecutor();
	boolean downAll = true; // the all list fetched at start or asked for
	boolean stopped;
	AlertDialog dialog;

	public XTAD(Activity activity, String newUrl, String allUrl) {
		this.activity = activity;
		this.newUrl = newUrl;
		this.allUrl = allUrl;
	}

	public void setDownAllAtStart(boolean downAllAtStart) {
		downAll = downAllAtStart;
	}

	public void start() {
		load(newUrl, false);
		if (downAll) load(allUrl, false);
	}

	public void showDialog() {
		if (stopped) return;
		load(downAll ? null : allUrl, true);
		downAll = true;
	}

	public void stop() {
		stopped = true;
		loader.shutdownNow();
		if (dialog != null) dialog.dismiss();
	}

	void load(String url, boolean show) {
		loader.execute(() -> {
			if (url != null) try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null; ) {
					// Splits at the last comma, so titles may hold commas; a line with no comma,
					// or only a leading one, is skipped, and a repeated title keeps its first
					// place but takes the newest link.
					int comma = line.lastIndexOf(',');
					if (comma > 0) ads.put(line.substring(0, comma), line.substring(comma + 1));
				}
			} catch (Exception e) {
				Log.w("XTAD", url + ": " + e);
			}
			if (show) activity.runOnUiThread(() -> {
				if (stopped) return;
				String[] titles = ads.keySet().toArray(new String[0]);
				Log.i("XTAD", Arrays.toString(titles));
				dialog = new AlertDialog.Builder(activity).setItems(titles,
						(board, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(titles[which]))))).show();
			});
		});
	}
}
