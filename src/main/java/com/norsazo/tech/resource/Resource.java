/*
 * Loads one named piece of data lazily. The name can be a URL, a local path or a prefixed name.
 * loadData tries a local file first and falls back to an HTTP download. decode turns the bytes
 * into a bitmap, a GIF decoder, a JPEG decoder result, a nine-patch chunk or the raw bytes.
 * Background loads run through LoadTask on shared static pools. Downloaded images are written into
 * cacheDir through SaveLocalTask, so later loads find them locally. The resource listens to its
 * own tasks and requester and forwards their signals through its events.
 */
package com.norsazo.tech.resource;

import android.graphics.BitmapFactory;

import com.norsazo.common.DateTime;
import com.norsazo.common.Environment;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.GlobalParams;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Task;
import com.norsazo.common.ThreadPool;
import com.norsazo.common.Trace;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.http.HttpRequester;
import com.norsazo.tech.http.RequestEventArgs;
import com.norsazo.tech.image.ninepatch.NinePatchChunk;
import com.norsazo.tech.widget.GifDecoder;
import com.norsazo.tech.widget.JpegDecoder;
import com.dorrefen.app.Application;
import com.dorrefen.app.CoreController;

import java.io.ByteArrayInputStream;

public final class Resource implements EventListener
{
	/**
	 * Shared by every resource: two threads for image loads, one thread for other loads and one
	 * thread for saves.
	 */
	public static ThreadPool networkPool = new ThreadPool(2);
	private static ThreadPool localPool = new ThreadPool(1);
	private static ThreadPool savePool = new ThreadPool(1);
	
	private String path;
	private boolean loaded = false;
	private boolean loading = false;
	private boolean stale = false;
	
	private Object content;
	private byte[] data;
	private String contentType = "";
	private boolean autoLoad = true;
	private boolean loadBlocked = false;
	private boolean notifyEnabled = true;
	private boolean keepData = true;
	private boolean usePool = true;
	private boolean localFirst = true;
	private boolean reloadRequested = false;
	
	private DateTime timestamp = null;
	private ThreadPool pool = new ThreadPool(3);
	private String requestParams = "";
	
	private Event loadedEvent;
	private Event progressEvent;
	private Event startEvent;
	private Event pauseEvent;
	private Event resumeEvent;
	private Event stopEvent;
	
	HttpRequester networkLoader;
	private boolean saveDisabled;
	
	static String cacheDir;
	
	static
	{
		// Set once when the class loads, from the application's files directory with a trailing
		// slash; the context must be the app's Application.
		cacheDir = ((Application)Environment.getContext()).getFilesDir().getPath() + "/";
	}
		
	public Resource(String path)
	{
		// Only these two events exist until resetEvents runs, so the start, pause, resume and stop
		// getters return null before then.
		loadedEvent = new Event(this);
		progressEvent = new Event(this);
		this.path = path;
		timestamp = DateTime.now(); 
	}
			
	public void saveToFile(String filename)
	{
		// Does nothing without bytes; write failures are logged, not thrown.
		if(data!=null)
		{
			FileStore localFile = new FileStore();
			try 
			{
				localFile.setPath(filename);
				localFile.writeBytes(data);
				CoreController.getInstance().onFileSaved(filename, data.length);
			}
			catch(Exception ex)
			{
				Trace.writeLog("saveLocal fail:"+ex.toString());
			}
		}
	}
	
