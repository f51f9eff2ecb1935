package com.zalredor.plant.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url helpers for the web pages and their native:// links.
 */
public class UrlParse {

    /**
     * The decoded value of a query parameter, or null when the uri has no such parameter.
     */
    public static String getUriParam(Uri uri, String key) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * The url without its query and fragment. The scheme is kept, so "native://ShareVC?title=a"
     * gives "native://ShareVC", which is what AppBaseWebAct compares its native keys with.
     */
    public static String getUrlHostAndPath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            end = queryIndex;
        }
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex >= 0 && fragmentIndex < end) {
            end = fragmentIndex;
        }
        return url.substring(0, end);
    }

    /**
     * The query parameters in their order. Values stay encoded as they are in the url; the
     * caller decodes them. A url without a query gives an empty map.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = getQuery(url);
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return params;
    }

    /**
     * Sets key=value in the url's query. An existing value of the key is replaced, so adding the
     * same parameters again on a reload does not repeat them. The value is url-encoded.
     */
    public static String addParams(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        String fragment = "";
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex >= 0) {
            fragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
        }
        String base = url;
        String query = null;
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            base = url.substring(0, queryIndex);
            query = url.substring(queryIndex + 1);
        }
        String param = key + "=" + Uri.encode(value == null ? "" : value);
        StringBuilder newQuery = new StringBuilder();
        boolean replaced = false;
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int index = pair.indexOf('=');
                String name = index < 0 ? pair : pair.substring(0, index);
                if (newQuery.length() > 0) {
                    newQuery.append('&');
                }
                if (name.equals(key)) {
                    if (replaced) {
                        // Drops a repeated key once its first occurrence carries the new value.
                        newQuery.setLength(newQuery.length() - 1);
                        continue;
                    }
                    newQuery.append(param);
                    replaced = true;
                } else {
                    newQuery.append(pair);
                }
            }
        }
        if (!replaced) {
            if (newQuery.length() > 0) {
                newQuery.append('&');
            }
            newQuery.append(param);
        }
        return base + "?" + newQuery + fragment;
    }

    private static String getQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryIndex = url.indexOf('?');
        if (queryIndex < 0) {
            return null;
        }
        int fragmentIndex = url.indexOf('#', queryIndex);
        return fragmentIndex < 0 ? url.substring(queryIndex + 1) : url.substring(queryIndex + 1, fragmentIndex);
    }
}
