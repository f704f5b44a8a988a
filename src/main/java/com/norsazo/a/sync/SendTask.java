/*
 * Performs one HTTP request on a pool thread and turns the outcome into SyncManager events.
 * execute picks a timeout by request size, then makes up to SyncManager.maxRetries passes: a GET
 * when there are no params and the body is empty, an upload when params are non-empty, otherwise a
 * POST. A reply that begins with an XML declaration triggers one immediate resend. A reply wrapped
 * in Response tags goes to the response event, while no reply raises the result and failed events;
 * during execution, client errors reach onEvent and become failed or error events.
 */
package com.norsazo.a.sync;

import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.List;
import com.norsazo.common.Task;
import com.norsazo.common.Trace;
import com.norsazo.tech.http.EmptyEventArgs;
import com.norsazo.tech.http.ErrorEventArgs;
import com.norsazo.tech.http.HttpRequester;
import com.norsazo.variables.VariableManagers;
import com.norsazo.a.g.PhotoCache;
import com.norsazo.a.g.ResourceManager;

final class SendTask extends Task implements EventListener {
	private SyncManager owner;
	private RequestInfo request=null;
	private HttpRequester client=null;
	private Event completionEvent=null;
	private boolean isSync;
	
	private String dataType;
	private String info;
	
	/**
	 * listener goes to the Task base class; dataType and info are only echoed back in failure and
	 * error events, and isSync is forwarded in ContentEventArgs.
	 */
	public SendTask(SyncManager requestManager, RequestInfo request, HttpRequester httpRequester, EventListener listener, Event resultEvent, boolean isSync, String dataType, String info) {
		super(listener);
		this.owner=requestManager;
		this.request=request;
		this.client=httpRequester;
		this.completionEvent=resultEvent;
		this.isSync = isSync;
		this.dataType = dataType;
		this.info = info;
	}

	
	
