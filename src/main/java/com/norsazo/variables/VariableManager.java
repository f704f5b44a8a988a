/*
 * Keeps the app's named string variables in six maps chosen by a name's first character (% global,
 * $ local, ^ config, # user, @ session, : system), and expands "[=...]" placeholders in text and
 * XML attributes by looking names up or by running "?Name(args)" functions. Construction seeds
 * system values from the device, config values from Config/Config.xml and user values from the
 * _userconfig database table. Global and local maps persist through saveVariables and
 * loadVariables, user values through the database as they are set, and the session and local maps
 * can be replaced wholesale from maps with bare keys.
 */
package com.norsazo.variables;

import android.util.Log;

import com.norsazo.common.DateTime;
import com.norsazo.common.Environment;
import com.norsazo.common.Environment.DiguLocation;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Map.Enumerator;
import com.norsazo.common.Map.Item;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Trace;
import com.norsazo.common.UrlUtility;
import com.norsazo.common.XmlDocument;
import com.norsazo.common.XmlElement;
import com.norsazo.common.XmlUtility;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.database.Database;
import com.norsazo.tech.database.DatabaseHolder;
import com.norsazo.tech.database.Record;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.location.ProviderHolder;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.menu.CurrentPageState;

public final class VariableManager
{
  /**
   * Each map stores keys with their prefix character included, e.g. "%Theme" rather than "Theme";
   * getLocalVariables and getSessionVariables hand out copies with it stripped.
   */
  private Map systemVariables = new Map();

  private Map localVariables = new Map();

  private Map globalVariables = new Map();

  private Map configVariables = new Map();

  private Map userVariables = new Map();

  private Map sessionVariables = new Map();

   /**
    * Only reachable through the byte constructor; building an instance reads the device
    * environment, the config file and the user table at once.
    */
   private VariableManager()
   {
     initVariables();
   }

   /**
    * The marker argument is not read; this constructor only gives outside code a way to build an
    * instance, which VariableManagers does with 0.
    */
   public VariableManager(byte marker)
   {
     this();
   }

  // Evaluates "?Name(arg, ...)" function calls; anything else is looked up as a variable.
  private String evaluateFunction(String functionDescription)
  {
    String funcValue = "";

    if (functionDescription.startsWith("?"))
    {
      // Expects the form ?Name(a, b): the name runs from after '?' to the first '(' and the
      // arguments up to the character before the last one, which is taken to be ')'.
      int splitIndex = functionDescription.indexOf("(");
      String funcName = functionDescription.substring(1, splitIndex);

      String paramsString = functionDescription.substring(splitIndex + 1, functionDescription.length() - 1);
      String[] funcParameterStrings = StringProcessor.split(paramsString, ",");
      String[] funcParameters = new String[funcParameterStrings.length];

      // Each argument is evaluated the same way, so it may be a variable such as :Now; e.g.
      // ?DateTime.Hour(:Now) first looks up :Now and then parses that millisecond string.
      for (int i = 0; i < funcParameterStrings.length; ++i)
        funcParameters[i] = evaluateFunction(funcParameterStrings[i].trim());

      // A function name not matched by any branch below leaves the result empty.
      if (funcName.equals("DateTime.DateTime"))
      {
        funcValue = new DateTime(Long.parseLong(funcParameters[0])).toString();
      }
      else if (funcName.equals("DateTime.Difference"))
      {
        funcValue = TimeDifference.formatTimeDifference(funcParameters[0], funcParameters[1]);
      }
      else if (funcName.equals("DateTime.Second"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getSecond());
        // Pads single digits, so second 5 becomes "05"; the same is done for minute, hour, day and
        // month, but not the year.
        if (funcValue.length() == 1)
          funcValue = "0" + funcValue;
      }
      else if (funcName.equals("DateTime.Minute"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getMinute());
        if (funcValue.length() == 1)
          funcValue = "0" + funcValue;
      }
      else if (funcName.equals("DateTime.Hour"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getHour());
        if (funcValue.length() == 1)
          funcValue = "0" + funcValue;
      }
      else if (funcName.equals("DateTime.Day"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getDay());
        if (funcValue.length() == 1)
          funcValue = "0" + funcValue;
      }
      else if (funcName.equals("DateTime.Month"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getMonth());
        if (funcValue.length() == 1)
          funcValue = "0" + funcValue;
      }
      else if (funcName.equals("DateTime.Year"))
      {
        funcValue = String.valueOf(new DateTime(Long.parseLong(funcParameters[0])).getYear());
      }
      else if (funcName.equals("DateTime.AddDays"))
      {
        DateTime dt = new DateTime(Long.parseLong(funcParameters[0]));
        int days = Integer.parseInt(funcParameters[1]);
        funcValue = String.valueOf(dt.addDays(days).getMillis());
      }
      else if (funcName.equals("DateTime.DayFloor"))
      {
        DateTime dt = new DateTime(Long.parseLong(funcParameters[0]));
        // Gives the millisecond value of the start of that day, the same kind of value
        // initRuntimeVariables stores as :Today.
        funcValue = String.valueOf(dt.getDayStart().getMillis());
      }
      else if (funcName.equals("Image.GetSize"))
      {
        String name = funcParameters[0];
        if ((name != null) && (!name.equals("")))
        {
          Resource resource = ResourceManager.getInstance().getResource(name);
          if (resource.isLoaded())
          {
            int length = resource.getDataLength();
            // Sizes under 100 bytes are shown as a plain byte count, larger ones as kilobytes with
            // one tenths digit: 2560 gives 2560/1024 = 2 and (2560%1024)/100 = 5, so "2.5", and
            // 500 gives "0.5".
            if (length < 100)
            {
              funcValue = length + "";
            }
            else
            {
              int hige = length / 1024;
              int low = length % 1024 / 100;
              funcValue = hige + "." + low + "";
            }
          }
          else
          {
            // A resource that is not loaded yields an empty value and logs its name.
            funcValue = "";
            Trace.writeLog(name + "");
          }
        }
        else
        {
          funcValue = "";
        }
      }
    }
    else
    {
      // Plain variable names end here; getVariable returns "" for an unknown name, never null.
      funcValue = getVariable(functionDescription);
    }

    return funcValue;
  }

