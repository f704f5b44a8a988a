package com.norsazo.common;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtility {
	private static final Map records = new Map();
	private String url;

	private UrlUtility(String url) {
		this.url = url;
	}

	public static UrlUtility forUrl(String url) {
		return new UrlUtility(url);
	}

	/**
	 * Keeps the url under that name.
	 */
	public void record(Object name) {
		records.put(name, url);
	}

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * The decoded parameters after the url's '?', in their order; a url without '?' has none.
	 */
	public static Map parseParams(String url) {
		Map params = new Map();
		int start = url == null ? -1 : url.indexOf('?');
		if (start < 0) {
			return params;
		}
		String[] pairs = url.substring(start + 1).split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			if (eq < 0) {
				params.put(decode(pairs[i]), "");
			} else {
				params.put(decode(pairs[i].substring(0, eq)), decode(pairs[i].substring(eq + 1)));
			}
		}
		return params;
	}

	public static Map parseQuery(String url) {
		return parseParams(url);
	}

	/**
	 * The url without its query: "Blog/List?aid=x" gives "Blog/List".
	 */
	public static String getPagePath(String url) {
		int end = url.indexOf('?');
		return end < 0 ? url : url.substring(0, end);
	}

	/**
	 * "k=v&..." with each key and value encoded, in the map's order.
	 */
	public static String toQuery(Map map) {
		StringBuffer sb = new StringBuffer();
		Map.Enumerator e = map.enumerator();
		while (e.hasNext()) {
			Map.Item item = e.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(String.valueOf(item.getKey()))).append('=')
					.append(encode(item.getValue() == null ? "" : String.valueOf(item.getValue())));
		}
		return sb.toString();
	}
}
