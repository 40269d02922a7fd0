/*
 * Marker subtype; the factory sends it as a GET with params in the url.
 */
package com.ksyun.android.ddlive.request.model;

public class GetRequestInfo extends RequestInfo{}
