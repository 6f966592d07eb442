package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng's share SDK, which no registry here serves. It keeps the text and the image
 * set on it and hands them to the device's own share sheet.
 */
public class UMSocialService {

	private String shareContent;

	private UMImage shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (shareMedia != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareMedia.getUrl()));
		}
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
