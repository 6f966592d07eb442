package com.umeng.socialize.controller;

/** Stand-in for Umeng's share SDK: the kind of share service asked for. */
public enum RequestType {
	SOCIAL
}