  /**
   * Returns null when the attribute is absent, otherwise its text with placeholders expanded;
   * getAttributeOrDefault relies on that null to apply its default.
   */
  public final String getAttribute(XmlElement element, String attributeName, int encodingType)
  {
    String attributeValue = element.GetAttributeValue(attributeName);
    if (attributeValue != null)
      attributeValue = expandTemplate(attributeValue, encodingType);

    return attributeValue;
  }

  public final String getAttributeOrDefault(XmlElement element, String attributeName, String defaultValue,int encodingType)
  {
    String value = getAttribute(element, attributeName, encodingType);
    // An attribute that is present but expands to an empty string keeps the empty value; only a
    // missing one takes the default.
    if (value == null)
      value = defaultValue;

    return value;
  }

  /**
   * The name must be non-empty since its first character picks the map; a name with any other
   * first character, or one not present, yields "".
   */
  public final String getVariable(String variableName)
  {
    String result = null;

    switch (variableName.charAt(0))
    {
    case '%':
        result = (String)this.globalVariables.get(variableName);
        break;
    case '$':
        result = (String)this.localVariables.get(variableName);
        break;
    case '^':
        result = (String)this.configVariables.get(variableName);
        break;
    case '#':
        result = (String)this.userVariables.get(variableName);
        break;
    case '@':
        result = (String)this.sessionVariables.get(variableName);
        break;
    case ':':
        if(variableName.equals(""))
        {
    		String imsi = ProviderHolder.getInstance().getImsi();
    		this.systemVariables.put("",imsi);
        }
        result = (String)this.systemVariables.get(variableName);
        break;
    }

    return result == null ? "" : result;
  }

