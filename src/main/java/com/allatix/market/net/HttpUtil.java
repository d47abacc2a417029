/*
 * Sends GET and POST requests with 5-second connect and read timeouts and, on status 200, returns
 * the response body decoded as UTF-8. Both methods attach the session cookie shared in
 * AppConstants, and httpGet also captures that cookie from a successful response while none is
 * stored. Statuses 403, 404, 500 and 503 and transport failures become a NetErrorException with a
 * numeric code. AppUtil.loadingFlag is set false on success and true on those failures, and any
 * other status makes both methods return "0". Each call builds its own client and shuts its
 * connection manager down before returning.
 */
package com.allatix.market.net;

import android.net.Uri;
import android.util.Log;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 用于连接网络
 */

public final class HttpUtil {
    /**
     * Only written by setCmType and printed in httpGet's log lines.
     */
    private static int cmType = 6;
    public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Both limits are in milliseconds: 5000 ms to open a connection and 5000 ms waiting for data
     * on the socket.
     */
    private static HttpParams timeouts() {
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return httpParameters;
    }

    public static String httpPost(String url, Map<String, String> params) throws NetErrorException {
        StringBuilder sb = new StringBuilder(url);

        HttpClient httpclient = null;
        try {
            String str;
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

            // Null or empty params send an empty form body.
            if (params != null && !params.isEmpty()) {
                Entry<String, String> entry;
                // The loop body only fetches the next entry. The update clause then adds it as a
                // pair, so each entry yields one form field.
                for (Iterator<Entry<String, String>> iterator = params
                        .entrySet().iterator(); iterator.hasNext(); paramsList
                        .add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()))) {
                    entry = iterator.next();
                }
            }

            HttpParams httpParameters = timeouts();

            HttpPost request = new HttpPost(url);
            // Fields are URL-encoded as UTF-8 into an application/x-www-form-urlencoded body.
            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(
                    paramsList, "utf-8");
            request.setEntity(encodedFormEntity);
            // The cookie is sent only once one has been stored, which in the code here happens in
            // httpGet.
            if (AppConstants.sessionCookie != null) {
                request.setHeader("Cookie", AppConstants.sessionCookie);
            }

            httpclient = new DefaultHttpClient(httpParameters);

            HttpResponse response = httpclient.execute(request);
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == HttpStatus.SC_OK) {
                AppUtil.loadingFlag = false;
                str = EntityUtils.toString(response.getEntity(), "utf-8");
            } else if (stateCode == HttpStatus.SC_FORBIDDEN) {
                Log.d("qxzhttp", "conn.getResponseCode() error");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(403);
            } else if (stateCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                Log.d("qxzhttp", "conn.getResponseCode() error");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(500);
            } else if (stateCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                Log.d("qxzhttp", "conn.getResponseCode() error");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(503);
            } else if (stateCode == HttpStatus.SC_NOT_FOUND) {
                Log.d("qxzhttp", "conn.getResponseCode() error");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(404);
            } else {
                // Statuses such as 302 or 401 are not treated as errors here; the caller receives
                // "0" instead of a body.
                str = "0";
            }

            return str;

        } catch (UnsupportedEncodingException e) {
            AppUtil.loadingFlag = true;
            Log.d("qxzhttp", "89");
            throw new NetErrorException(103);
        } catch (ClientProtocolException e) {
            AppUtil.loadingFlag = true;
            Log.d("qxzhttp", "94");
            throw new NetErrorException(101);
        } catch (IOException e) {
            AppUtil.loadingFlag = true;
            Log.d("qxzhttp", "99");
            throw new NetErrorException(100);
        } finally {
            // The client is still null if building the request failed before construction, hence
            // the check.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    public static void setCmType(int type) {
        HttpUtil.cmType = type;
    }

    @SuppressWarnings("unchecked")
    public static String httpGet(String url, Map<String, String> params) throws NetErrorException {
        StringBuilder sb = new StringBuilder(url);
        // Created outside try so finally can always shut it down. It times out as httpPost does.
        HttpClient httpclient = new DefaultHttpClient(timeouts());

        int stateCode = 0;
        try {

            // Each entry is appended as key=value followed by '&', with both parts UTF-8
            // URL-encoded, and the last character is then removed. For a=1 and b="x y" the url
            // gains "a=1&b=x+y". Pairs follow the map's iteration order and are appended directly
            // after url as given.
            if (params != null && !params.isEmpty()) {
                Entry<String, String> entry;
                for (Iterator<Entry<String, String>> iterator = params
                        .entrySet().iterator(); iterator.hasNext(); sb
                        .append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&')) {
                    entry = iterator.next();
                }

                sb.deleteCharAt(sb.length() - 1);
            }
            Log.d("url=", sb.toString());
            Log.d("CM", String.valueOf(cmType) + "_cmtype");
            HttpGet request = new HttpGet(sb.toString());
            if (AppConstants.sessionCookie != null) {
                request.setHeader("Cookie", AppConstants.sessionCookie);
            }
            HttpResponse response = httpclient.execute(request);
            Log.d("CM", String.valueOf(cmType) + "_cmtype");
            stateCode = response.getStatusLine().getStatusCode();

            if (stateCode == HttpStatus.SC_OK) {
                AppUtil.loadingFlag = false;
                String str = EntityUtils.toString(response.getEntity(), "utf-8");
                // The cookie is captured only while none is stored. Within that response every
                // Set-Cookie header overwrites the previous one, so the last header wins.
                if (AppConstants.sessionCookie == null) {
                    Header[] headers = response.getAllHeaders();
                    for (int i = 0; i < headers.length; i++) {
                        if ("set-cookie".equalsIgnoreCase(headers[i].getName())) {
                            String value = headers[i].getValue();
                            // a cookie without attributes has no ';'
                            int end = value.indexOf(";");
                            AppConstants.sessionCookie = end >= 0 ? value.substring(0, end) : value;
                        }
                    }
                }
                return str;
            } else if (stateCode == HttpStatus.SC_FORBIDDEN) {
                Log.d("doget", "403wrong");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(403);
            } else if (stateCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                Log.d("doget", "500wrong");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(500);
            } else if (stateCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                Log.d("doget", "503wrong");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(503);
            } else if (stateCode == HttpStatus.SC_NOT_FOUND) {
                Log.d("doget", "500wrong");
                AppUtil.loadingFlag = true;
                throw new NetErrorException(404);
            }
        } catch (MalformedURLException e) {
            AppUtil.loadingFlag = true;
            throw new NetErrorException(102);
        } catch (ProtocolException e) {
            AppUtil.loadingFlag = true;
            e.printStackTrace();
            throw new NetErrorException(101);
        } catch (IOException e) {
            e.printStackTrace();
            AppUtil.loadingFlag = true;
            Log.d("qxzhttp", "99" + url);
            Log.d("stateCode", stateCode + "");
            throw new NetErrorException(100);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only for statuses other than 200, 403, 404, 500 and 503, which leave the try
        // block without returning or throwing.
        return "0";
    }
}
