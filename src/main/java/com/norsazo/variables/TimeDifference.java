/*
 * Turns the gap between two millisecond timestamps given as decimal strings into a whole count of
 * days, hours, minutes or seconds plus a unit label; a start earlier than the end, or input that
 * fails to parse, gives an empty string.
 */
package com.norsazo.variables;

public final class TimeDifference
{
  public static String formatTimeDifference(String startMillisString, String endMillisString)
  {
    String currentTime = "";
    try {
      long diff = Long.parseLong(startMillisString) - Long.parseLong(endMillisString);
      boolean isFuture = diff < 0L;

      if (isFuture) {
        diff = -diff;
      }
      long count;
      String unit;
      // Thresholds are one minute, one hour and one day in milliseconds.
      if(diff >= 60000L){
    	  if(diff >= 3600000L){
    		  if(diff >= 86400000L){
    			  // Example: 90000000 ms is at least a day, so the count is 90000000/86400000 = 1.
    			  count = diff/86400000L;
    			  unit="\ufffd\ufffd";
    		  }else{
    			  count = diff / 3600000L;
    			  unit = "";
    		  }
    	  }else{
    		  count = diff/60000L;
    		  unit="\ufffd\ufffd\ufffd\ufffd";
    	  }
      }else{
    	  count = diff/1000L;
    	  unit="\ufffd\ufffd";
      }
      
      currentTime = String.valueOf(count) + unit+"";
      if (isFuture)
      {
        currentTime = "";
      }
    }
    catch (Exception e)
    {
    }

    return currentTime;
  }
}
