/*
 * Holds one set of page-timing values in a shared static map keyed by the six names in keys.
 * Trace.endTiming fills it through setIfPresent. buildReport formats the values, first storing the
 * sum of the first three as TotalTime, and then resets IsCached.
 */
package com.norsazo.common;

public class TraceTask {
    private static String[] keys = new String[] { "LoadTime", "ParseTime","RenderTime","TotalTime", "IsCached","Url" };
    private static String defaultValue = "0";
    private static String separator = ":";

    private static Map values = new Map();

    static {
        // Initialize
        values.put(keys[0], defaultValue);
        values.put(keys[1], defaultValue);
        values.put(keys[2], defaultValue);
        values.put(keys[3], defaultValue);
        values.put(keys[4], defaultValue);
        values.put(keys[5], defaultValue);
        
        // IsCached starts as "false", replacing the "0" set above.
        values.put("IsCached", "false");
    }

    public static Map getValues() {
        return values;
    }

    public static void setIfPresent(Object tag, Object value) {
        // Unknown tags are ignored, so the map keeps exactly its six keys.
        if (values.containsKey(tag)) {
            values.put(tag, value);
        }
    }
    
	public static String buildReport() {

		// Each value is parsed from its string form, so a non-numeric value makes Long.valueOf
		// throw NumberFormatException; 120, 30 and 50 give a TotalTime of 200.
		long time = (Long.valueOf(values.get(keys[0]).toString())
		+ Long.valueOf(values.get(keys[1]).toString())
		+ Long.valueOf(values.get(keys[2]).toString()));
		
		values.put(keys[3], String.valueOf(time));
		StringBuilder timingBuilder = new StringBuilder();
		timingBuilder.append("[RedirectPage] ");
		// Every key except the last, Url, goes on the first line: "[RedirectPage] LoadTime:120
		// ParseTime:30 RenderTime:50 TotalTime:200 IsCached:false", and then Url on the next line.
		for (int i = 0; i < keys.length - 1; i++) {
			Object key = keys[i];
			Object tmpvalue = values.get(key);

			timingBuilder.append(key).append(separator)
					.append(tmpvalue.toString()).append(" ");
		}
		timingBuilder.append("\r\n");
		timingBuilder.append(keys[keys.length - 1])
				.append(separator)
				.append(values.get(keys[keys.length - 1]).toString());

		// Only IsCached is reset after a report; the timings keep their values until set again.
		setIfPresent("IsCached", "false");
		
		return timingBuilder.toString();
	}
}