	public void setData(byte[] data)
	{
		this.data = data;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setRequestParams(String params)
	{
		requestParams = params;
	}
	
	public byte[] getData()
	{
		// Records this as the last access, then loads synchronously if needed; the result may be
		// null.
		this.timestamp = DateTime.now();
			
		loadData();
		
		return data;
	}
	
	private void loadData()
	{
		// Held bytes short-circuit any reload, so requestReload only matters after release clears
		// the data.
		if (data != null)
		{
			return;
		}

		if(loadBlocked)
		{
			return;
		}
		
		try
		{
			FileStore localFile = null;
			String filename = path;

			try
			{
				// Each prefix maps to a local file. Page~ and Image~ become relative folders,
				// Photo~ keeps its full name under photoDir, image URLs use their cache name under
				// cacheDir, and absolute, cacheFile_ and file: names are read directly.
				if (localFirst == true)
				{
					localFile = new FileStore();
					if(filename.startsWith("Page~"))
					{
						String path = filename.substring(5);
						localFile.setPath("Page/" + path);
					}
					else if(filename.startsWith("Image~"))
					{
						// Example: Image~/icons/a.png becomes Image/icons/a.png.
						String path = filename.substring(6);
						
						if(path.startsWith("/"))
						{
							path = path.substring(1);
						}
						
						localFile.setPath("Image/" + path);
					}
					else if(filename.startsWith("Photo~"))
					{
						String path = GlobalParams.photoDir+filename;
						localFile.setPath(path);
					}
					else if(filename.startsWith("http://") && isImage())
					{
						String name = toCacheName(filename);
						localFile.setPath(cacheDir + name);
					}
					else if(filename.startsWith("/"))
					{
						localFile.setPath(filename);
					}
					else if(filename.startsWith("cacheFile_"))
					{
						localFile.setPath(cacheDir + filename);
					}
					else if(filename.startsWith("file:"))
					{
						localFile.setPath(filename.substring(5));
					}
					
					this.data = localFile.readBytes();
				}

				// An empty local read turns localFirst off for this resource, so later calls skip
				// the local step. The throw jumps to the network fallback.
				if (this.data == null)
				{
					this.localFirst = false;
					throw new Exception("本地数据为空");
				}
				
				// On a local hit, the timestamp becomes the file's modification time.
				timestamp = new DateTime(localFile.lastModified());
				this.loaded = true;
				this.loading = false;
			}
			catch (Exception ex)
			{
				try
				{
					if (filename.startsWith("http://"))					
					{
						networkLoader = new HttpRequester();
						// The resource listens to the requester's start and progress events, so
						// onEvent can forward them.
						networkLoader.getStartEvent().addListener(this);
						networkLoader.getProgressEvent().addListener(this);
						data = networkLoader.downloadBytes(filename, requestParams.trim(), reloadRequested);		

						if(data!=null && isImage())
						{
							// The image is saved on the save pool under the same cache name the
							// local branch reads, so the next load hits the file.
							scheduleSave(this, cacheDir + toCacheName(filename));
						}
					}				
				}
				catch (Exception ex2)
				{
					Trace.writeLog("checkAndLoadData exception:"+ex2.toString());
				}	
			}
		}
		finally
		{
			// Runs on every path: loading is cleared, and loaded is set once bytes exist.
			this.loading = false;
			if (this.data != null)
				this.loaded = true;
		}
	}
	
	public static String toCacheName(String url)
	{
		String result = url;
		int paraIndex = url.toLowerCase().indexOf("cache=true");
		// 15 is the length of "cache=true&amp;" and 10 is the length of "cache=true".
		if(url.toLowerCase().indexOf("cache=true&amp;")!=-1)
		{
			result = url.substring(0, paraIndex) + url.substring(paraIndex+15);
		}				
		else if(paraIndex!=-1)
		{
			result = url.substring(0, paraIndex) + url.substring(paraIndex+10);
		}
		
		int index = result.indexOf("/", 7);
		if(index>=0)
		{
			result = result.substring(index+1).replaceAll("/", "^");
		}
		
		return result;
	}
	
	public static void clearPool()
	{
		// Cancels only queued non-image loads; image loads and saves are left alone.
		localPool.cancelAll();
	}
	
	public void requestReload()
	{
		reloadRequested = true;
	}
	
	public void setTimestamp(DateTime timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void scheduleSave(Resource target, String filename)
	{
		// The path is not null, so the task calls saveToFile on target with it.
		SaveLocalTask task = new SaveLocalTask(this, target, target, filename);
		savePool.submit(task);
	}
	
	public void setContent(Object content)
	{
		this.content = content;
		loading = false;
	}
	
	/**
	 * Replaces all six events, which drops their listeners, and clears the content so the next
	 * getContent decodes again; the bytes are kept.
	 */
	public void resetEvents()
	{
		content = null;
		startEvent = new Event(this);
		loadedEvent = new Event(this);
		pauseEvent = new Event(this);
		resumeEvent = new Event(this);
		stopEvent = new Event(this);
		progressEvent = new Event(this);
	}
	
	public void disableAutoLoad()
	{
		autoLoad = false;
	}
	
	public void disableNotify()
	{
		notifyEnabled = false;
	}
	
	/**
	 * Loads synchronously, then writes under cacheDir with a flattened name. A URL keeps its last
	 * segment; /a/b.png becomes _a_b.png. Write errors are not caught here.
	 */
	public void saveLocal()
	{
		loadData();
		if (this.data == null)
		{
			Trace.writeLog("Data is null,Can not savelocal："+this.path);
		}
		else
		{
			String filename = this.path;
			if (filename.startsWith("http://"))
			{
				int index = filename.lastIndexOf('/');
				if (index != -1)
					filename = filename.substring(index+1);
			}
			else if(filename.startsWith("/"))
			{
				filename = StringProcessor.replace(filename, "/", "_");
			}

			FileStore localFile = new FileStore();
			localFile.setPath(cacheDir + filename);
			localFile.writeBytes(data);
			CoreController.getInstance().onFileSaved(filename, data.length);
		}
	}
	
	public DateTime getTimestamp()
	{
		return this.timestamp;
	}
	
	public DateTime getModifiedTime()
	{
		return this.timestamp;
	}
	
	/**
	 * -1 means no bytes could be loaded, which keeps it distinct from an empty array.
	 */
	public int getDataLength()
	{
		loadData();
		if (data == null)
			return -1;
		else
			return data.length;
	}
	
	public boolean isStale()
	{
		return this.stale;
	}
	
	public boolean isLoaded()
	{
		return this.loaded;
	}
	
	public void loadAsync()
	{
		// The flag stops a second call from queueing a duplicate task until loadData, setContent
		// or clearLoading resets it.
		if (loading == false)
		{
			loading = true;
			// The resource is both the task's subject and its listener, so the task's end arrives
			// in onEvent.
			LoadTask task = new LoadTask(this, this, this);
			// Images use the two-thread pool; everything else uses the single-thread pool.
			if(this.isImage())
				networkPool.submit(task);
			else
				localPool.submit(task);
		}
	}
	
	/**
	 * Writes where loadData reads: a Photo~ name under photoDir, a URL under cacheDir.
	 */
	public void saveIfCacheable()
	{
		// With saveDisabled set, the data is still loaded but not written.
		if((this.path.startsWith("Photo~")
			|| this.path.startsWith("http:")))
		{
			loadData();
			if(data==null)
				return;
			
			FileStore localFile = new FileStore();
			localFile.setPath(path.startsWith("Photo~") ? GlobalParams.photoDir + path : cacheDir + toCacheName(path));
			
			if(!saveDisabled)
				localFile.writeBytes(data);
		}
		
		// Runs on every path, even when nothing was loaded or the name matched neither prefix.
		notifyEnabled= true;
	}
	
	/**
	 * Drops the bytes, the content, and the loaded and progress listeners, then detaches from any
	 * requester; the other events keep their listeners.
	 */
	public void release()
	{
		data = null;
		content = null;
		this.loaded = false;
		loadedEvent = new Event(this);
		progressEvent = new Event(this);
		
		try
		{				
			if(networkLoader != null)
			{
				if(networkLoader.getProgressEvent() != null)
				{
					networkLoader.getProgressEvent().resetListeners();
				}
				if(networkLoader.getStartEvent() != null)
				{
					networkLoader.getStartEvent().resetListeners();
				}
				
				networkLoader = null;
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public Object getContent()
	{
		// Records this as the last access and decodes synchronously if there is no content yet;
		// the result may be null if loading or decoding fails.
		this.timestamp = DateTime.now();
		decode();
		return content;
	}
	
	public boolean isImage()
	{
		// The content type is checked first, then the path extension, both case-insensitively;
		// contentType starts empty. Example: photo.JPG counts as an image.
		String path = this.path.toLowerCase();
		if(contentType!=null)
		{
			String type = contentType.toLowerCase();
			
			if(type.indexOf("image/png")!=-1 
			|| type.indexOf("image/gif")!=-1 
			|| type.indexOf("image/jpeg")!=-1
			|| type.indexOf("image/bmp")!=-1)
			{
				return true;
			}
		}
		
		if(path.endsWith(".png"))
		{
			return true;
		}
		else if(path.endsWith(".jpg")
		|| path.endsWith(".gif")
		|| path.endsWith(".bmp")
		|| path.endsWith(".jpeg"))
		{
			return true;
		}
		
		return false;
	}
	
	final void decode()
	{
		// Does nothing once content exists, so a resource decodes once until release or
		// resetEvents clears the content.
		if (content == null)
		{
			loadData();
			
			if (data != null)
			{
				loaded = true;

				byte[] bytes = data;
				this.data = bytes;
				if (this.data == null)
				{
					this.loaded = false;
					this.loading = false;
					return;
				}

				// Checked before the general image case, because these names also end in .png.
				final boolean isNinePatch = path.toLowerCase().endsWith("__9.png"); //是否是九宫格图片
				
				if (isNinePatch)
				{
					// content is NinePatch Resource.
					try
					{
						NinePatchChunk chunk = NinePatchChunk.fromData(data);					
						chunk.setName(path);
						content = chunk;				
					}
					catch (Exception ex)
					{
						Trace.writeLog("Resrouce SetNinePatchByData Exception: " + ex.getLocalizedMessage());
					}
				}
				else if (isImage())
				{
					// set resource content by binary data. 
					try
					{
						ByteArrayInputStream inStream;
						ResourceManager.getInstance();
						
						// The match is case-sensitive on .JPEG or jpeg, so a name ending .jpg goes
						// to BitmapFactory instead.
						if (path.indexOf(".JPEG") != -1 || path.indexOf("jpeg") != -1)
						{						
							inStream = new ByteArrayInputStream(data);
							
							JpegDecoder jpegDecoder = new JpegDecoder();
							content = jpegDecoder.decode(inStream);							
						}
						else
						{
							if (path.toLowerCase().indexOf(".gif") != -1)
							{
								GifDecoder decoder = new GifDecoder();
								decoder.load(data);

								// The content is the decoder itself, so callers receive a
								// GifDecoder rather than a single image.
								content = decoder;
							}
							else
							{
								// BitmapFactory returns null for undecodable bytes, which leaves
								// the content null.
								content = BitmapFactory.decodeByteArray(data, 0, data.length);
							}	
						}						
					}
					catch (Exception ex)
					{
						Trace.writeLog("Resrouce SetNinePatchByData Exception: " + ex.getLocalizedMessage());
					}
				}
				else
				{
					// Non-image data is kept as the byte array itself.
					this.setContent(data);
				}
			}
		}
	}
		
	public Event getProgressEvent()
	{
		return progressEvent;
	}
	
	public Event getLoadedEvent()
	{
		return loadedEvent;
	}

	public Event getStartEvent() 
	{
		// This and the pause, resume and stop getters return null until resetEvents has run.
		return startEvent;
	}

	public Event getPauseEvent() 
	{
		return pauseEvent;
	}

	public Event getResumeEvent() 
	{
		return resumeEvent;
	}

	public Event getStopEvent() 
	{
		return stopEvent;
	}

	public void clearLoading()
	{
		this.loading = false;
	}
	
	@Override
	public void onEvent(Object sender, EventArgs e)
	{
		if(e instanceof Task.EndEventArgs)
		{
			// A task that ends with bytes raises CacheHitEventArgs on loadedEvent; a task that
			// ends without bytes raises nothing.
			if(data!=null)	
			{
				loadedEvent.raise(new CacheHitEventArgs());
			}
		}
		else if(e instanceof RequestEventArgs)
		{
			// Every requester event, including ordinary progress, is forwarded on progressEvent as
			// ResourceErrorEventArgs.
			RequestEventArgs requestArgs = (RequestEventArgs)e;
			// Kind 3 uses the overload that stores code as errorCode; other kinds store status as
			// percent.
			if(requestArgs.kind==3)
			{
				progressEvent.raise(new ResourceErrorEventArgs(requestArgs.code, requestArgs.url, requestArgs.kind));
			}
			else
			{
				progressEvent.raise(new ResourceErrorEventArgs(requestArgs.url, requestArgs.kind, requestArgs.status));
			}
		}
	}

}
