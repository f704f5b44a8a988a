/*
 * Runs a background loop that batches queued requests into one packed POST. Each round it sleeps
 * for the interval; when a sender is set and the list is non-empty, it joins each request's URL
 * and body with '|' and merges all upload params into one map. If ^System.PackRequestUrl is set,
 * it removes the batched entries and sends the URL-encoded text as a PackData field through the
 * sender. start must run before work loops, because it sets the running flag, and enqueue and work
 * share the list across threads.
 */
package com.norsazo.a.sync;

import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Trace;
import com.norsazo.common.UrlUtility;
import com.norsazo.variables.VariableManagers;

public final class SendQueue extends com.norsazo.common.Thread{
	private List queue=new List();
	private RequestSender sender=null;
	/**
	 * Sleep between rounds in milliseconds, 10 seconds by default; resetInterval restores that
	 * value.
	 */
	private int interval=10000;
	private boolean running=false;
	public final void resetInterval() {
		interval=10000;
	}
	public final void setSender(RequestSender sender) {
		this.sender=sender;
	}
	public final void enqueue(RequestInfo ri) {
		Trace.writeLog(""+ri.getUrl());
		queue.add(ri);
	}
	@Override
	public final void work(){
		while(running){
			try {
				com.norsazo.common.Thread.sleep(interval);
				if (sender!=null) {
					int size=queue.items.size();
					// An empty queue goes straight back to sleep.
					if (size==0) continue;
					Trace.writeLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+size);
					// 当有效时，首先进行PackData包装发送
					StringBuffer packPostData=new StringBuffer();
					Map params = new Map();
					for (int i=0;i<size;i++){
						RequestInfo ri=(RequestInfo)queue.get(i);
						String url=ri.getUrl();
						String postData=ri.getPostData();
						Map requestParams = ri.getParams(); 
						packPostData.append(url);
						packPostData.append("|");
						packPostData.append(postData);
						if (i<size-1) packPostData.append("");
						if (requestParams != null) {
							List keys = requestParams.keys();
							for (int ix = 0; ix < keys.items.size(); ++ix) {
								Object resId = keys.get(ix);
								// Params from every batched request share one map, so a later
								// request with the same key replaces an earlier one's resource.
								params.put(resId, requestParams.get(resId));
							}
						}
					}
					String packText=packPostData.toString();
					
					String packRequestUrl = VariableManagers.getInstance().getVariableOrDefault("^System.PackRequestUrl", "");

					// Without a pack URL the requests stay queued for a later round.
					if (packRequestUrl.equals(""))
					{
						Trace.writeLog("");
						continue;
					} else
					{
						// 将暂存的数据清空
						// Only the packed requests: others may have been queued meanwhile.
						queue.items.subList(0, size).clear();
						packText="PackData="+UrlUtility.encode(packText);

						Trace.writeLog("PackPostData\ufffd\ufffd\n"+packText);
						sender.send(packRequestUrl, packText, params);
					}
				}
			} catch (Exception e) {
				// Any exception is logged and the loop carries on with the next round.
				Trace.logException("PackMaker.run", e);
			}
		}
	}
	@Override
	public final void start(){
		running=true;
		super.start();
	}

}
