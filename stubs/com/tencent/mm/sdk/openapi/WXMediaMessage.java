package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message: the image and its thumbnail bytes.
 */
public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
