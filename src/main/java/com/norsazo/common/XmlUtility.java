/*
 * Converts text to and from XML entity form through one shared table of five character and entity
 * pairs. escape swaps each listed character for its entity, and unescape reverses that and also
 * decodes decimal and hex numeric references.
 */
package com.norsazo.common;

public class XmlUtility {
	private static final String[][] ENTITIES = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" },
			{ "\"", "&quot;" }, { "'", "&apos;" } };

	public static String escape(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			int e = 0;
			// Linear search: e reaches ENTITIES.length when nothing matches, so the character is
			// copied unchanged; "a<b" gives "a&lt;b".
			while (e < ENTITIES.length && !ENTITIES[e][0].equals(c)) {
				e++;
			}
			sb.append(e < ENTITIES.length ? ENTITIES[e][1] : c);
		}
		return sb.toString();
	}

	/**
	 * Turns the five named entities and numeric ones such as "&#10;" back into characters.
	 */
	public static String unescape(String text) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			int end = text.charAt(i) == '&' ? text.indexOf(';', i) : -1;
			String c = null;
			if (end > 0) {
				String entity = text.substring(i, end + 1);
				for (int e = 0; e < ENTITIES.length && c == null; e++) {
					if (ENTITIES[e][1].equals(entity)) {
						c = ENTITIES[e][0];
					}
				}
				if (c == null && entity.startsWith("&#")) {
					try {
						// Example: "&#x41;" parses "41" in base 16 to 65, giving "A".
						c = String.valueOf((char) (entity.startsWith("&#x")
								? Integer.parseInt(entity.substring(3, entity.length() - 1), 16)
								: Integer.parseInt(entity.substring(2, entity.length() - 1))));
					} catch (NumberFormatException ex) {
						c = null;
					}
				}
			}
			// With no match only the '&' is copied and the scan moves one character on, so "&foo;"
			// stays as written.
			if (c == null) {
				sb.append(text.charAt(i));
				i++;
			} else {
				sb.append(c);
				i = end + 1;
			}
		}
		return sb.toString();
	}
}
