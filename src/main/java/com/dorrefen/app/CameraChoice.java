/*
 * Lets the user take a photo or pick an image, produces a resized JPEG at imagePath, and hands
 * control back to Application. onCreate records the cancel URL, builds timestamped temporary and
 * final paths, saves them to the "CameraChoice" preferences and shows the choice dialog.
 * startIntent launches CameraView with code 45643 or the system picker with code 65656, or opens
 * the blog page. onActivityResult resizes the result into imagePath, and returnToApp leaves
 * "PagePrettify" in "ReStartAndRedirect" for Application.onStart. All cancel paths go through
 * cancelCapture.
 */
package com.dorrefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norsazo.common.Event;
import com.norsazo.common.GlobalParams;
import com.norsazo.common.Trace;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.http.MessageEventArgs;
import com.norsazo.tech.image.ImageUtils;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.widget.CameraController;
import com.dorrefen.app.camera.CameraView;
import com.dorrefen.app.service.PictureShareManager;

import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraChoice extends Activity implements View.OnClickListener {
    int rotation;
    private Runnable captureRunnable = new DelayedStartRunnable(this);
    SharedPreferences prefs;
    Event eventDispatcher = new Event(this);
    String imagePath;
    Handler messageHandler = new CameraHandler(this);
    private View.OnClickListener rotateRightListener = new RotateCameraClickListener(this);
    private View.OnClickListener rotateLeftListener = new RotateClickListener(this);
    private View.OnClickListener captureListener = new CaptureClickListener(this);
    int requestCode;
    String tempImagePath;
    /**
     * Variable names shared with Application: onStart reads the capture callback URL from the
     * first, and onCreate stores the current router URL under the second.
     */
    public static String cameraCallbackKey = "%CameraCallbackUrl";
    public static String cameraCancelCallbackKey = "%CameraCancleCallbackUrl";

    /**
     * Writes imageUrl and Activity=PagePrettify to "ReStartAndRedirect", then brings Application
     * back with FLAG_ACTIVITY_CLEAR_TOP and finishes. Application.onStart turns these entries into
     * a PagePrettify launch.
     */
    private void returnToApp() {
        Intent intent = new Intent();
        SharedPreferences prefs = this.getSharedPreferences("ReStartAndRedirect",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("imageUrl", imagePath);
		editor.putString("Activity", "PagePrettify");
		editor.commit();
        intent.setClass(this, Application.class);
 		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		this.startActivity(intent);
    	this.finish();  	
    }

    // 0: 拍照, 1: 从相册选择, 2: 写博客
    static void startIntent(CameraChoice choice, int which) {
        Trace.writeLog("cameraPreview.startIntent");
        // The write-blog capture flag is set before anything is launched. If this activity is
        // created again while the camera or picker is open, onCreate sees the flag, skips the
        // dialog and waits for the result.
        PictureShareManager.setWriteBlogCapturing(choice, true);
        choice.prefs = choice.getSharedPreferences("CameraChoice", MODE_PRIVATE);
        SharedPreferences.Editor editor = choice.prefs.edit();
        editor.putBoolean("IS_CAPTURING", true);
        editor.commit();
        try {
            // fromApp becomes false only on this instance; a fresh instance keeps true and must
            // reload its paths from preferences.
            choice.fromApp = false;
            // Without an SD card only an error dialog is shown and nothing is launched.
            if (!GlobalParams.sdCardAvailable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(choice);
                builder.setTitle("错误");
                builder.setMessage(choice.getResources().getText(R.string.str_err_nosd));
                builder.setPositiveButton("OK", new NoopDialogListener(choice));
                builder.setCancelable(true);
                builder.create().show();
            } else {
                Trace.writeLog("CameraChoice.startIntent choice id:" + which);
                switch (which) {
                case 0:
                {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.setClass(choice, CameraView.class);
                    intent.putExtra("isHasAPic", true);
                    // The temporary path is passed as a String extra, and its parent directory is
                    // created before CameraView starts.
                    intent.putExtra("output", choice.tempImagePath);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    FileStore.ensureParentDir(choice.tempImagePath);
                    // Request codes 45643 and 65656 must match the cases in onActivityResult and
                    // deliverResult.
                    choice.startActivityForResult(intent, 45643);
                    break;
                }
                case 1:
                {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/*");
                    // The picker does not use the temporary path, but onActivityResult copies the
                    // picked stream into it, so its directory must exist.
                    FileStore.ensureParentDir(choice.tempImagePath);
                    choice.startActivityForResult(intent, 65656);
                    break;
                }
                case 2:
                    AppGlobals.getPageController().openPage("SendMail/WriteBlog", true);
                    // Opening the blog page expects no result, so the capture flag is cleared at
                    // once.
                    PictureShareManager.setWriteBlogCapturing(choice, false);
                    choice.finish();
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            Trace.writeLog("cameraPreview.startIntent " + e.getMessage());
            Trace.dumpRecentLog("CameraException");
        }
    }

    /**
     * When fromApp is set, the path is handed over through Application's static fields and
     * Application is started. Otherwise a MessageEventArgs carrying the path is raised to the
     * listeners, such as CameraController added in onCreate. Any code other than 1234, 45643 and
     * 65656 does nothing and leaves the activity open.
     */
    static void deliverResult(CameraChoice choice, int code) {
        Intent intent = new Intent();
        if (choice.fromApp) {
            Application.cameraCallbackPending = true;
            Application.pendingImagePath = choice.imagePath;
            intent.setClass(choice, Application.class);
        }
        switch (code) {
        case 1234:
        case 45643:
            if (choice.fromApp) {
                choice.startActivity(intent);
            } else {
                MessageEventArgs e = new MessageEventArgs(choice.imagePath);
                choice.eventDispatcher.raise(e);
            }
            choice.finish();
            break;
        case 65656:
            if (choice.fromApp) {
                choice.startActivity(intent);
            } else {
                MessageEventArgs e = new MessageEventArgs(choice.imagePath);
                choice.eventDispatcher.raise(e);
            }
            choice.finish();
            break;
        default:
            break;
        }
    }

    static void skipCapture(CameraChoice choice) {
        choice.needsCapture = false;
    }

    static void markNotFromApp(CameraChoice choice) {
        choice.fromApp = false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	this.requestCode = requestCode;
           	
    	Trace.writeLog("cameraPreview.onActivityResult");    	

        super.onActivityResult(requestCode, resultCode, data);
        
        if(fromApp){
        	Trace.writeLog("OH my god!!!! Gaga was been killed, but don't worry, I dealed with it!   ");
        }
        
        // The capture round trip has ended, so the flag that makes onCreate skip its dialog is
        // cleared.
        PictureShareManager.setWriteBlogCapturing(this, false);
        Trace.writeLog("WriteBlog.onActivityResult enter");
        if (resultCode == RESULT_OK) {
        	// fromApp is still true only on an instance that never ran startIntent. That
        	// instance's onCreate skipped path setup, so both paths are read back from
        	// preferences.
        	if(fromApp){
	        	prefs = this.getSharedPreferences("CameraChoice", MODE_PRIVATE);
	        	tempImagePath = prefs.getString("tempNewCameraImage", "");
	        	imagePath = prefs.getString("newCameraImage", "");
	        	Trace.writeLog("newCameraImage " + imagePath); 
        	}
        	Trace.writeLog("cameraPreview.onActivityResult: RESULT_OK");

            switch (requestCode) {
            case 1234:
            case 45643:
            	Trace.writeLog("cameraPreview.onActivityResult: OTHER_CAPTURE||DIGU_CAPTURE");
				try {
					// CameraView wrote to the temporary path; it is resized into imagePath. On
					// failure the error is logged and the activity stays open without returning.
					ImageUtils.resizeImageFile(tempImagePath, imagePath);
	                returnToApp();      
				} catch (Exception ex) {
					Trace.logException("store the image exception:", ex);
					Trace.dumpRecentLog("store the image exception");
				}
            	
            	
                break;           
            case 65656:
            {
            	// The picked content URI is copied 1024 bytes at a time into the temporary file,
            	// which is then resized into imagePath.
            	Uri uri = data.getData();
            	ContentResolver cr = this.getContentResolver();            	
				try {
					FileOutputStream outStream = new FileOutputStream(tempImagePath);
					byte[] buffer = new byte[1024];
					java.io.InputStream inStream;
					inStream = cr.openInputStream(uri);
					int byteread = 0;
					while ((byteread = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, byteread);
					}
					outStream.close();
					inStream.close();
	            	ImageUtils.resizeImageFile(tempImagePath, imagePath);
	                returnToApp();  
				} catch (Exception ex) {
					Trace.logException("CameraChoice.OnActivityResult", ex);
					Trace.dumpRecentLog("store the image exception");
				}
            }
                break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {       
        	Trace.writeLog("CameraChoice.onActivityResult:resultCode == Activity.RESULT_CANCELED)");
        	cancelCapture();
        	this.finish();        	
        }

    }
  
	
	@Override
    public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A set flag means startIntent already ran and this is a new instance. The flag is cleared
		// and the activity waits for onActivityResult without showing the dialog.
		if(!PictureShareManager.isWriteBlogCapturing(this)){
			try {
				VariableManagers.getInstance().setVariable("#isCrash", "true");
				
				Trace.writeLog("onCreate camera select activity");
				
		        String url = AppGlobals.getRouter().getCurrentUrl();
		        VariableManagers.getInstance().setVariable(cameraCancelCallbackKey, url);
		    	// CameraController receives the MessageEventArgs raised by deliverResult and
		    	// cancelCapture.
		    	eventDispatcher.addListener(CameraController.getInstance());	


				// Both paths share one timestamp: for stamp 123, the files are photoDir +
				// "Photo~123tmp.jpg" and "Photo~123.jpg".
				if (this.needsCapture) {		    
					String stamp = String.valueOf(System.currentTimeMillis());
					tempImagePath = GlobalParams.photoDir + "Photo~" + stamp + "tmp.jpg";
					imagePath = GlobalParams.photoDir + "Photo~" + stamp + ".jpg";
				
					// Variables are saved here so that Application.onStart's loadVariables can
					// restore them after the capture.
					VariableManagers.getInstance().saveVariables();
					AppGlobals.getRouter().prepare();	
	
					// The paths are stored in preferences so a new instance can recover them in
					// onActivityResult.
					prefs = this.getSharedPreferences("CameraChoice", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("tempNewCameraImage", tempImagePath);
					editor.putString("newCameraImage", imagePath);
					editor.commit();
					
					VariableManagers.getInstance().getVariable("%isHead");
					// DIALOG_SELECT_IMAGE_ID is 1234, which is also a result code in
					// onActivityResult; dialog ids and request codes are separate.
					showDialog(DIALOG_SELECT_IMAGE_ID);
				}
									
			}catch(Exception e){
		   		Trace.dumpRecentLog("CamerastartException");	
			}
		}else{
			PictureShareManager.setWriteBlogCapturing(this, false);
        }
    }

 
    
    @Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        switch(id) {
        case DIALOG_PROCESSING_ID:
        	ProgressDialog loadingDialog = new ProgressDialog(this);
        	loadingDialog.setMessage("Processing...");
        	loadingDialog.setIndeterminate(true);
        	loadingDialog.setCancelable(true);


        	dialog = loadingDialog;
        	break;        	                        
        case DIALOG_SELECT_IMAGE_ID:
        	// Items come from R.array.select_image_items, selection is handled by
        	// ChoiceDialogListener and cancel by CancelListener; an unknown id returns null.
        	dialog = new AlertDialog.Builder(this)
           	.setTitle("选项")
           	.setItems(R.array.select_image_items, new ChoiceDialogListener(this))
           	.setOnCancelListener(new CancelListener(this))
           	.create();
        	break;
        default:
        	dialog = null;
        	break;
        }
        
        return dialog;
    }
    
 
    @Override
	protected void onDestroy() {
        super.onDestroy();
        Trace.writeLog("CameraChoice.onDestroy");
    }

 
    
    /**
     * Sets Application.firstActivityPending so that Application's next onStart redirects to the
     * first page. When fromApp is false, a %Cancel_check of "true" or "True" clears the router and
     * opens %Cancel_Url. Otherwise an empty MessageEventArgs is raised, so listeners receive an
     * empty path.
     */
    final void cancelCapture() { 
        // 取消处理程序       
        Application.firstActivityPending = true;
        if(fromApp){
	        Intent intent = new Intent();
	        Application.firstActivityPending = true;
	        intent.setClass(this, Application.class);        	
        }else{	        
	        String cancelCheck = AppGlobals.getVariables().getVariable("%Cancel_check");
	        
			if (cancelCheck!=null && cancelCheck.equals("true") ||
				cancelCheck.equals("True")) {								
				String cancelUrl =  AppGlobals.getVariables()
					.getVariable("%Cancel_Url");		   
				
				AppGlobals.getRouter().clear();
				AppGlobals.getPageController().openPage(cancelUrl, true);	
			} else {
	            MessageEventArgs e = new MessageEventArgs("");
	            eventDispatcher.raise(e);
			}
		}
    }
    
    private final static int DIALOG_PROCESSING_ID = 23453;
    private final static int DIALOG_SELECT_IMAGE_ID = 1234;
    /**
     * Starts true and is cleared by startIntent or markNotFromApp; it chooses between a static
     * handoff to Application and raising an event.
     */
    boolean fromApp = true;
    boolean needsCapture = true; //是否启动相机
    ImageView previewView;
    Bitmap thumbnail;
    private String capturingKey = "IS_CAPTURING";
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the capture first, then falls through to the default key handling.
		if ( KeyEvent.KEYCODE_BACK == keyCode ) {
			
			cancelCapture();

		}
        return super.onKeyDown(keyCode, event);
	}


    private int jpegQuality = 90;
    private boolean capturing = false;
	@Override
	public void onPause() {
		Trace.writeLog("CameraChoice.onPause()");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Trace.writeLog("CameraChoice.onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Trace.writeLog("CameraChoice.onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Trace.writeLog("CameraChoice.onStart");
	}

	@Override
	public void onStop() {
		Trace.writeLog("CameraChoice.onStop()");
		super.onStop();
	}

}
