package com.umeng.socialize.controller;

/** Stand-in for Umeng's share SDK: hands out a share service. */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
