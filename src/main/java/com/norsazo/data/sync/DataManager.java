/*
 * Wraps the shared database with table reads and with add, delete and modify operations that write
 * locally, log a change row and post the change to a server now or through a queue, depending on a
 * per-table sync type. The constructor reads the synced-table list from the "^TableSync.Tables"
 * setting into tableInfos, which hasTable and isClientSynced consult on every write. Public client
 * and server methods funnel into addRecord, deleteRecord and modifyRecord, then notify the current
 * page state about the table. Store change notifications come back through onEvent and are
 * re-raised on changeEvent, while a separate group tracks the byte size of cached "file^" files
 * and raises cacheWarningEvent at 3, 5 and 10 MB.
 */
package com.norsazo.data.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsazo.common.DateTime;
import com.norsazo.common.Environment;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Thread;
import com.norsazo.common.Trace;
import com.norsazo.common.UrlUtility;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.menu.StringFlagEventArgs;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.database.DataEventArgs;
import com.norsazo.tech.database.Database;
import com.norsazo.tech.database.DatabaseHolder;
import com.norsazo.tech.database.Order;
import com.norsazo.tech.database.Record;
import com.norsazo.tech.database.TextHolder;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceManager;
import com.dorrefen.app.Application;

import java.io.File;

/**
 * 数据同步管理器: 数据CRUD（增、删、查、改）操作封装.
 */
public final class DataManager implements EventListener {
	