  // Replaces every "[=...]" placeholder with its evaluated value, encoded as requested.
  public final String expandTemplate(String rawString, int encodingType)
  {
    // Empty input and text with no "[=" come back unchanged.
    if (rawString.equals(""))
    {
      return rawString;
    }
    else if (rawString.indexOf("[=") != -1)
    {
      StringBuffer result = new StringBuffer();
      int searchStartPos = 0;

      while (true)
      {
        int i = rawString.indexOf("[=", searchStartPos);
        if (i == -1)
        {
          result.append(rawString.substring(searchStartPos));
          break;
        }

        // A "[=" with no later "]" ends the scan, and the rest from the previous placeholder's end
        // is copied as is.
        int j = rawString.indexOf("]", i + 2);
        if (j == -1)
        {
          result.append(rawString.substring(searchStartPos));
          break;
        }

        result.append(rawString.substring(searchStartPos, i));
        // The text between "[=" and "]" is evaluated whole, e.g. "[=$Name]" looks up "$Name" and
        // "[=?DateTime.Year(:Now)]" runs a function.
        String functionDescription = rawString.substring(i + 2, j);
        String value = evaluateFunction(functionDescription);
        if (value == null)
          value = "";

        // Type 1 escapes for XML; type 2 URL-encodes a value only when its placeholder starts
        // after the first '?' of the raw string, so in "p?id=[=$Id]" it is encoded but in
        // "[=$Path]?x=1" it is not, and a '?' opening a function placeholder also counts; any
        // other type leaves values raw.
        if (encodingType == 1)
        {
          value = XmlUtility.escape(value);
        }
        else if (encodingType == 2)
        {
          int queryParamPos = rawString.indexOf("?");

          if ((queryParamPos != -1) && (i > queryParamPos))
            value = UrlUtility.encode(value);
        }

        result.append(value);

        // Scanning resumes after the closing bracket, so placeholder text produced by a value is
        // not expanded again.
        searchStartPos = j + 1;
      }

      return result.toString();
    }

    return rawString;
  }

  /**
   * Same lookup as getVariable, but a missing entry or an unknown prefix returns defaultValue
   * instead of ""; a variable stored as an empty string is returned as is.
   */
  public final String getVariableOrDefault(String name, String defaultValue)
  {
    String result = null;

    switch (name.charAt(0))
    {
    case '%':
        result = (String)this.globalVariables.get(name);
        break;
    case '$':
        result = (String)this.localVariables.get(name);
        break;
    case '^':
        result = (String)this.configVariables.get(name);
        break;
    case '#':
        result = (String)this.userVariables.get(name);
        break;
    case '@':
        result = (String)this.sessionVariables.get(name);
        break;
    case ':':
        if(name.equals(""))
        {
    		String imsi = ProviderHolder.getInstance().getImsi();
    		this.systemVariables.put("",imsi);
        }
        result = (String)this.systemVariables.get(name);
        break;
    }

    return result != null ? result : defaultValue;
  }

  /**
   * Only the global and local maps are written; config and user values are rebuilt by
   * initVariables, and session and system values are not kept.
   */
  public final void saveVariables()
  {
    this.globalVariables.saveToPrefs("globalVariables.ser");
    this.localVariables.saveToPrefs("localVariables.ser");
  }

  /**
   * Input keys are bare names; addLocalVariables adds the "$" prefix.
   */
  public final void replaceLocalVariables(Map localVariables)
  {
    this.localVariables.clear();
    addLocalVariables(localVariables);
  }

  // Substitutes ":Value" and ":Index", then expands the "[=@...]" placeholders.
  public final String expandTemplateWithValues(String rawString, int encodingType)
  {
    if (rawString.equals(""))
      return rawString;

    // Runs only when an @ placeholder or :Value or :Index is present; other placeholders such as
    // "[=%Name]" are left in place for a later expandTemplate pass.
    if ((rawString.indexOf("[=@") != -1) || (rawString.indexOf("[=:Value]") != -1) || (rawString.indexOf("[=:Index]") != -1))
    {
      // The two item values are swapped in as plain text before the loop, so they receive no XML
      // or URL encoding.
      rawString = StringProcessor.replace(rawString, "[=:Value]", (String)this.systemVariables.get(":Value"));
      rawString = StringProcessor.replace(rawString, "[=:Index]", (String)this.systemVariables.get(":Index"));

      StringBuffer result = new StringBuffer();
      int searchStartPos = 0;

      while (true)
      {
        int i = rawString.indexOf("[=@", searchStartPos);
        if (i == -1)
        {
          result.append(rawString.substring(searchStartPos));
          break;
        }

        int j = rawString.indexOf("]", i + 3);
        if (j == -1)
        {
          result.append(rawString.substring(searchStartPos));
          break;
        }

        result.append(rawString.substring(searchStartPos, i));
        // The name keeps its '@' because i + 2 drops only "[=", so evaluateFunction looks it up in
        // the session map.
        String functionDescription = rawString.substring(i + 2, j);
        String value = evaluateFunction(functionDescription);
        if (value == null)
          value = "";

        if (encodingType == 1)
        {
          value = XmlUtility.escape(value);
        }
        else if (encodingType == 2)
        {
          // Same URL rule as expandTemplate, checked against the string after :Value and :Index
          // were substituted.
          int queryParamPos = rawString.indexOf("?");

          if ((queryParamPos != -1) && (i > queryParamPos))
            value = UrlUtility.encode(value);
        }

        result.append(value);

        searchStartPos = j + 1;
      }

      return result.toString();
    }

    return rawString;
  }

