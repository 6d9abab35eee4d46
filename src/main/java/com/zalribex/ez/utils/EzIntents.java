package com.zalribex.ez.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link to the app that shows it: the browser for a page, a player for a video.
 */
public class EzIntents {

	private Context context;

	public EzIntents(Context context) {
		this.context = context;
	}

	public void startBrowser(String url) {
		// startActivity throws ActivityNotFoundException when no installed app handles the link.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startVideo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setDataAndType is needed because setData and setType each clear the other.
		intent.setDataAndType(Uri.parse(url), "video/*");
		context.startActivity(intent);
	}

}
