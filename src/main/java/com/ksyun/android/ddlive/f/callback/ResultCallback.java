package com.ksyun.android.ddlive.f.callback;

import com.ksyun.android.ddlive.f.error.HttpResult;

import org.json.JSONObject;

/**
 * Result callback.
 */
public abstract class ResultCallback {

	/**
	 * Response.
	 * 
	 * @param response
	 *            the response
	 */
	public abstract void onSuccess(JSONObject response);

	/**
	 * Failure.
	 * 
	 * @param result
	 *            the result
	 */
	public abstract void onFailure(HttpResult result);
}