	/**
	 * 构造函数.
	 */
	DataManager() {
		// Field initializers run before this body, so store and settings are already set here. The
		// listener is registered first, so store changes are still forwarded when the table list
		// below is empty and the constructor returns early.
		try {
			// 监听数据库内表的变化.
			store.getChanged().addListener(this);
			// Indexes the rows of the "_synctables" table by record id so each configured table
			// can pick up its saved row.
			Map tableRecords = new Map();
			List tables = DatabaseHolder.getInstance().select("_synctables");
			int tableLen = tables.items.size();
			for (int i = 0; i < tableLen; i++) {
				Record r = (Record) tables.get(i);
				tableRecords.put(r.getId(), r);
			}
			// Only tables named in this pipe-separated setting end up in tableInfos; with no
			// setting, hasTable is false for every table and isClientSynced never holds.
			String tableList = settings.getVariable("^TableSync.Tables");
			if (tableList == null || tableList.equals("")) {
				return;
			}
			String[] tableArray = StringProcessor.split(tableList, "|");
			int tableArrayLen = tableArray.length;
			for (int i = 0; i < tableArrayLen; i++) {
				String tableName = tableArray[i];
				// Empty names produced by the split are skipped.
				if (!tableName.equals("")) {
					Record tableRecord = (Record) tableRecords.get(tableName);
					// A configured table with no saved row gets a fresh record with an empty
					// ClientId, so isClientSynced is false for it and no _changes rows are
					// written.
					if (tableRecord == null) {
						Map initData = new Map();
						initData.put("ClientId", "");
						initData.put("Timestamp", "");
						tableRecord = new Record(tableName, initData);
					}
					tableInfos.put(tableName, tableRecord);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, leaving tableInfos holding only the tables
			// added before it.
			Trace.logException("DataManagerImp.DataManagerImp", e);
		}
	}
	
	/**
	 * 获得数据同步事件(变化事件).
	 * @return 变化事件
	 */
	public final Event getChangeEvent() {
		return changeEvent;
	}
	
	/**
	 * 分页获得缓存记录.
	 * @param tableName 表名
	 * @param startIndex 开始索引
	 * @param count 每页展示记录数
	 * @return 记录列表
	 */
	public final List listRange(String tableName, int startIndex, int count) {
		// Passes no filter and no order; each store Record becomes a DataRecord with the same id
		// and the map returned by getValues, the same conversion the other list methods use.
		List tables = store.selectAll(tableName, null, null, startIndex, count);
		List dataTables = new List();
		int tablesLen = tables.items.size();
		for (int i = 0; i < tablesLen; i++) {
			Record cur = (Record) tables.get(i);
			DataRecord re = new DataRecord(cur.getId(), cur.getValues());
			dataTables.add(re);
		}
		return dataTables;
	}
	
	/**
	 * 获得符合表达式要求的所有数据.
	 * @param tableName 表名
	 * @param order 表达式
	 * @return 记录列表
	 */
	public final List listOrdered(String tableName, Order order) {
		// Uses 0 for both start index and count, the same arguments countRecords passes to the
		// store.
		List tables = this.store.selectAll(tableName, null, order, 0, 0);
		List dataTables = new List();
		int tableLen = tables.items.size();
		for (int i = 0; i < tableLen; i++) {
			Record cur = (Record) tables.get(i);
			DataRecord rdr = new DataRecord(cur.getId(), cur.getValues());
			dataTables.add(rdr);
		}
		return dataTables;
	}
	
	/**
	 * 获得符合条件的分页要求的数据.
	 * @param tableName 表名
	 * @param order 条件
	 * @param startIndex 分页开始索引
	 * @param count 每页展示记录数
	 * @return 分页展示记录列表
	 */
	public final List listOrderedPage(String tableName, Order order, int startIndex, int count) {
		List records = store.selectAll(tableName, null, order, startIndex, count);
		List result = new List();
		int len = records.items.size();
		for (int i = 0; i < len; i++) {
			Record r = (Record) records.get(i);
			DataRecord dr = new DataRecord(r.getId(), r.getValues());
			result.add(dr);
		}
		return result;
	}
	
	/**
	 * 获得需要排序的分页数据.
	 * @param tableName 表名
	 * @param filter 过滤器
	 * @param pageIndex 开始索引
	 * @param pageSize 分页展示记录数
	 * @return 分页记录列表
	 */
	public final List listFilteredPage(String tableName, 
			                       TextHolder filter, int pageIndex, int pageSize) {
		// Paging here goes through selectPage with a page index and page size, not through
		// selectAll with a start index and count.
		List records = store.selectPage(tableName, filter, pageIndex, pageSize);
		List result = new List();
		int len = records.items.size();
		for (int i = 0; i < len; i ++) {
			Record r = (Record) records.get(i);
			DataRecord dr = new DataRecord(r.getId(), r.getValues());
			result.add(dr);
		}
		return result;
	}
	
	/**
	 * 获得排序的数据列表(不分页).
	 * @param tableName 表名
	 * @param filter 过滤器
	 * @param order 排序表达式
	 * @return 记录列表
	 */
	public final List listSorted(String tableName, TextHolder filter, Order order) {
		List records = store.selectOrdered(tableName, filter, order);
		List result = new List();
		int len = records.items.size();
		for (int i = 0; i < len; i++) {
			Record r = (Record) records.get(i);
			DataRecord dr = new DataRecord(r.getId(), r.getValues());
			result.add(dr);
		}
		return result;
	}
	
	/**
	 * 获得排序的数据列表(分页).
	 * @param tableName 表名
	 * @param filter 过滤器
	 * @param order 排序表达式
	 * @param startIndex 开始索引
	 * @param count 分页展示记录数
	 * @return 记录列表
	 */
	public final List listSortedPage(String tableName, 
			                         TextHolder filter, Order order, int startIndex, int count) {
		// Unlike listRange and listOrderedPage, this passes a filter as well as an order to
		// selectAll.
		List records = store.selectAll(tableName, filter, order, startIndex, count);
		List result = new List();
		int len = records.items.size();
		for (int i = 0; i < len; i++) {
			Record r = (Record) records.get(i);
			DataRecord dr = new DataRecord(r.getId(), r.getValues());
			result.add(dr);
		}
		return result;
	}
	
	/**
	 * 获得排序字段.
	 * @param tableName 表名
	 * @param filter 过滤器
	 * @param id id
	 * @return 排序字段
	 */
	public final String findNextIdWithFilter(String tableName, 
			                            TextHolder filter, String id) {
		return store.getNextIdWithFilter(tableName, filter, id);
	}
	
	public final String findNextIdByOrder(String tableName, Order order, String id) {
		return store.getNextIdByOrder(tableName, order, id);
	}
	
	public final int countRecords(String tableName, TextHolder filter) {
		// Counts by fetching every matching row and taking the list size, so the work grows with
		// the number of matches; countAll asks the store for a row count instead.
		return this.store.selectAll(tableName, filter, null, 0, 0).items.size();
	}
	
	public final DataRecord getData(String tableName, String id) {
		// Never returns null: a missing record yields a DataRecord with the requested id and an
		// empty map.
		Map datas = null;
		Record r = this.store.selectRecord(tableName, id);
		if (r != null) {
			datas = r.getValues();
		} else {
			datas = new Map();
		}
		DataRecord dr = new DataRecord(id, datas);
		return dr;
	}
	
	public final void deleteServerData(String tableName, String key) {
		// Passes an empty sync type, so deleteRecord reads it from the
		// "^Data.<table>.Delete.Server" setting, defaulting to NoSync.
		deleteRecord(false, tableName, "", key);
		CurrentPageState.getInstance().markFieldsDirty(tableName);
	}

	public final String addClientData(String tableName, String syncType, Map datas) {
		// The empty id makes addRecord insert a new row and return the id the store assigned.
		String result = addRecord(true, tableName, syncType, "", datas);
		CurrentPageState.getInstance().markFieldsDirty(tableName);
		return result;
	}
	
	public final void deleteClientData(String tableName, String syncType, String key) {
		deleteRecord(true, tableName, syncType, key);
		CurrentPageState.getInstance().markFieldsDirty(tableName);
	}
	
	public final void modifyClientData(String tableName, String syncType, 
                                       String key, Map datas, boolean converted) {
		// Unlike add and delete, modify does not mark the whole table dirty; removeCacheEntry
		// passes this one table and key to the page state instead.
		modifyRecord(true, tableName, syncType, key, datas, converted);
		DataManager.removeCacheEntry(tableName, key);
	}
	
	public final void deleteClientDataBatch(String tableName, 
			                       String syncType, String[] keys) {
		String curTypeName = "^Data." + tableName + ".Delete.Client";
		// The type is resolved here because DeleteDataTask compares syncMode directly and does no
		// lookup of its own; with an empty syncType and no setting it becomes NoSync, which
		// deletes locally only.
		String type = (syncType == null || "".equals(syncType)) ? this.settings.getVariableOrDefault(curTypeName, "NoSync") : syncType;
		// Unlike deleteRecord, the task deletes every key locally whatever the type, writes no
		// _changes rows and sends only for SyncNow or SyncDelay.
		DeleteDataTask task = new DeleteDataTask(this, type, tableName, keys);
		task.start();
		// Blocks the caller, polling every 100 ms, until the task sets its finished flag; the
		// table is marked dirty only after all keys are processed.
		while (!task.isFinished()) {
			Thread.sleep(100L);
		}
		CurrentPageState.getInstance().markFieldsDirty(tableName);
	}
	
	public final void modifyServerData(String tableName, String key, 
			                           Map data, boolean converted) {
		modifyRecord(false, tableName, "", key, data, converted);
		DataManager.removeCacheEntry(tableName, key);
	}
	
	public final String addServerData(String tableName, String key, Map datas) {
		// The server's key is kept as the row id through saveRecord instead of letting the store
		// pick one.
		String result = addRecord(false, tableName, "", key, datas);
		CurrentPageState.getInstance().markFieldsDirty(tableName);
		return result;
	}
		
	public final int countAll(String tableName) {
		return this.store.countRows(tableName);
	}
	
	public final boolean hasTable(String tableName) {
		// True only for tables named in the "^TableSync.Tables" setting, not for every table in
		// the store.
		return tableInfos.containsKey(tableName);
	}
	
	public final String findPrevIdByOrder(String tableName, Order order, String value) {
		return store.getPrevIdByOrder(tableName, order, value);
	}
	
	public final String findPrevIdWithFilter(String tableName, 
			                             TextHolder filter, String key) {
		return store.getPrevIdWithFilter(tableName, filter, key);
	}
	
	public final void clearAll() {
		this.store.clearAllData();
		this.cache.clear();
	}
	
	public final Event getCacheWarningEvent(){
		return this.cacheWarningEvent;
	}
	
	public final List listAll(String tableName) {
		List tables = this.store.select(tableName);
		List dataTables = new List();
		int tableLen = tables.items.size();
		for (int i = 0; i < tableLen; i++) {
			Record cur = (Record) tables.get(i);
			DataRecord r = new DataRecord(cur.getId(), cur.getValues());
			dataTables.add(r);
		}
		return dataTables;
	}
	
	/**
	 * 获得符合过滤器的所有数据.
	 * @param tableName 表名
	 * @param filter 过滤器
	 * @return 记录列表
	 */
	public final List listFiltered(String tableName, TextHolder filter) {
		List records = this.store.selectFiltered(tableName, filter);
		List result = new List();
		int len = records.items.size();
		for (int i = 0; i < len; i++) {
			Record r = (Record) records.get(i);
			DataRecord dr = new DataRecord(r.getId(), r.getValues());
			result.add(dr);
		}
		return result;
	}
	
	/**
	 * 获得数据表的变化的消息事件（若有需要）.
	 */
	@Override
	public final void onEvent(Object sender, EventArgs arg) {
		// Only DataEventArgs are forwarded: their data string is re-raised as a MessageEventArgs
		// on changeEvent, the same event DeleteDataTask uses for progress; other argument types
		// are ignored.
		if (arg instanceof DataEventArgs) {
			DataEventArgs ee = (DataEventArgs) arg;
			changeEvent.raise(new MessageEventArgs(ee.data));
		}
	}
		
	private static Map buildResourceMap(Map datas, String syncMode, boolean isClient) {
		Map resourceMap = new Map();
		String resources = (String) datas.get("ResourceUrls");
		// Resources are collected only for client data with a ResourceUrls field; server data
		// always gets an empty map.
		if (resources != null && isClient) {
			String[] resourceList = StringProcessor.split(resources, "|");
			for(int i = 0; i < resourceList.length; i++) {
				String url = resourceList[i];
				if (!url.equals("")) {
					Resource resource = ResourceManager.getInstance().getResource(url);
					syncMode.equals("ServerOnly");
					if (!url.startsWith("http:")) {
						resourceMap.put(url, resource);
					}
				}
			}
		}
		return resourceMap;
	}
	
	private String addRecord(boolean isClientData, String tableName, 
			                 String syncMode, String id, Map data) {
		// extTable is true for tables from the sync list, clientData only when such a table also
		// has a ClientId; together with the type they choose the local and remote steps below.
		boolean extTable = hasTable(tableName);
		boolean clientData = isClientSynced(tableName);
		String curTypeName = "^Data." + tableName + ".Add." + (isClientData ? "Client" : "Server");
		// An explicit syncMode wins; otherwise the key is built from table, operation and side,
		// e.g. a client add on table Orders reads "^Data.Orders.Add.Client", and a missing setting
		// means NoSync.
		String type = (syncMode == null || "".equals(syncMode)) ? this.settings.getVariableOrDefault(curTypeName, "NoSync") : syncMode;
		String url = this.settings.getVariable("^System.AddDataUrl");
		String newId = id;
		// Writes locally for any listed table whatever the type, and for unlisted tables when the
		// type is NoSync, SyncNow or SyncDelay; ServerOnly and ServerOnlyDelay on an unlisted
		// table skip the local write, so newId keeps the given id.
		if (extTable || type.equals("NoSync") || type.equals("SyncNow") || type.equals("SyncDelay")) {
			// An empty id lets the store assign one, as for client adds; a given id, as for server
			// adds, is saved under that id.
			if (id == null || "".equals(id)) {
				newId = store.insertRecord(tableName, data);
			} else {
				newId = store.saveRecord(tableName, id, data);
			}
			// For client-synced tables the change is also logged in "<table>_changes", keyed by
			// record id, with type Add and the current time in milliseconds.
			if (clientData) {
				long now = DateTime.currentMillis();
				Map changeData = new Map();
				changeData.put("Type", "Add");
				changeData.put("Timestamp", String.valueOf(now));
				store.storeRecord(tableName + "_changes", newId, changeData, true);
			}
		}
		// Sends for ServerOnly, SyncDelay and ServerOnlyDelay, and for SyncNow only on unlisted
		// tables, so a listed table with SyncNow is written locally without sending; an unlisted
		// table with SyncNow gets a local insert and then sendNow.
		if ((!extTable && type.equals("SyncNow")) || type.equals("ServerOnly") 
				|| type.equals("SyncDelay") || type.equals("ServerOnlyDelay")) {
			Map resourceMap = buildResourceMap(data, type, isClientData);
			String post = UrlUtility.toQuery(data);
			// Appends the local id to the body, e.g. "a=1" becomes "a=1&LocalID=17" and an empty
			// query becomes "LocalID=17".
			post = (post == null || "".equals(post)) ? ("LocalID=" + newId) : (post + "&LocalID=" + newId);
			// The "[=$DataType]" placeholder is replaced before the settings expand the rest of
			// the template.
			url = StringProcessor.replace(url, "[=$DataType]", tableName);
			url = this.settings.expandTemplate(url, 2);
			// SyncNow and ServerOnly go out immediately with the table and id; SyncDelay and
			// ServerOnlyDelay are queued on SyncManager.
			if (type.equals("SyncNow") || type.equals("ServerOnly")) {
				this.remoteSync.sendNow(url, post, resourceMap, tableName, newId);
			} else {
				SyncManager.enqueue(url, post, resourceMap);
			}
		}
		return newId;
	}
	
	private void deleteRecord(boolean isClientData, 
			                  String tableName, String syncMode, String id) {
		boolean extTable = hasTable(tableName);
		boolean clientData = isClientSynced(tableName);
		String curTypeName = "^Data." + tableName + ".Delete." + (isClientData ? "Client" : "Server");
		String type = (syncMode == null || "".equals(syncMode)) ? this.settings.getVariableOrDefault(curTypeName, "NoSync") : syncMode;
		String url = this.settings.getVariable("^System.DeleteDataUrl");
		String newId = id;
		if (extTable || type.equals("NoSync") || type.equals("SyncNow") || type.equals("SyncDelay")) {
			// The record is read before it is deleted so the cached resources listed in its
			// ResourceUrls field can be removed as well.
			Record record = this.store.selectRecord(tableName, id);
			if (record != null) {
				String urls = record.getValue("ResourceUrls");
				if (urls != null && !urls.equals("")) {
					String[] urlList = StringProcessor.split(urls, "|");
					for (int i = 0; i < urlList.length; i++) {
						String resUrl = urlList[i];
						if (!resUrl.equals("")) {
							ResourceManager.getInstance().removeCachedResource(resUrl);
						}
					}
				}
			}
			// Deletes by id even when no record was found above.
			this.store.deleteRecord(tableName, newId);
			if (clientData) {
				long now = DateTime.currentMillis();
				Map changeData = new Map();
				changeData.put("Type", "Del");
				changeData.put("Timestamp", String.valueOf(now));
				this.store.storeRecord(tableName + "_changes", newId, changeData, true);
			}
		}
		// Same send rule as addRecord; the delete URL takes the id and table name and is sent with
		// an empty body and no resources.
		if ((!extTable && type.equals("SyncNow")) || type.equals("ServerOnly") 
				|| type.equals("SyncDelay") || type.equals("ServerOnlyDelay")) {
			url = StringProcessor.replace(url, "[=$Id]", newId);
			url = StringProcessor.replace(url, "[=$DataType]", tableName);
			url = this.settings.expandTemplate(url, 2);
			if (type.equals("SyncNow") || type.equals("ServerOnly")) {
				// SyncNow and ServerOnly use sendAsync here rather than sendNow, without a table
				// or id.
				this.remoteSync.sendAsync(url, "", null);
			} else {
				SyncManager.enqueue(url, "", null);
			}
		}
	}
	
	private void modifyRecord(boolean isClientData, String tableName, 
			                  String syncMode, String id, Map data, boolean deleteFields) {
		boolean extTable = hasTable(tableName);
		boolean clientData = isClientSynced(tableName);
		String curTypeName = "^Data." + tableName + ".Modify." + (isClientData ? "Client" : "Server");
		String type = (syncMode == null || "".equals(syncMode)) ? this.settings.getVariableOrDefault(curTypeName, "NoSync") : syncMode;
		String url = this.settings.getVariable("^System.ModifyDataUrl");
		String newId = id;
		if (extTable || type.equals("NoSync") || type.equals("SyncNow") || type.equals("SyncDelay")) {
			// deleteFields carries the converted flag from the public modify methods straight to
			// the store.
			store.storeRecord(tableName, newId, data, deleteFields);
			if (clientData) {
				long now = DateTime.currentMillis();
				Map changeData = new Map();
				changeData.put("Type", "Mod");
				changeData.put("Timestamp", String.valueOf(now));
				store.storeRecord(tableName + "_changes", newId, changeData, true);
			}
		}
		// Same send rule as addRecord, but the body is only the field query, without LocalID.
		if ((!extTable && type.equals("SyncNow")) || type.equals("ServerOnly") 
				|| type.equals("SyncDelay") || type.equals("ServerOnlyDelay")) {
			Map resourceMap = buildResourceMap(data, type, isClientData);
			String post = UrlUtility.toQuery(data);
			url = StringProcessor.replace(url, "[=$Id]", newId);
			url = StringProcessor.replace(url, "[=$DataType]", tableName);
			url = settings.expandTemplate(url, 2);
			if (type.equals("SyncNow") || type.equals("ServerOnly")) {
				this.remoteSync.sendNow(url, post, resourceMap, tableName, newId);
			} else {
				SyncManager.enqueue(url, post, resourceMap);
			}
		}
	}
	
	private boolean isClientSynced(String tableName) {
		// A table counts as client-synced only if it is listed and its saved row has a non-empty
		// ClientId.
		boolean result = false;
		if (!tableInfos.containsKey(tableName)) {
			result = false;
		} else {
			Record r = (Record) tableInfos.get(tableName);
			String clientId = r.getValue("ClientId");
			result = (clientId != null && !clientId.equals(""));
		}
		return result;
	}
	
	/**
	 * Delegates to the page manager's updateFieldValue; the cache map is not touched.
	 */
	private static void removeCacheEntry(String tableName, String id) {
		CurrentPageState.getInstance().updateFieldValue(tableName, id);
	}
	
	/**
	 * 清除本地缓存文件，并重置缓存提醒标记.
	 */
	public static void clearLocalFiles() {
		Application application = (Application)Environment.getContext();
		File path = application.getFilesDir();
		// Only plain files directly in the app's files directory whose names start with "file^"
		// are deleted; subdirectories are left alone.
		if(path.exists() && path.isDirectory()){
			for(File f : path.listFiles()){
				if(f != null && f.isFile() && f.getName().startsWith("file^")){
					f.delete();
				}
			}
		}
		
		// Setting both preference flags back to true re-arms the 3 MB and 5 MB warnings in
		// onFileSizeChanged, and the size counter below restarts at 0.
		SharedPreferences preferences = application.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isNotification3", true);
		editor.putBoolean("isNotification5", true);
		editor.commit();

		VariableManagers.getInstance().setVariable(":CachedImageSize", "0");
		VariableManagers.getInstance().setVariable("#IsNotification", "true");
	}
	
	private long computeDirSize(File dir) {
		long folderSize = 0;
		// Recurses into every subdirectory but counts only files whose names start with "file^".
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			File file = fileList[i];
			if (file.isDirectory()) {
				folderSize += computeDirSize(file);
			} else if (file.getName().startsWith("file^")){
				folderSize += file.length();
			}
		}
		return folderSize;
	}
		
	public final void checkCachedImageSize() {
		// Re-arms the 10 MB warning flag that onFileSizeChanged reads, before the size is
		// recomputed.
		VariableManagers.getInstance().setVariable("#IsNotification10","true"); //IsNotification10
		Application application = (Application)Environment.getContext();
		long folderSize = 0;
		File path = application.getFilesDir();
		try{
			folderSize = computeDirSize(path);
			VariableManagers.getInstance().setVariable(":CachedImageSize", String.valueOf(folderSize)); //CachedImageSize
			// A full scan at or above 10,485,760 bytes raises the warning with suffix "10M" and
			// flag true, unlike the "10" and false used by onFileSizeChanged.
			if(folderSize >= DataManager.threshold10MB){
				cacheWarningEvent.raise(new StringFlagEventArgs(
						CLEAR_CACHE_PAGE_PATH + "10M",true));
			}
		} catch (Exception e) {
			Trace.writeLog("Application.CheckCachedImageSize() " + e.getMessage());
			// On any failure the stored size falls back to 0.
			VariableManagers.getInstance().setVariable(":CachedImageSize", "0");
		}
	}
	
	public final void onFileSizeChanged(String path,long changed){
		//计算缓存报警
		if(path.contains("/files/file^")){
			Long folderSize = 0L;
			// Requires ":CachedImageSize" and "#IsNotification10" to hold parseable values, as
			// checkCachedImageSize sets both.
			folderSize = Long.parseLong(VariableManagers.getInstance().getVariable(":CachedImageSize").toString());
			boolean isNotification = Boolean.parseBoolean(
					VariableManagers.getInstance().getVariable("#IsNotification10").toString());
			Application application = (Application)Environment.getContext();
			SharedPreferences preferences = application.getPreferences(Context.MODE_PRIVATE);
			boolean isNotification3 = preferences.getBoolean("isNotification3", true);
			boolean isNotification5 = preferences.getBoolean("isNotification5", true);
			// changed may be negative; the running total is updated and stored even when no
			// warning fires.
			folderSize += changed;
			VariableManagers.getInstance().setVariable(":CachedImageSize", String.valueOf(folderSize)); //CachedImageSize
			// At most one warning per call, in exclusive bands: 3 MB covers 3,145,728 to 5,242,879
			// bytes, 5 MB up to 10,485,759, 10 MB anything above. Example: 3,000,000 plus 200,000
			// gives 3,200,000, so the 3 warning fires and its flag is turned off.
			if(isNotification3 == true && folderSize >= DataManager.threshold3MB && folderSize < DataManager.threshold5MB){
				SharedPreferences.Editor editor = preferences.edit();
				// The 3 and 5 flags live in SharedPreferences, so they stay off across restarts
				// until clearLocalFiles resets them.
				editor.putBoolean("isNotification3", false);
				editor.commit();
				cacheWarningEvent.raise(new StringFlagEventArgs(
						CLEAR_CACHE_PAGE_PATH + "3",false));
			}else if(isNotification5 == true && folderSize >= DataManager.threshold5MB && folderSize < DataManager.threshold10MB){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isNotification5", false);
				editor.commit();
				cacheWarningEvent.raise(new StringFlagEventArgs(
						CLEAR_CACHE_PAGE_PATH + "5",false));
			}else if(isNotification == true && folderSize >= DataManager.threshold10MB){
				// The 10 MB flag lives in a variable instead and is re-armed by
				// checkCachedImageSize.
				VariableManagers.getInstance().setVariable("#IsNotification10","false");
				cacheWarningEvent.raise(new StringFlagEventArgs(
						CLEAR_CACHE_PAGE_PATH + "10",false));
			}
		}
	}
	
	/**
	 * Package-visible so DeleteDataTask can raise progress messages on it.
	 */
	Event changeEvent = new Event(this);
	
	/**
	 * settings, store and remoteSync are package-visible and read directly by DeleteDataTask.
	 */
	VariableManager settings = VariableManagers.getInstance();
	
	Database store = DatabaseHolder.getInstance();
	
	SyncManager remoteSync = SyncManager.getInstance();
	
	private Map cache = new Map();
	
	/**
	 * Maps a listed table name to its "_synctables" row, or to a fresh row with empty ClientId and
	 * Timestamp; filled once in the constructor.
	 */
	private Map tableInfos = new Map();
	
	/**
	 * Raised with a StringFlagEventArgs holding the clear-cache page path plus a size suffix.
	 */
	private Event cacheWarningEvent = new Event(this);
	
	private static final String CLEAR_CACHE_PAGE_PATH = "ColorProbe/ClearCache_Msg?ImageCacheSize=";
	
	/**
	 * Byte thresholds: 5 MB is 5,242,880 bytes, 3 MB is 3,145,728 and 10 MB is 10,485,760.
	 */
	private static long  threshold5MB  = (1024 * 1024) * 5;
	private static long  threshold3MB  = (1024 * 1024) * 3;
	private static long  threshold10MB = (1024 * 1024) * 10;

}