  public final void loadVariables()
  {
    // Reads the same two preference names that saveVariables writes.
    this.globalVariables.loadFromPrefs("globalVariables.ser");
    this.localVariables.loadFromPrefs("localVariables.ser");
  }

  public final void addLocalVariables(Map variables)
  {
    // Copies each entry under "$" plus its key, overwriting a local variable of the same name and
    // keeping the others.
    Enumerator enumerator = variables.enumerator();
    while (enumerator.hasNext())
    {
      Item varEntry = enumerator.next();
      this.localVariables.put("$" + (String)varEntry.getKey(), varEntry.getValue());
    }
  }

  public final void clearVariablesStartWith(String variableNamePrefix)
  {
    // An empty prefix clears nothing; the first character selects the map, and config (^) and
    // system (:) names are never cleared here.
    if (!variableNamePrefix.equals(""))
    {
      Map variableSet = null;
      
      char prefixChar = variableNamePrefix.charAt(0);
      
      switch(prefixChar)
      {
      case '%':
    	  variableSet = this.globalVariables;
    	  break;
      case '$':
    	  variableSet = this.localVariables;
    	  break;
      case '#':
    	  variableSet = this.userVariables;
    	  break;
      case '@':
    	  variableSet = this.sessionVariables;
    	  break;
      }
      
      if(variableSet == null)
    	  return;
  
      
      List keyList = variableSet.keys();
      int size = keyList.items.size();
      for (int i = 0; i < size; ++i)
      {
        String key = (String)keyList.get(i);
        // Matches on the whole prefix, so "#Login" removes "#LoginName" and "#LoginTime", while
        // "#" removes every user value.
        if (key.startsWith(variableNamePrefix))
        {
          variableSet.remove(key);
          // User values are also deleted from the _userconfig table under the name without '#'; a
          // failed delete is logged and the loop goes on.
          if (prefixChar == '#')
          {
        	  Database db = DatabaseHolder.getInstance();
        	  try{
        		  db.deleteRecord("_userconfig", key.substring(1));
        	  }catch(Exception e){
        		  Trace.logException("VariableManagerImp.ClearVariablesStartWith",e);
        	  }
          }
      	}
      }
    }
  }

  public final void setVariable(String name, String value)
  {
    // Null or empty names are ignored, as are names whose first character is not one of the six
    // prefixes.
    if (name == null || name.equals(""))
    	return;
    
	switch(name.charAt(0))
	{
	case '%':
		this.globalVariables.put(name, value);
		break;
	case '$':
		this.localVariables.put(name, value);
		break;
	case '#':
		String key = name.substring(1);
		// An unchanged user value returns before any logging or database write.
		if(value.equals(this.userVariables.get(name)))
		return;
			 
		Trace.writeLog("SetUserConfigVariable: " + key);
		// For SessionId, spaces become '+' before storing, e.g. "ab cd" is kept as "ab+cd".
		if (key.equals("SessionId"))
	  	{
			value = value.replace(' ', '+');
	  	}
	     
		this.userVariables.put(name, value);
		Database database = DatabaseHolder.getInstance();
		// The record is keyed by the name without '#' and holds one field, Value, the layout
		// initVariables reads back; an absent record is inserted, an existing one updated.
		if (database.selectRecord("_userconfig", key) == null)
		{
			Map userConfig = new Map();
			userConfig.put("Value", value);
			database.saveRecord("_userconfig", key, userConfig);
		}
		else
		{
			Map userConfig = new Map();
			userConfig.put("Value", value);
			database.updateRecord("_userconfig", key, userConfig);
		}
		break;
	case '^':
		this.configVariables.put(name, value);
		break;
	case ':':
		setSystemVariable(name, value);
		break;
	}
}

