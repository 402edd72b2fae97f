package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API, with the calls that PreActivity makes.
 */
public interface IWXAPI {
	/**
	 * Returns nothing here; the SDK's registerApp returns a boolean.
	 */
	void registerApp(String appId);

	/** 0 when the WeChat app is not installed. */
	int getWXAppSupportAPI();

	/** True only when the request was handed on to WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
