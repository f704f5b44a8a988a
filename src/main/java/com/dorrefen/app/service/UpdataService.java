/*
 * A bindable service that fetches data over HTTP for clients through UpdateBinder. fetchSource
 * expands a URL template with CoreController's variables and turns each &amp; entity into a plain
 * ampersand. It then downloads the bytes and decodes them with the platform default charset,
 * returning null when the download yields nothing. fetchBytes downloads a URL as raw bytes.
 */
package com.dorrefen.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norsazo.tech.http.HttpRequester;
import com.dorrefen.app.CoreController;

public class UpdataService extends Service {
	
	/**
	 * UpdateBinder compares these command codes against the first int of each transaction.
	 */
	public static int CODE_GET_SOURCE = 1;
	public static int CODE_GET_BYTES = 2;
	private String sourceTemplate = "[=^System.Server]?li=[=:LI]&amp;l=[=:LAC]&amp;c=[=:CellId]&amp;sw=[=:ScreenWidth]&amp;dv=[=:Device]&amp;platform=[=:Platform]&amp;fromClient=[=:FromClient]&amp;sid=[=#SessionId]&amp;aid=androidAndSumbian&amp;";
	
	public static String fetchSource(String sourceTemplate) {
		String urlStr = CoreController.getVariables().expandTemplate(sourceTemplate, 2);
		System.out.println(urlStr+"====================Download");
		String replaced = urlStr.replaceAll("&amp;", "&");
		byte[] data = new HttpRequester().fetchBytes(replaced);
		if(data!=null)
		{
			System.out.println("====================="+data.length);
		}
		return data != null ? new String(data) : null;
	}
	
	public static byte[] fetchBytes(String url){
		return new HttpRequester().fetchBytes(url);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("---------------------------start onBind");
		return new UpdateBinder(this);
	}

}
