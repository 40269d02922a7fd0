/*
 * Volley request that sends a preformatted string body labelled as form-urlencoded and parses the
 * reply into a JSONObject. The body goes to JsonRequest, which writes it out. The overridden
 * content type replaces JsonRequest's JSON content type.
 */
package com.ksyun.android.ddlive.net.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends JsonRequest<JSONObject> {

    private final String body;

    /**
     * Creates a new request with the given method.
     * @param listener Listener to receive the JSONObject response
     * @param errorListener Error listener, or null to ignore errors
     */
    public FormJsonRequest(int method, String url, String body,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener,
                errorListener);
        this.body=body;
    }

    @Override
    public String getBodyContentType() {
        // getParamsEncoding is Volley's params encoding, UTF-8 unless a subclass overrides it.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // Decodes with the charset from the Content-Type header, falling back to utf-8 when
            // none is given, and parses cache headers so Volley can cache a success. An unknown
            // encoding or non-JSON text becomes a ParseError sent to the error listener instead of
            // a thrown exception.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            result=Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result=Response.error(new ParseError(e));
        } catch (JSONException je) {
            result= Response.error(new ParseError(je));
        }
        return result;
    }
}
