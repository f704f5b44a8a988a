/*
 * Runs on a worker thread to delete a batch of records by id, removing each record's cached
 * resources first and sending or queueing a delete request when the sync mode is SyncNow or
 * SyncDelay. After each id it raises a progress message on the manager's changeEvent, then an
 * empty message at the end, and sets the finished flag that deleteClientDataBatch polls.
 */
package com.norsazo.data.sync;

import com.norsazo.common.StringProcessor;
import com.norsazo.common.Thread;
import com.norsazo.common.Trace;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.tech.database.Record;
import com.norsazo.tech.resource.ResourceManager;

/**
 * 线程任务类: 批量删除表数据.
 */
final class DeleteDataTask extends Thread {
	public DeleteDataTask(DataManager manager, String syncType, String dataType, String[] keys) {
		this.manager = manager;
		this.syncMode = syncType;
		this.dataType = dataType;
		this.ids = keys;
		this.finished = false;
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	@Override
	public final void work() {
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				// Each id has its own try, so a failure is logged and the loop goes on with the
				// next id.
				try {
					String dataType = this.dataType;
					String id = ids[i];
					String url = this.manager.settings.getVariable("^System.DeleteDataUrl");
					Record record = manager.store.selectRecord(dataType, id);
					if (record != null) {
						String urls = record.getValue("ResourceUrls");
						if (urls != null && !urls.equals("")) {
							String[] urlList = StringProcessor.split(urls, "|");
							for (int j = 0; j < urlList.length; j++) {
								String resUrl = urlList[j];
								if (!resUrl.equals("")) {
									ResourceManager.getInstance().removeCachedResource(resUrl);
								}
							}
						}
					}
					manager.store.deleteRecord(dataType, id);
					if (syncMode.equals("SyncNow") || syncMode.equals("SyncDelay")) {
						url = StringProcessor.replace(url, "[=$Id]", id);
						url = StringProcessor.replace(url, "[=$DataType]", dataType);
						// Expands the template with 0, where DataManager's own delete passes 2.
						url = this.manager.settings.expandTemplate(url, 0);
						if (syncMode.equals("SyncNow")) {
							manager.remoteSync.sendNow(url, "", null, null, null);
						} else {
							SyncManager.enqueue(url, "", null);
						}
					}
				} catch (Exception e) {
					Trace.writeLog("Rms\u027e\ufffd\ufffd\u02a7\ufffd\ufffd,ID:" + ids[i]);
				}
				// Progress is raised even for a failed id; the message ends with the position,
				// e.g. "3/10".
				manager.changeEvent.raise(new MessageEventArgs("\u027e\ufffd\ufffd\ufffd\ufffd\ufffd" + (i + 1) + "/" + ids.length));
			}
			manager.changeEvent.raise(new MessageEventArgs(""));
		}
		// Set even when ids is null, which releases the caller's polling loop.
		finished = true;
	}
	
	private String syncMode;
	
	private String dataType;
	
	private String[] ids;
	
	private boolean finished;
	
	private DataManager manager;

}
