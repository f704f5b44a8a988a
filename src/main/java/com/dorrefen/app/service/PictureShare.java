/*
 * An activity with no title bar that handles two flows. An ACTION_SEND share from another app
 * stores the shared Uri in static Application fields, starts Application and finishes. A launch
 * from FileWatcher with the picture_share extra shows a confirm/cancel dialog, handled by
 * ConfirmClickListener and CancelClickListener.
 */
package com.dorrefen.app.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.dorrefen.app.Application;

public class PictureShare extends Activity {

	@Override
	public void onCreate(Bundle bundle) {
		System.out.println("PictureShare oncreate" + Thread.currentThread().getId());
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*
		 * 如果他是从外部分享照片进来的 （intent.getAction() <==> Intent.ACTION_SEND）
		 */ 
		if(Intent.ACTION_SEND.equals(this.getIntent().getAction())){
			Intent intent = new Intent();
			Application.pendingShareFlag = true;
			// For a send, EXTRA_STREAM carries a Uri, whereas FileWatcher puts a plain path string
			// under the same key.
			Application.pendingShareUri = (Uri)this.getIntent().getExtras().get(Intent.EXTRA_STREAM);
			intent.setClass(this, Application.class);
			this.startActivity(intent);
			this.finish();
		}
		
        // 是否分享，按钮
		if(getIntent().getExtras().getBoolean("picture_share") == true){
			new AlertDialog.Builder(this)
			.setTitle("一张新的照片，快上传到你的喵咔上去吧！")
			.setPositiveButton("确定", new ConfirmClickListener(this))
			.setNegativeButton("取消", new CancelClickListener(this))
			.create()
			.show();
		}
	}

}
