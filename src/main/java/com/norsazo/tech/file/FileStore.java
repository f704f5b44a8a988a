/*
 * Reads and writes a single file named by setPath, which must be called before the other instance
 * methods. Paths beginning with / are read from the file system, and any other path is opened as
 * an asset packed in the app; writes always go to the file system, creating the directory and the
 * file when missing. I/O failures are printed or logged rather than thrown, and reads report them
 * as null. Static helpers create parent directories and delete files by path, and a static block
 * creates the app's files directory when the environment context is set.
 */
package com.norsazo.tech.file;

import android.content.res.AssetManager;
import android.util.Log;

import com.norsazo.common.Environment;
import com.norsazo.common.Trace;
import com.dorrefen.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileStore
 */
public final class FileStore
{
	private String path;
	private String directory;

    static
    {
        if (Environment.getContext() != null)
        {
            File basePath = ((Application)Environment.getContext()).getFilesDir();
            if (!basePath.exists())
            {
                basePath.mkdir();
            }
        }
    }
	
	private static void closeStreams(InputStream in, OutputStream out)
    {
        try
        {
            if (in != null)
				in.close();
            if (out != null)
            	out.close();
        }
        catch(Exception ex)
        {
        }
    }

    public static void ensureParentDir(String filePath)
	{
		// filePath is the absolute path to the file to be written.
		// Create all the directories on its parent path that don't yet exist in
		// order to be able to write the file there.
		File dir = new File(filePath).getParentFile();
		// When mkdirs fails the error is only logged under a fixed tag; the caller gets no
		// exception.
		if (!dir.exists() && !dir.mkdirs())
		{
			try
			{
				throw new IOException("Path to file could not be created.");
			}
			catch (IOException e)
			{
				Trace.logException("WriteBlog.snapListener", e);
			}
		}
	}
	
	
	public static void deleteFile(String path){
		try{
			File f=new File(path);
			// A missing file is left alone, and the result of delete is ignored.
			if(f.exists()){
				f.delete();
			}
		}catch(Exception ex){
			Log.e("delFile", ex.toString());
			ex.printStackTrace();
		}
	}

	
	/**
	 * 对象字节数组写入文件
	 * @param buf
	 */
	public final void writeBytes(byte[] buf)
	{
		FileOutputStream out = null;

		try
		{
			// Existing content is replaced, since the stream opens without append.
			File oldFile = new File(path);
			if (!oldFile.exists())
			{
				try{
					// If setPath found no separator, directory keeps its earlier value, possibly
					// null, and the resulting exception is swallowed here before createNewFile
					// runs.
					File dir = new File(directory);
					dir.mkdirs();
				}catch(Exception ex){}
				oldFile.createNewFile();
			}
			out = new FileOutputStream(oldFile);
			out.write(buf);
			out.flush();
			out.close();
			// The modification time is stamped after the write, so lastModified reports this
			// moment.
			oldFile.setLastModified(System.currentTimeMillis());			
		}
		catch(FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeStreams(null, out);
		}
	}

	
	public final byte[] readBytes()
	{
		byte[] buf = null;

		if (path == null || path.equals(""))
			return buf;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
 
		// An absolute path is read from disk; any other path is taken as an asset name inside the
		// app package.
		if (path.startsWith("/"))
		{
			buf = readFromFile(os);
		}
		else
		{
			buf = readFromApk(os);
		}

		return buf;
	}
	
	/*
	 * 返回本地文件的最后修改时间，或者当前时间
	 */
	public final long lastModified()
	{
		long ticks = System.currentTimeMillis();

		// Empty paths, relative asset paths and missing files all report the current time.
		if (path == null || path.equals(""))
			return ticks;

		if (path.startsWith("/"))
		{
			File f = new File(path);
			if (f.exists())
			{
				ticks = f.lastModified();
			}
		}

		return ticks;
	}
		
	/**
	 * 设置本地文件路径 
	 * @param text
	 */
	public final void setPath(String text)
	{
		// directory keeps its previous value when text has no separator; e.g. /data/x/a.txt gives
		// directory /data/x.
		int pos = text.lastIndexOf(File.separator);
		if(pos != -1)
		{
			directory = text.substring(0, pos);
		}
		path = text;
	}
	
	/**
	 * 文本方式追加写入到文件尾
	 * @param text 要写入的内容
	 */
	public final void appendText(String text)
	{
		FileOutputStream out = null;
		try
		{
			File oldFile = new File(path);
			if (!oldFile.exists())
			{
				try{
					File dir = new File(directory);
					dir.mkdirs();
				}catch(Exception ex){}
				oldFile.createNewFile();
			}
			out = new FileOutputStream(oldFile, true);
			// Raw UTF-8 bytes with no length prefix, as writeText writes them.
			out.write(text.getBytes("UTF-8"));
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeStreams(null, out);
		}
	}

	/**
	 * 文本方式改写整个文件内容
	 * @param text 要写入的内容
	 */
	public final void writeText(String text)
	{
		FileOutputStream out = null;
		DataOutputStream dout = null;
		try
		{
			File oldFile = new File(path);
			if (!oldFile.exists())
			{
				try{
					File dir = new File(directory);
					dir.mkdirs();
				}catch(Exception ex){}
				oldFile.createNewFile();
			}
			out = new FileOutputStream(oldFile, false);
			dout = new DataOutputStream(out);
			// Raw UTF-8 bytes with no length prefix, as appendText writes and readers read them, so
			// "" empties the file and text of any length is kept.
			dout.write(text.getBytes("UTF-8"));
		}
		catch(IOException ex)
		{
			ex.printStackTrace();			
		}
		finally
		{
			closeStreams(null, out);
			closeStreams(null, dout);
		}
	}
	
	private byte[] readFromFile(ByteArrayOutputStream os)
	{
		DataInputStream in = null;
		byte[] buf = null;
		File f = null;
		try
		{
			f = new File(path);
			if (f.exists())
			{
				byte[] b = new byte[256];
				int count;
				in = new DataInputStream(new FileInputStream(f));
				// Copies 256 bytes at a time; an existing empty file gives a zero-length array,
				// while a missing file or a read error gives null.
				while ((count = in.read(b)) > 0)
				{
					os.write(b, 0, count);
				}
				buf = os.toByteArray();
			}				
		}
		catch (Exception ex)
		{
			buf = null;
		}
		finally
		{
			closeStreams(in, os);
		}
		return buf;
	}
	
	private byte[] readFromApk(ByteArrayOutputStream os)
	{
		AssetManager assets = ((Application)Environment.getContext()).getAssets();
		byte[] buf = null;
		String filename = null;
		DataInputStream in = null;

		try
		{
			if (path == null || "".equals(path))
				return buf;

			// A missing asset makes open throw, so null is returned.
			filename = path;
			in = new DataInputStream(assets.open(filename));
			byte[] b = new byte[256];
			int count;
			while ((count = in.read(b)) > 0)
			{
				os.write(b, 0, count);
			}
			buf = os.toByteArray();

		}
		catch (Exception ex)
		{
			buf = null;
		}
		finally
		{
			closeStreams(in, os);
		}
		return buf;
	}	
}
