/*
 * Static string helpers that share no state: stripping angle-bracket tags, replacing every
 * occurrence of a substring, decoding bytes with a named charset, splitting on a delimiter, and
 * finding the last occurrence of a substring.
 */
package com.norsazo.common;

public class StringProcessor {
	public static String stripTags(String text) {
		// flag is true while outside a tag, so "a<b>c" gives "ac"; a '>' seen outside a tag is
		// kept, and an unclosed '<' drops everything after it.
		boolean flag = true;
		StringBuffer sb = new StringBuffer();
		if (text != null && !"".equals(text)) {
			char[] chars = text.toCharArray();
			for (char c : chars) {
				if (c == '<') {
					flag = false;
				} else if (c == '>') {
					if (flag == false) {
						flag = true;
						continue;
					}
				}
				if (flag == true) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public static String replace(String text, String repl, String with) {
		// With an empty repl, indexOf would keep matching at start and start would never advance,
		// so the loop below would not end.
		if (repl.equals("")) {
			return text;
		}
		if (text.indexOf(repl) == -1) {
			return text;
		}

		int rlen = repl.length();
		int start = 0;
		int end = 0;
		StringBuffer buffer = new StringBuffer();
		// Matches are found left to right without overlap, so replacing "aa" with "b" in "aaaa"
		// gives "bb".
		while ((end = text.indexOf(repl, start)) != -1) {
			buffer.append(text.substring(start, end)).append(with);
			start = end + rlen;
		}
		buffer.append(text.substring(start));
		return buffer.toString();
	}

	public static String decode(byte[] byteArray, String encoding) {
		String result = null;
		try {
			// An unsupported charset name is swallowed and null is returned.
			result = new String(byteArray, encoding);
		} catch (Exception e) {
		}
		return result;
	}

	public static String[] split(String s, String delimiter) {
		String[] result;
		// An empty delimiter splits into one-character strings, so "abc" gives {"a","b","c"}.
		if (delimiter.equals("")) {
			result = new String[s.length()];
			for (int i = 0; i < s.length(); i++) {
				result[i] = String.valueOf(s.charAt(i));
			}
			return result;
		}

		if (s.indexOf(delimiter) != -1) {
			int dlen = delimiter.length();
			List list = new List();
			int start = 0;
			int end = 0;
			while ((end = s.indexOf(delimiter, start)) != -1) {
				// A delimiter at index 0 adds no leading empty piece, but inner and trailing ones
				// do: ",a" gives {"a"}, while "a,,b," gives {"a","","b",""}.
				if (end == 0) {
					start = dlen;
				} else {
					list.add(s.substring(start, end));
					start = end + dlen;
				}
			}
			list.add(s.substring(start));

			result = new String[list.items.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = (String) list.get(i);
		} else {
			result = new String[1];
			result[0] = s;
		}
		return result;
	}

	/**
	 * Overlapping matches count because each search resumes one past the last hit, so "aaa"
	 * searched for "aa" gives 1. An empty string is found at the end, so "abc" gives 3.
	 */
	public static int lastIndexOf(String s, String subStr) {
		int first = s.indexOf(subStr);
		if (first != -1) {
			do {
				int next = s.indexOf(subStr, first + 1);
				if (next == -1 || next == first) {
					return first;
				}
				first = next;
			} while (true);
		}
		return -1;
	}

}
