/*
 * Singleton that coordinates one-off requests and periodic sync. Construction loads timeouts and
 * the sync interval from variables, wires a one-minute timer and both HTTP clients' progress
 * events to onEvent, and starts the shared SendQueue with itself as sender. sendNow submits
 * SendTasks on requestClient to requestPool, while timer ticks and syncManually submit GETs on
 * syncClient to syncPool. SendTask reports back through the package-visible events and the static
 * syncInProgress flag, and timer ticks begin only after start is called.
 */
package com.norsazo.a.sync;

import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Map;
import com.norsazo.common.Task;
import com.norsazo.common.ThreadPool;
import com.norsazo.common.Timer;
import com.norsazo.common.Trace;
import com.norsazo.tech.http.HttpRequester;
import com.norsazo.tech.http.RequestEventArgs;
import com.norsazo.variables.VariableManagers;

public final class SyncManager implements RequestSender, EventListener{
	private static SyncManager instance=null;
	/**
	 * Upper bound on send passes in each SendTask.
	 */
	static int maxRetries=2;
	static String responseStart ="<Response";
	static String responseEnd="</Response>";
	static String emptyResponse = "<Response></Response>";
	static String xmlDeclaration = "<?xml";
	
	// 同步进行中
	static boolean syncInProgress = false;
	
	// 上次启动同步的时间
	private static long lastSyncTime=0;
	
	// 请求池
	private static ThreadPool requestPool=new ThreadPool(1);
	
	// 同步池
	private static ThreadPool syncPool=new ThreadPool(1);
	
	// 请求队列
	private static SendQueue sendQueue=new SendQueue();
	
	/**
	 * Static, so requests can be queued before the instance exists, but the queue only sends once
	 * getInstance has set its sender and started it.
	 */
	public static void enqueue(String url, String postData, Map params) {
		RequestInfo ri = new RequestInfo(url, postData, params);
		sendQueue.enqueue(ri);
	}
	
	// 同步或提交后的等待时间
	private int syncInterval=1;
	
	/**
	 * Timeouts handed to HttpRequester.setTimeout for requests under 100 KB, under 200 KB and
	 * larger, overridable by #HttpSendTimeOut0 to #HttpSendTimeOut2.
	 */
	int sendTimeout0=1;
	int sendTimeout1=2;
	int sendTimeout2=3;
	
	// 是否启动同步服务
	private boolean enabled=true;
	
	// 启动同步的计数器
	private int syncCounter=Integer.MAX_VALUE-1;
	
	// 返回消息事件，包含返回的字符串
	Event responseEvent=new Event(this);
	
	// 返回结果事件，包含返回状态
	Event resultEvent=new Event(this);
	
	// 进度事件
	private Event progressEvent=new Event(this);
	
	// 请求失败事件，包含DataType和Info两个成员
	Event failedEvent=new Event(this);
	
	// 请求异常事件，包含DataType和Info两个成员
	Event errorEvent=new Event(this);
	
	// 同步定时器
	private Timer syncTimer=new Timer();
	
	// 普通请求连接类
	HttpRequester requestClient=new HttpRequester();
	
	// 同步请求连接类
	HttpRequester syncClient=new HttpRequester();
	
	// 同步URL
	private String syncUrl="";
	
	private String manualSyncUrl = "";
	
	private String defaultUrl = "";
	
	// 同步线程
	private Task syncTask=null;
	
	
	private SyncManager(){
		loadConfig();
		syncTimer.setPeriod(60*1000);
		syncTimer.getElapsed().addListener(this);
		sendQueue.setSender(this);
		sendQueue.resetInterval();
		sendQueue.start();
		requestClient.getProgressEvent().addListener(this);
		syncClient.getProgressEvent().addListener(this);
	}
	
	public static SyncManager getInstance() {
		if (instance==null){
			instance = new SyncManager();
		}
		
		return instance;
	}
	
	public static void resetSyncInProgress() {
		syncInProgress = false;
	}
	
	private void loadConfig(){
		String value;
		value=VariableManagers.getInstance().getVariableOrDefault("#SyncInterval", "");
		if (value.equals("")) value = VariableManagers.getInstance().getVariableOrDefault("^System.SyncInterval", "1");
		// A blank value gives 0, so every tick qualifies; a non-numeric value throws
		// NumberFormatException out of loadConfig, and with it out of the constructor or the tick.
		int interval=(value.equals(""))?0:Integer.parseInt(value);
		if (interval!=syncInterval) syncInterval=interval;
		
		value = VariableManagers.getInstance().getVariableOrDefault("#HttpSendTimeOut0", "");
		if (!value.equals("")) this.sendTimeout0 = Integer.parseInt(value);
		
		value = VariableManagers.getInstance().getVariableOrDefault("#HttpSendTimeOut1", "");
		if (!value.equals("")) this.sendTimeout1 = Integer.parseInt(value);
		
		value = VariableManagers.getInstance().getVariableOrDefault("#HttpSendTimeOut2", "");
		if (!value.equals("")) this.sendTimeout2 = Integer.parseInt(value);
	}
	
