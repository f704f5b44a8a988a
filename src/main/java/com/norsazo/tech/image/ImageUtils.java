/*
 * Loads, downsizes, rotates and saves images as JPEG files. decodeScaledBitmap and resizeImageFile
 * read the bounds first, then pick a sample size for the full decode. savePhotoFromUri copies a
 * content URI to a temporary file and hands it to resizeImageFile, which moves or re-encodes it
 * into the final path. Failures are logged and yield null, false or no output.
 */
package com.norsazo.tech.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.norsazo.common.GlobalParams;
import com.norsazo.common.Trace;
import com.norsazo.tech.file.FileStore;
import com.dorrefen.app.CoreController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//这才是图片图标的静态工具集
public final class ImageUtils
{
	
	/**
	 * Returns a bitmap at most 640 wide, or null when the file cannot be decoded, because getWidth
	 * on the null bitmap throws and the exception is caught.
	 */
	public static Bitmap decodeScaledBitmap(String fullpath)
	{
		Bitmap output = null;
		try
		{
			final float fMaxWidth = 640;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fullpath, opts);
			int w = opts.outWidth;
			int h = opts.outHeight;

			BitmapFactory.Options optsdown = new BitmapFactory.Options();
			optsdown.inJustDecodeBounds = false;
			optsdown.outHeight = w;
			optsdown.outWidth = h;
			// Rounds width/640 to the nearest integer: 2000 wide gives 3.625 → 3, which the
			// decoder may lower to a power of two. Below 320 wide the value is 0, which is treated
			// as 1, and any leftover width is scaled below.
			optsdown.inSampleSize = (int) (w / fMaxWidth + 0.5);

			Bitmap bitmap = BitmapFactory.decodeFile(fullpath, optsdown);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			float scale = 1f;
			// Only shrinks: a 1000-wide bitmap gets factor 0.64, and narrower ones are copied
			// unscaled.
			if (bitmapWidth > fMaxWidth)
			{
				scale = fMaxWidth / bitmapWidth;
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);

			output = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		}
		catch (Exception e)
		{
			Trace.logException("ImageMagager.getImg", e);
			Trace.dumpRecentLog("ImageMagager.getImg");
		}
		return output;
	}

	/**
	 * Writes img turned by rotate quarter turns as an 80-quality JPEG at path. A null img writes
	 * nothing, and write errors are only printed or logged.
	 */
	public static void saveRotatedJpeg(Bitmap img, String path, int rotate)
	{
		if (img != null)
		{
			int nRotate = rotate;
			// Multiples of four are full turns and become 0; otherwise, for example, rotate 1
			// gives 90 degrees.
			if (nRotate % 4 == 0)
			{
				nRotate = 0;
			}

			Matrix matrix = new Matrix();
			matrix.setRotate(nRotate * 90);
			// we create the rotated bitmap
			int w = img.getWidth();
			int h = img.getHeight();
			Bitmap rotated = Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);

			File f = new File(path);
			try
			{
				FileOutputStream out;
				out = new FileOutputStream(f);
				rotated.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				Trace.logException("ImageManager.SaveImage", e);
			}

		}
	}
	
	/**
	 * 按大小缩放图片
	 * 
	 * */
	public static void resizeImageFile(String src, String dest)
	{
		// Shrinks src so its longer side is about GlobalParams.getPicWidth(), writes a JPEG to
		// dest and deletes src; when the shrink would be under 1.2×, src is just renamed to dest.
		Trace.writeLog("ImageManager.WriteFileEx enter");

		File target = new File(dest);
		// 如果文件不存在，则新建一个
		if (!target.exists())
		{
			try
			{
				File parent = new File(target.getParent());
				if (!parent.exists())
				{
					parent.mkdirs();
				}
				target.createNewFile();

			}
			catch (Exception e)
			{
			}
		}
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, opts);
			int w = opts.outWidth;
			int h = opts.outHeight;
			int basew = GlobalParams.getPicWidth();

			double nShrink = 1.0;
			int wTo;
			int hTo;
			// nShrink is the longer side over the base: 3000×2000 with base 1000 gives 3.0, wTo
			// 1000 and hTo 667. Square images take the else branch.
			if (w > h)
			{

				nShrink = (double) w / (double) basew;
				hTo = (int) (Math.rint(h / nShrink));
				wTo = basew;
			}
			else
			{
				nShrink = (double) h / (double) basew;
				wTo = (int) (Math.rint(w / nShrink));
				hTo = basew;
			}
			// 缩小倍数小于1.2时直接使用原图
			if (nShrink < 1.2)
			{
				File file_src = new File(src);
				file_src.renameTo(new File(dest));
			}
			else
			{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// One more than the truncated ratio, so 3.0 gives 4 and that 3000×2000 source
				// decodes to about 750×500.
				opt.inSampleSize = (int) nShrink + 1;
				opt.inJustDecodeBounds = false;
				opt.inPurgeable = true;
				opt.outHeight = hTo;
				opt.outWidth = wTo;

				Bitmap btemp = BitmapFactory.decodeFile(src, opt);
				// A failed decode keeps src and leaves dest as the empty file created above.
				if (btemp == null)
				{
					Trace.writeLog("the data by resized the src image is null ");
				}
				else
				{
					FileOutputStream out = new FileOutputStream(target);
					btemp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
					btemp.recycle();
					try{
		    	    	File file_src = new File(src);
		    	    	if(file_src.exists())
		    	    	{
		    	    		file_src.delete();
		    	    	}
		    	    }catch (Exception e) {
		    	    	Trace.writeLog("delFile exception:"+e.toString());
					}
				}
			}
		}
		catch (Exception e)
		{
			Trace.logException("ImageManager.WriteFileEx", e);
		}
	}

	/*从URI保存图片*/
	public static boolean savePhotoFromUri(ContentResolver cr,Uri uri){
		
		//Make picture path
    	String time = String.valueOf(System.currentTimeMillis());
		// Both paths share one millisecond timestamp and differ only by the tmp suffix.
		String  photoTmpPath = GlobalParams.photoDir + "Photo~"+time+"tmp.jpg";
    	String photoPath = GlobalParams.photoDir + "Photo~"+time+".jpg";
    	//Start to save temp photo file
    	FileStore.ensureParentDir(photoTmpPath);//确保文件所在目录创建成功
    	
    	try {
			FileOutputStream fos = new FileOutputStream(photoTmpPath);
			//buffer
			byte[] buffer = new byte[1024];
			// A null stream from the resolver throws here, and the method ends by returning false.
			InputStream is = cr.openInputStream(uri);
			int read;
			while((read = is.read(buffer))!=-1){
				fos.write(buffer, 0, read);
			}
			fos.close();
			is.close();
			//Finish reading data,compress photo
			resizeImageFile(photoTmpPath, photoPath);
			
			// resizeImageFile catches its own errors, so photoPath is reported and true is
			// returned even if that file was not written.
			CoreController.getInstance().onPhotoSaved(photoPath);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();//打印异常跟踪栈
			Trace.logException("ImageManager.setPictureShare ", e);
		}
		return false;
    }
    /*加载位图文件*/
    public static Bitmap loadBitmap(String filename){
    	File file = null;
		Bitmap bitmap = null;
		// Returns null for a null or empty name, a missing file, or data that cannot be decoded.
		if(filename!=null && filename.compareTo("")!=0){
			try {
				file = new File(filename);
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(file)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
    }
	
}
