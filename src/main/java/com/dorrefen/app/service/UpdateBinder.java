/*
 * A binder that serves UpdataService fetches to bound clients. onTransact dispatches on a command
 * int read first from the data parcel, not on its code argument. CODE_GET_SOURCE replies with the
 * source string from fetchSource. CODE_GET_BYTES reads a URL string next and replies with the
 * downloaded byte array. Any other command returns false, so callers must write the command int
 * first and, for CODE_GET_BYTES, the URL after it.
 */
package com.dorrefen.app.service;

import android.os.Binder;
import android.os.Parcel;

public final class UpdateBinder extends Binder {
	
	private UpdataService service = null;
	
	public UpdateBinder(UpdataService service) {
		super();
		this.service = service;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		System.out.println("---------------------------start onTransact");
		int command = data.readInt();
		System.out.println("---------------------------start handleTransactions   str:"+command);
		if(command == UpdataService.CODE_GET_SOURCE){
			String sSource = UpdataService.fetchSource("[=^System.Server]?li=[=:LI]&amp;l=[=:LAC]&amp;c=[=:CellId]&amp;sw=[=:ScreenWidth]&amp;dv=[=:Device]&amp;platform=[=:Platform]&amp;fromClient=[=:FromClient]&amp;sid=[=#SessionId]&amp;aid=androidAndSumbian&amp;");
			System.out.println("---------------------------sSource: "+sSource);
			reply.writeString(sSource);
			return true;
		}else if(command == UpdataService.CODE_GET_BYTES){
			String url = data.readString();
			byte[] b = UpdataService.fetchBytes(url);
			reply.writeByteArray(b);
			return true;
		}
		return false;
	}
	

}