	@Override
	public final void onEvent(Object sender, EventArgs args) {
		String syncUrlTemplate;
		if (args instanceof Timer.ElapseEventArgs) {
			syncUrlTemplate=VariableManagers.getInstance().getVariableOrDefault("^System.SyncUrl", "");
			syncUrl = VariableManagers.getInstance().expandTemplate(syncUrlTemplate, 2);
			// Counts one-minute ticks since the last sync start; with syncInterval 5, a sync
			// starts on every fifth tick.
			syncCounter++;
			
			// While the previous sync task runs, the tick is ignored, and the config is not
			// reloaded either.
			if (syncTask != null && syncTask.isRunning()) {
				Trace.writeLog("ignore taskSync");
			} else {				
				if (syncCounter>= syncInterval) {
					// A sync still flagged as running blocks new ones only until 20 minutes after
					// the last start. For example, a tick 15 minutes later returns early and also
					// skips loadConfig, while one 21 minutes later proceeds.
					if (syncInProgress) {
						long now = System.currentTimeMillis();
						if (now - SyncManager.lastSyncTime < 20 * 60 * 1000) {
							return;
						}
					}
					// Time and counter are reset even when the URL is empty, so an empty URL waits
					// another full interval.
					SyncManager.lastSyncTime = System.currentTimeMillis();
					syncCounter=0;
					if (syncUrl==null || "".equals(syncUrl))
					{
						Trace.writeLog("Sync url is null or empty");
					} else {
						Trace.writeLog("Get sync data:  " + syncUrl);
						
						VariableManagers.getInstance().getVariableOrDefault("^ProgessInfo.BeginSync", "");
						
						RequestInfo ri = new RequestInfo(syncUrl, "", null);
						// Timer syncs pass isSync true and no data type or info, so their failures
						// carry nulls.
						syncTask=new SendTask(this, ri, syncClient, this, this.resultEvent, true, null, null);
						syncPool.submit(syncTask);
					
						syncInProgress = true;
					}
					
				}
				// Reloading on each handled tick lets changes to the interval and timeouts take
				// effect while running.
				loadConfig();
			}
		} else if (args instanceof RequestEventArgs) {
			// Progress reports from either client are re-raised on resultEvent with the request's
			// URL, kind and status.
			RequestEventArgs requestArgs=(RequestEventArgs)args;
			resultEvent.raise(new ResultEventArgs(requestArgs.url, requestArgs.kind, requestArgs.status));
		}
	}
	@Override
	public final void send(String url, String postData, Map params){
		// SendQueue calls this, so packed batches go straight to a task and are not queued again.
		sendNow(url, postData, params, null, null);
	}
	public final void sendNow(String url, String postData, Map params, String dataType, String info){
		// The URL is expanded with mode 2 here, while the post body is sent as given.
		String expandedUrl=VariableManagers.getInstance().expandTemplate(url, 2);
		
		Trace.writeLog("RequestNow: "+expandedUrl);
		Trace.writeLog("PostData: "+postData);
		RequestInfo ri = new RequestInfo(expandedUrl, postData, params);
		SendTask task=new SendTask(this, ri, requestClient, this, this.resultEvent, false, dataType, info);
		requestPool.submit(task);
	}
	public final Event getResponseEvent() {
		return responseEvent;
	}
	public final Event getResultEvent() {
		return resultEvent;
	}
	public final void sendAsync(String url, String postData, Map params){
		sendNow(url, postData, params, null, null);
	}
	public final Event getProgressEvent() {
		return progressEvent;
	}
	public final Event getFailedEvent() {
		return failedEvent;
	}
	public final Event getErrorEvent() {
		return errorEvent;
	}
	/**
	 * Starts the sync timer; the first tick comes one period later.
	 */
	public final void start(){
		syncTimer.start(60*1000);
	}
	public final void stop(){
		syncTimer.stop();
	}
	/**
	 * Manual sync uses syncClient, so its completion clears syncInProgress; it skips both the
	 * running-task check and the 20-minute guard, and passes isSync false.
	 */
	public final void syncManually() {
		String manualSyncUrlTemplate=VariableManagers.getInstance().getVariableOrDefault("^System.ManualSyncUrl", "");
		 manualSyncUrl = VariableManagers.getInstance().expandTemplate(manualSyncUrlTemplate, 2);
		
		if (manualSyncUrl==null || "".equals(manualSyncUrl))
		{
			Trace.writeLog("");
		} else {
			Trace.writeLog("\ufffd\ufffd\u046f\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: "+manualSyncUrl);
			
			RequestInfo ri = new RequestInfo(manualSyncUrl, "", null);
			
			syncTask=new SendTask(this, ri, syncClient, this, this.resultEvent, false, null, null);
			syncPool.submit(syncTask);
			
			syncInProgress = true;
		}
	}
	
	
}