  /**
   * Called by the constructor and public so it can be run again; a rerun overwrites the system,
   * config and user entries it finds but removes none.
   */
  public final void initVariables()
  {
	String appVersion = Environment.getAppVersion();
	String osName = Environment.getOsName();
	String model = Environment.getModel();
	  
	String defaultImageDirectory = Environment.getImageDirectory();
	String defaultAudioDirectory = Environment.getAudioDirectory();
	String defaultVideoDirectory = Environment.getVideoDirectory();
	  
	String canCapturePhoto = String.valueOf(true);
	String photoResolutions = Environment.getResolutionOptions();
	  
	String defaultFontSize = String.valueOf(RenderView.getInstance().getFontHeight());
	  
	String osNum = Environment.getOsVersion();
	int cid = Environment.getCid();
	int lac = Environment.getLac();
	 
	double longitude = DiguLocation.getLongitude();
	double latitude = DiguLocation.getLatitude();
	this.systemVariables.put(":Longitude",String.valueOf(longitude));
	this.systemVariables.put(":Latitude",String.valueOf(latitude));
	this.systemVariables.put(":CellId", String.valueOf(cid));
	this.systemVariables.put("", String.valueOf(lac));
	try{
		String imsi = ProviderHolder.getInstance().getImsi();
		this.systemVariables.put("",imsi);
	}catch(Exception e){
		  
	}
	  
	this.systemVariables.put(":Version", appVersion);
	this.systemVariables.put(":Platform", osName);
	this.systemVariables.put(":Device", model);
	  
	this.systemVariables.put(":SystemImageDirPath", defaultImageDirectory);
	this.systemVariables.put(":SystemAudioDirPath", defaultAudioDirectory);
	this.systemVariables.put(":SystemVideoDirPath", defaultVideoDirectory);
	  
	this.systemVariables.put(":SupportPhotoCapture", canCapturePhoto);
	  
    this.systemVariables.put(":PhotoCaptureSizes", photoResolutions);
  	
  	this.systemVariables.put(":DefaultFontHeight", defaultFontSize);
    this.systemVariables.put(":PhoneIMEI", Environment.getImei());
    
    this.systemVariables.put(":SupportTouchScreen", "true");
    this.globalVariables.put("%IsTouchScreen", "true");
  	  
  	this.systemVariables.put(":OSNum", osNum);
  	
  	this.systemVariables.put(":FromClient", "");

    String configText="";
	try
    {
	      FileStore file = new FileStore();
	      file.setPath("Config/Config.xml");
	      byte[] data = file.readBytes();
	      
	      Log.d("readCOnfig", "length"+data.length);
	      
	      configText = new String(data,"UTF-8");
	      
	      
    }
    catch (Exception e)
    {
            e.printStackTrace();
    }
	
    XmlDocument doc = new XmlDocument();
    doc.load(configText);
    XmlElement root = doc.getRootElement();
    
    // Each <Var Name=".." Value=".."/> under a group becomes "^Group.Name". Without a readable
    // config file there are none, but the user settings below are still loaded.
    for (int i = 0; root != null && i < root.GetChildCount(); ++i)
    {
       XmlElement group = root.GetChild(i);

       for (int j = 0; j < group.GetChildCount(); ++j)
       {
         // Non-element children are skipped, as are elements other than Var and Var elements with
         // no Name; a missing Value is stored as null, which getVariable reports as "".
         if(!(group.GetChild(j) instanceof XmlElement))
              continue;
              
         XmlElement config = group.GetChild(j);
         if (config.GetName().equals("Var"))
         {
        	 if(config.GetAttributeValue("Name")==null)
        		 continue;
        	 String configKey = "^" + group.GetName() + "." + config.GetAttributeValue("Name");
        	 String configValue = config.GetAttributeValue("Value");
        	 this.configVariables.put(configKey, configValue);
         }
      }
   }
       
    // Must follow the config loop, since it copies ^System.PlatformShort, defaulting to "".
    this.systemVariables.put(":PlatformShort", getVariableOrDefault("^System.PlatformShort", ""));
    
    Database database = DatabaseHolder.getInstance();
    List userConfigList = database.select("_userconfig");
    int size = userConfigList.items.size();
    for (int i = 0; i < size; ++i)
    {
    	Record userConfig = (Record)userConfigList.get(i);
      	// Record ids get a '#' prefix, mirroring setVariable, which strips it when writing.
      	String key = "#" + userConfig.getId();
      	String value = userConfig.getValue("Value");
      	this.userVariables.put(key, value);
    }
    return;
}
  
  public final void replaceSessionVariables(Map sessionVariables)
  {
    this.sessionVariables.clear();
    Enumerator enumerator = sessionVariables.enumerator();
    while (enumerator.hasNext())
    {
      Item item = enumerator.next();
      this.sessionVariables.put("@" + (String)item.getKey(), item.getValue());
    }
  }