	@Override
	public final void execute() {
		String response=null;
		// The listener is attached to requestClient even when this task uses syncClient, and the
		// finally block detaches it however execute ends.
		owner.requestClient.getErrorEvent().addListener(this);
		try{
		if (request != null) {
			// 按请求大小选择等待时间
			if (request.getSizeKb() < 100) {
				// A 150 KB request falls in the middle band and gets sendTimeout1; 200 KB and
				// above gets sendTimeout2. getSizeKb is recomputed for each comparison.
				client.setTimeout(owner.sendTimeout0);
			} else if (request.getSizeKb() < 200) {
				client.setTimeout(owner.sendTimeout1);
			} else {
				client.setTimeout(owner.sendTimeout2);
			}
			
			int retryCount = 0;
			// The loop ends once a response is non-null. With maxRetries 2, a GET on requestClient
			// makes one pass only: attempt is bumped to 2 inside the branch and then to 3 by the
			// loop.
			for (int attempt = 1; response == null && attempt <= SyncManager.maxRetries; attempt++) {
				// retryCount counts fetches, including the one resend, and is only written to the
				// log.
				retryCount++;
				String beginSendInfo = VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.BeginSend", "");
				if (beginSendInfo != null && !"".equals(beginSendInfo)) {
				}
				
				// A non-null but empty params map with an empty body skips this branch and the
				// upload branch, so it is sent as a POST.
				if (request.getParams() == null && "".equals(request.getPostData())) {
					try {
						response = client.fetchText(request.getUrl());
					} catch (Exception e) {
						Trace.writeLog("http.Get error:" + e.toString());
						response = null ;
					}
					// The resent GET's reply is kept even if it again starts with an XML
					// declaration.
					if (response != null && !response.trim().equals("") && response.trim().startsWith(SyncManager.xmlDeclaration)) {
						// 进行一次重提
						Trace.writeLog("china mobile page, request agagin.");
						VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.ChinaMobilePage", "");
						try {
							response = client.fetchText(request.getUrl());
						} catch (Exception e) {
							Trace.writeLog("http.Get error:" + e.toString());
							response = null ;
						}
						retryCount++;
					}
					
					Trace.writeLog("get times: " + retryCount);
					
					if (client != owner.syncClient) attempt++;
				} else if ((request.getParams() != null) && (request.getParams().size() != 0)) {
					Trace.writeLog("upload: " + request.getParams().size());
					
					List keys = request.getParams().keys();
					List mimes = new List();
					List datas = new List();
					for (int ix = 0; ix < keys.items.size(); ++ix ) {
						String filePath = (String)keys.get(ix);
						Trace.writeLog("upload file count" + ix + filePath);
						mimes.add(filePath);
						datas.add(request.getParams().get(filePath));
					}
					
					try {
						response = client.uploadFiles(request.getUrl(), request.getPostData(), request.getParams());
					} catch (Exception e) {
						Trace.writeLog("http.Get error:" + e.toString());
						response = null;
					}
					if (response != null && !response.trim().equals("") && response.trim().startsWith(SyncManager.xmlDeclaration)) {
						// 进行一次重提
						Trace.writeLog("china mobile page, request agagin.");
						VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.ChinaMobilePage", "");
						try {
					response = client.uploadFiles(request.getUrl(), request.getPostData(), request.getParams());
						} catch (Exception e) {
							Trace.writeLog("http.Get error:" + e.toString());
							response = null;
						}
					}
					Trace.writeLog("upload times: " + retryCount);
					// Both photo caches are cleared after every upload pass, whether or not it
					// succeeded.
					PhotoCache.clear();
					ResourceManager.clearWapPhotos();
				} else {
					try {
						response = client.postAsync(request.getUrl(), request.getPostData());
					} catch (Exception e) {
						Trace.writeLog("http.Post error:" + e.toString());
						response = null ;
					}
					if (response != null && !response.trim().equals("") && response.trim().startsWith(SyncManager.xmlDeclaration)) {
						// 进行一次重提
						Trace.writeLog("china mobile page, request agagin.");
						VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.ChinaMobilePage", "");
						try {
							response = client.postAsync(request.getUrl(), request.getPostData());
						} catch (Exception e) {
							Trace.writeLog("http.Get error:" + e.toString());
							response = null ;
						}
						retryCount++;
					}
					
					Trace.writeLog("post times: " + retryCount);
				}
				
				if (response == null) {
					VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.SendFail", "");
				} else {
					VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.SendOK", "");
				}
			}
		}
			// Trimming once here lets the blank check and the Response-tag checks below ignore
			// surrounding whitespace.
			if (response != null) {
				response = response.trim();
			}
			Trace.writeLog("source:\n" + response);
			// When all passes end with no text, the result event gets the URL with data type and
			// info, then the failed event gets the same pair.
			if(response==null || "".equals(response))
			{
				Trace.writeLog("requestExceptionEvent: datatype=" + dataType + "" + info);
				owner.resultEvent.raise(new ResultEventArgs(request.getUrl(), dataType, info));
				owner.failedEvent.raise(new DataEventArgs(this.dataType, this.info));
			} else {
				// Only text starting with '<Response' and ending with '</Response>' reaches
				// listeners, and the bare empty Response element is dropped; any other reply is
				// only logged.
				if(response.startsWith(SyncManager.responseStart) && response.endsWith(SyncManager.responseEnd)) {
					if (!response.equals(SyncManager.emptyResponse)) {
						owner.responseEvent.raise(new ContentEventArgs(response, this.isSync));
					}
				} else {
					if (response.startsWith(SyncManager.xmlDeclaration)) {
					}
					Trace.writeLog("china mobile message");
				}
			}
			
			// Only sync-client tasks clear the shared flag. If a Throwable escapes before this
			// point, the flag stays set until SyncManager's 20-minute guard lets a new sync start.
			if (client == owner.syncClient) {
				// 同步请求结束，允许开启下一个同步进程
				SyncManager.resetSyncInProgress();
			}
		}
		catch(Throwable e)
		{
			// Errors as well as exceptions are logged and swallowed here, and no failure event is
			// raised for them.
			Trace.logException("SendTask.Run", e);
		} finally {
			owner.requestClient.getErrorEvent().removeListener(this);
		}
	}



	@Override
	public final void onEvent(Object sender, EventArgs args) {
		// Runs on the error event of requestClient; any other event type is ignored.
		if (args instanceof EmptyEventArgs) {
			this.owner.failedEvent.raise(new DataEventArgs(this.dataType, this.info));
		} else if (args instanceof ErrorEventArgs) {
			this.owner.errorEvent.raise(new NameValueEventArgs(this.dataType, this.info));
		}
	}
	
	
}
