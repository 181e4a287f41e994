package com.vivo.security.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameter strings of the form k=v&k=v, for POST bodies and URL queries.
 */
public class CommonUtils {
    private static final String UTF_8 = "UTF-8";

    /**
     * Joins in the map's own order. urlEncode encodes names and values (for URL queries);
     * skipNull leaves out entries whose name or value is null.
     */
    public static String joinMapString_old(Map<String, String> params, boolean urlEncode, boolean skipNull)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (skipNull && (key == null || value == null)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode ? encode(key) : key).append('=').append(urlEncode ? encode(value) : value);
        }
        return sb.toString();
    }

    /**
     * The standardised form: as joinMapString_old, with the names in sorted order.
     */
    public static String joinMapString_new(Map<String, String> params, boolean urlEncode, boolean skipNull)
            throws UnsupportedEncodingException {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        return joinMapString_old(sorted, urlEncode, skipNull);
    }

    /**
     * The url before its query.
     */
    public static String getBaseUrl(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The url's query with each name and value encoded in the charset (UTF-8 when null); "" when
     * the url has no query.
     */
    public static String encodeParameters(String url, String charset) throws UnsupportedEncodingException {
        int index = url.indexOf('?');
        if (index < 0) {
            return "";
        }
        String enc = charset == null ? UTF_8 : charset;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parseRequestParams(url.substring(index + 1)).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), enc));
        }
        return sb.toString();
    }

    /**
     * Reads an encoded parameter string back into a map in its order, names and values decoded.
     */
    public static Map<String, String> parseRequestParams(String params) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            map.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return map;
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, UTF_8);
    }
}