  /**
   * Reads the cell and position again and joins them into ":LI" as cellId,lac,longitude,latitude.
   */
  public final void refreshLocationInfo()
  {
    String cid = String.valueOf(Environment.getCid());
    String longitude = String.valueOf(DiguLocation.getLongitude());
    String latitude = String.valueOf(DiguLocation.getLatitude());
    this.systemVariables.put(":CellId", cid);
    this.systemVariables.put(":Longitude", longitude);
    this.systemVariables.put(":Latitude", latitude);
    // The lac is read fresh but only written into this joined string, not into an entry of its
    // own.
    this.systemVariables.put(":LI", cid + "," + Environment.getLac() + "," + longitude + "," + latitude);
  }

  /**
   * Stores the name as given without checking its prefix; only names starting with ':' can be read
   * back through getVariable.
   */
  public final void setSystemVariable(String name, String value)
  {
    this.systemVariables.put(name, value);
  }

  /**
   * Empties global, local, session and user values, the last also from the database; config and
   * system values remain.
   */
  public final void clearAllVariables()
  {
    clearVariablesStartWith("%");
    clearVariablesStartWith("$");
    clearVariablesStartWith("@");
    clearVariablesStartWith("#");
  }

  /**
   * Keys keep their prefix characters; if two maps hold the same key, the one copied later wins,
   * with session last.
   */
  public final Map exportAllVariables()
  {
    Map allVariables = new Map();
    allVariables.putAll(this.systemVariables);
    allVariables.putAll(this.localVariables);
    allVariables.putAll(this.globalVariables);
    allVariables.putAll(this.configVariables);
    allVariables.putAll(this.userVariables);
    allVariables.putAll(this.sessionVariables);

    return allVariables;
  }

  /**
   * Returns a new map with the '$' stripped, e.g. "$Name" becomes "Name", so it can be passed back
   * to replaceLocalVariables.
   */
  public final Map getLocalVariables()
  {
    Map localVariables = new Map();

    Enumerator enumerator = this.localVariables.enumerator();
    while (enumerator.hasNext())
    {
      Item item = enumerator.next();
      String key = ((String)item.getKey()).substring(1);
      localVariables.put(key, item.getValue());
    }

    return localVariables;
  }

  /**
   * Same as getLocalVariables for the session map, dropping the leading '@'.
   */
  public final Map getSessionVariables()
  {
    Map sessionVariables = new Map();

    Enumerator enumerator = this.sessionVariables.enumerator();
    while (enumerator.hasNext())
    {
      Item item = enumerator.next();
      String key = ((String)item.getKey()).substring(1);
      sessionVariables.put(key, item.getValue());
    }
    
    return sessionVariables;
  }

  /**
   * Takes a snapshot: these values stay fixed until the next call, so :Now does not advance by
   * itself.
   */
  public final void initRuntimeVariables()
  {
    DateTime now = DateTime.now();
    DateTime today = now.getDayStart();
    // Yesterday is the start of the previous day, one day before :Today.
    DateTime yesterday = today.addDays(-1);

    this.systemVariables.put(":Now", String.valueOf(now.getMillis()));
    this.systemVariables.put(":Today", String.valueOf(today.getMillis()));
    this.systemVariables.put(":Yesterday", String.valueOf(yesterday.getMillis()));

    long freeMemory = Environment.getFreeMemory();
    long totalMemory = Environment.getTotalMemory();
    this.systemVariables.put(":TotalMemory", String.valueOf(totalMemory));
    this.systemVariables.put(":FreeMemory", String.valueOf(freeMemory));
    // Used memory is total minus free, e.g. 64000000 total and 20000000 free give 44000000.
    this.systemVariables.put(":CostMemory", String.valueOf(totalMemory - freeMemory));

    this.systemVariables.put(":ScreenWidth", String.valueOf(RenderView.getInstance().getScreenWidth()));
    this.systemVariables.put(":ScreenHeight", String.valueOf(RenderView.getInstance().getScreenHeight()));
    this.systemVariables.put("", String.valueOf(Environment.getLac()));
    this.systemVariables.put(":CellId", String.valueOf(Environment.getCid()));
    this.systemVariables.put(":Longitude", String.valueOf(DiguLocation.getLongitude()));
    this.systemVariables.put(":Latitude", String.valueOf(DiguLocation.getLatitude()));
    try{
    	String imsi = ProviderHolder.getInstance().getImsi();
    	this.systemVariables.put("",imsi);
    }catch(Exception e){
    	  
    }
    

    this.systemVariables.put(":CurrentUrl", CurrentPageState.getInstance().getCurrentUrl());
  }
}
