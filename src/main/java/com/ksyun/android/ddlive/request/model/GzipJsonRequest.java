/*
 * Volley JSON request that parses the response body into a JSONObject, first inflating it with
 * GZIP when the server marks it gzip-encoded. On success both branches hand the JSON and its cache
 * headers to Volley. Malformed data becomes a ParseError, which reaches the error listener without
 * a networkResponse.
 */
package com.ksyun.android.ddlive.request.model;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.log.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipJsonRequest extends JsonRequest<JSONObject> {

    /**
     * The request JSON is sent in its string form; a null object means no body.
     */
    public GzipJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    private boolean isGzipped(NetworkResponse response) {
        boolean isGzipped = false;
        // Only a Content-Encoding value equal to "gzip", case included, counts as compressed; any
        // other value takes the plain path.
        if (response.headers.containsKey("Content-Encoding")) {
            if (response.headers.get("Content-Encoding").equals("gzip")) {
                isGzipped = true;
                Log.e("jdoe", "*** checkGzip return true");
            }
        }

        return isGzipped;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        LogUtil.d("lxxxx", "-------->" + response.headers.get("Etag"));
        Response<JSONObject> ret;

        if (isGzipped(response)) {
            try {
                // Lines are joined without their separators, which leaves valid JSON unchanged
                // because newlines there are only whitespace; the reader decodes with the platform
                // default charset.
                String jsonString = "";
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                        response.data);
                GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                InputStreamReader inputStreamReader = new InputStreamReader(gZIPInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    jsonString += line;
                }

                // Closing the reader already closes the streams beneath it, so the later closes
                // only repeat that.
                inputStreamReader.close();
                bufferedReader.close();
                gZIPInputStream.close();

                ret = Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException e) {
                e.printStackTrace();
                ret = Response.error(new ParseError(e));
            } catch (JSONException e) {
                e.printStackTrace();
                ret = Response.error(new ParseError(e));
            }
        } else {
            try {
                // The charset comes from the Content-Type header, falling back to PROTOCOL_CHARSET
                // when none is given.
                String jsonString = new String(response.data, HttpHeaderParser
                        .parseCharset(response.headers, PROTOCOL_CHARSET));
                ret = Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both failure kinds become ParseError, so the factory reports them with status
                // -1.
                ret = Response.error(new ParseError(e));
            } catch (JSONException je) {
                ret = Response.error(new ParseError(je));
            }
        }

        return ret;
    }

}
