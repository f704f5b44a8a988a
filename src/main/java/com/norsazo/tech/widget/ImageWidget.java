package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Task;
import com.norsazo.common.ThreadPool;
import com.norsazo.common.Trace;
import com.norsazo.tech.image.ninepatch.NinePatchChunk;
import com.norsazo.tech.resource.CacheHitEventArgs;
import com.norsazo.tech.resource.LoadFailedEventArgs;
import com.norsazo.tech.resource.LoadStartedEventArgs;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceErrorEventArgs;

import java.io.ByteArrayInputStream;

/**
 * Implementing EventListener lets resources and decode tasks deliver their events to onEvent.
 */
public final class ImageWidget extends Widget implements EventListener
{
    /**
     * 线程池
     */
    private static ThreadPool pool = new ThreadPool(2);

    /**
     * 图像
     */
    private Bitmap bitmap;
    
    /**
     * 焦点时图像
     */
    private Bitmap focusBitmap;
    
    /**
     * 动画
     */
    private GifDecoder animation;
    
    /**
     * 缩放图片
     */
    private NinePatchChunk ninePatch;
    
    /**
     * 焦点时绘制对象
     */
    private NinePatchChunk focusNinePatch;
    
    /**
     * 事件对象
     */
    private Event event = new Event(this);
    
    /**
     * 标题
     */
    private String label = "";
    
    /**
     * 自动调整大小
     */
    private boolean autoSize = true;

    /**
     * 平铺背景
     */
    private boolean tiled = false;
    
    /**
     * 缩放模式
     */
    private boolean scaleEnabled = false;

    /**
     * 拉伸图片宽度
     */
    private boolean fitWidth = false;
    
    /**
     * 拉伸图片高度
     */
    private boolean fitHeight = false;

    /**
     * 是否载入远程文件
     */
    private boolean loadRemote = true;
    
    /**
     * 加载中文字
     */
    private String loadingText = "";
    
    /**
     * 正在加载时的进度(-1表示不进行进度显示)
     */
    private int pendingProgress = -1;
    
    /**
     * 加载图片进度(-1表示不进行进度显示)
     */
    private int progress = -1;
    
    /**
     * 允许重设大小
     */
    private boolean resizable = true;
    
    /**
     * 图片地址
     */
    private String url = "";
    
    /**
     * 是否处于页面显示范围
     * @return 是-页面显示范围
     */
    private boolean isInView()
    {
        // Returns false when the widget has no page.
        boolean ret = false;
        Page page = getPage();
        if (page != null) 
        {
            // The page must be the current, visible screen, and the widget must start more than 30
            // px above the bottom edge; with a screen height of 800, screenY 769 counts as in view
            // and 770 does not.
            ret = (page == RenderView.getInstance().getCurrentScreen() && page.visible
                    && getScreenY() < RenderView.getInstance().getScreenHeight()
                    - 30);
        }
        return ret;
    }

    /**
     * 是否未载入图片
     */
    public boolean isEmpty()
    {
        // Only the bitmap is checked, so a widget showing just an animation or a nine-patch still
        // reports empty.
        return this.bitmap == null;
    }
    
    /**
     * 获取图片地址
     * @return 图片地址
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * 关闭宽带自适应
     */
    public void disableResize()
    {
        resizable = false;
    }

    /**
     * 异步操作
     */
    public Event getEvent() 
    {
        return event;
    }
    
    /**
     * 重新缩放图片大小
     */
    private void rescaleBitmap()
    {
        // Scaling applies only when enabled and the width differs from the widget's by at least 5
        // px. A 98 px bitmap in a 100 px widget is kept; a 90 px one is replaced by a copy at the
        // widget's full width and height.
        if (this.scaleEnabled)
        {
            if (this.bitmap != null) 
            {
                if (Math.abs(this.bitmap.getWidth() - this.width) >= 5)
                {
                    this.bitmap = Bitmap.createScaledBitmap(this.bitmap, getWidth(), getHeight(), true);
                    // The layout is redone upward only when exactly one of fitHeight and fitWidth
                    // is set (XOR).
                    if (this.fitHeight ^ this.fitWidth)
                    {
                        relayoutUpward(this);
                    }
                }
            } 
            else if ((this.animation != null) && (Math.abs(this.animation.getWidth() - this.width) >= 5))
            {
                // The frames are replaced on the object returned by clone(), which then becomes
                // the animation field.
                this.animation = animation.clone();
                int frames = this.animation.getFrameCount();
                for (int i = 0; i < frames; i++)
                {
                    Bitmap frameBitmap = Bitmap.createScaledBitmap(this.animation.getFrame(i), this.getWidth(), this.getHeight(), true);
                    this.animation.setFrame(i, frameBitmap);
                }
            }
        }
    }

    /**
     * 加载图片对象
     * @param resource 资源对象
     */
    public void loadImage(Resource resource)
    {
        // The url is stored first because setImageData's JPEG test and the "http:" checks in
        // setLoadingText and setProgress read it.
        this.url = resource.getPath();
        try 
        {
            if (loadRemote && this.url.startsWith("http://") && !resource.isLoaded()) 
            {
                //异步引用
                this.setLoadingText("载入中");
                // Both listeners are registered before loadAsync starts, so events raised during
                // the load reach onEvent.
                resource.getProgressEvent().addListener(this);
                resource.getLoadedEvent().addListener(this);
                resource.loadAsync();
            }
            else
            {
                Object content = resource.getContent();
                // Null content marks a missing image: the percent is hidden and the placeholder is
                // armed with "×".
                if (content == null) 
                {
                    Trace.writeLog("图片不存在：" + resource.getPath());
                    setProgress(-1);
                    setLoadingText("×");
                } 
                else 
                {
                    // Decoding comes before updateSize so the size follows the new image, and
                    // updateSize comes before rescaleBitmap so scaling targets the final widget
                    // size.
                    setImageData(content);
                    updateSize();
                    rescaleBitmap();
                    invalidate();
                }
            }
        }
        catch (Exception e) 
        {
            // Failures, including the IllegalArgumentException from setImageData, are only logged;
            // fields assigned before the throw stay as they are.
            Trace.logException("ImageImp.SetImageResource", e);
            Trace.writeLog("Url:" + resource.getPath());
        }
    }

    /**
     * 设置图像数据
     * @param content 图像数据
     */
    public void setImageData(Object content)
    {
        // 如果载入的是帧动画数据
        if (content instanceof GifDecoder) 
        {
            // A GIF clears the bitmap but leaves any nine-patch in place, and onDraw still prefers
            // the nine-patch.
            this.bitmap = null;
            this.animation = (GifDecoder) content;
            if (this.animation == null) 
            {
                // 无法转化为动画
                throw new IllegalArgumentException("资源格式非GIF图片格式");
            }
            // The frames are rescaled here at once; loadImage calls rescaleBitmap again after
            // updateSize.
            rescaleBitmap();
        } 
        else if (content instanceof NinePatchChunk) 
        {
            // A nine-patch clears both the bitmap and the animation.
            this.bitmap = null;
            this.animation = null;
            this.ninePatch = (NinePatchChunk) content;
            if (this.ninePatch == null) 
            {
                throw new IllegalArgumentException("资源格式非NinePatch图片格式");
            }
        } 
        else 
        {
            if (content instanceof Bitmap) // 如果加载的是图片
            {
                // 如果原来是九宫绘图对象则释放原来的九宫绘图对象
                this.ninePatch = null;
                this.animation = null;
                this.bitmap = (Bitmap) content;
            } 
            else 
            {
                if (content instanceof byte[]) 
                {
                    // The decoder is chosen from the url: one containing ".JPEG" or "jpeg" goes to
                    // JpegDecoder, anything else to BitmapFactory. For example, "x.jpeg" uses
                    // JpegDecoder and "x.jpg" uses BitmapFactory.
                    this.animation = null;
                    if ((this.url.indexOf(".JPEG") != -1)  || (this.url.indexOf("jpeg") != -1)) 
                    {
                        ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) content);
                        this.bitmap = new JpegDecoder().decode(bais);
                    } 
                    else 
                    {
                        byte[] imageData = (byte[]) content;
                        this.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    }
                    // Throwing here skips the reset of the loading text and progress below.
                    if (this.bitmap == null) 
                    {
                        // 无法转化为图片
                        throw new IllegalArgumentException("资源格式非图片格式");
                    }
                }
            }
        }
        // Content of any other type also reaches this point, so the image fields stay unchanged
        // but the placeholder is still cleared.
        setLoadingText("");
        setProgress(-1);
    }
    
    /**
     * 设置焦点图片
     * @param resource 焦点图片
     */
    public void setFocusResource(Resource resource)
    {
        try 
        {
            // The focus image is only read synchronously; it has no asynchronous path.
            Object content = resource.getContent();
            if (content == null)
            {
                setProgress(-1);
                setLoadingText("×");
            }
            else
            {
                if (content instanceof NinePatchChunk) 
                {
                    this.focusBitmap = null;
                    this.focusNinePatch = (NinePatchChunk) content;
                    if (this.focusNinePatch == null) 
                    {
                        throw new Exception("资源格式非NinePatch图片格式");
                    }
                } 
                else if (content instanceof Bitmap) // 如果加载的是图片
                {
                    // 如果原来是九宫绘图对象则释放原来的九宫绘图对象
                    this.focusNinePatch = null;
                    this.focusBitmap = (Bitmap) content;
                } 
                else if (content instanceof byte[]) 
                {
                    this.focusNinePatch = null;
                    // The JPEG test reads url, which loadImage set from the main resource, not
                    // from this resource's path.
                    if ((this.url.indexOf(".JPEG") != -1) || (this.url.indexOf("jpeg") != -1)) 
                    {
                        ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) content);
                        this.focusBitmap = new JpegDecoder().decode(bais);
                    } 
                    else 
                    {
                        byte[] imageData = (byte[]) content;
                        this.focusBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    }
                    if (this.focusBitmap == null) 
                    {
                        throw new Exception("资源格式非图片格式");
                    }
                }
                // The size is recalculated here, but updateSize looks only at the main bitmap and
                // animation, not at the focus image.
                setLoadingText("");
                setProgress(-1);
                updateSize();
                invalidate();
            }
        } 
        catch (Exception e) 
        {
            // Errors are logged and never rethrown.
            Trace.logException("ImageImp.SetFocusImageResource", e);
            Trace.writeLog("Url:" + resource.getPath());
        }
    }

    /**
     * 设置缩放
     * @param scale 缩放
     */
    public void setScaled(boolean scale)
    {
        // Scaling is refused while tiling is on: only a log line is written and no state changes.
        if (this.tiled) 
        {
            Trace.writeLog("\u037c\u01ac\ufffd\ufffd\ufffd\ufffd\u01bd\ufffd\ufffd\u05f4\u032c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa-\ufffd\ufffd");
        } 
        else 
        {
            // Only a real change triggers rescaleBitmap. Turning scaling off does not bring back a
            // bitmap that rescaleBitmap has already replaced.
            if (this.scaleEnabled != scale) 
            {
                this.scaleEnabled = scale;
                rescaleBitmap();
                invalidate();
            }
        }
    }

    /**
     * 更新大小
     */
    private void updateSize()
    {
        // The size is read before any branch changes it.
        int width = getWidth();
        int height = getHeight();
        
        // fitWidth keeps the width and derives the height from the bitmap's aspect ratio. For
        // example, width 200 with a 100x50 bitmap gives height 100. fitWidth wins when both flags
        // are set. Both fit branches need a bitmap; without one the size follows autoSize.
        if ((scaleEnabled) && (fitWidth) && (bitmap != null))
        {
            setHeight((int) ((float) width / bitmap.getWidth() * bitmap.getHeight()));
        }
        else if ((scaleEnabled) && (fitHeight) && (bitmap != null))
        {
            setWidth((int) ((float) height / bitmap.getHeight() * bitmap.getWidth()));
        }
        else if (autoSize)
        {
            // Under autoSize, a widget holding only a nine-patch also collapses to 0x0, because
            // only the bitmap and the animation are checked.
            if (bitmap == null && animation == null) 
            {
                super.setWidth(0);
                super.setHeight(0);
            }
            else if (bitmap != null) 
            {
                super.setWidth(bitmap.getWidth());
                super.setHeight(bitmap.getHeight());
            }
            else if (animation != null) 
            {
                super.setWidth(animation.getWidth());
                super.setHeight(animation.getHeight());
            }
        }
        
        // Subtraction binds tighter than >>, so this computes (parent size - own size) / 2. A
        // parent 300 tall with a 100 tall widget gives top 100; a widget 150 tall in a parent 100
        // tall gives -25.
        if (this.parent != null) 
        {
            
            if (this.centerVertical) 
            {
                // 垂直居中
                setTop(this.parent.getHeight() - this.getHeight() >> 1);
            }
            if (this.centerHorizontal) 
            {
                // 水平居中
                setLeft(this.parent.getWidth() - this.getWidth() >> 1);
            }
        }
    }

    /**
     * 设置平铺
     * 
     * @param tiled 平铺
     */
    public void setTiled(boolean tiled)
    {
        // Tiling is refused while scaling is on, mirroring setScaled; only a log line is written.
        if (this.scaleEnabled) 
        {
            Trace.writeLog("\u037c\u01ac\ufffd\ufffd\ufffd\ufffd-\ufffd\ufffd\u05f4\u032c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\u01bd\ufffd\ufffd");
        }
        else 
        {
            this.tiled = tiled;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // A nine-patch takes priority over the bitmap and the animation, and is stretched to the
        // widget's full size.
        if (this.ninePatch != null) 
        {
            //选择要绘制的图像对象
            NinePatchChunk imgShow = ninePatch;
            if (this.focused && this.focusNinePatch != null)
            {
                imgShow = focusNinePatch;
            }
            imgShow.draw(canvas, 
                    0, 
                    0, 
                    this.width, 
                    this.height,
                    this);
        } 
        else 
        {
            //选择要绘制的图像对象
            Bitmap imgShow = bitmap;
            if (this.focused && this.focusBitmap != null)
            {
                imgShow = focusBitmap;
            }
    
            // paint is shared, so the color, style and antialias changes below persist.
            // Antialias is set back to true after each rectangle.
            Paint paint = this.paint;
           
            //防止贴图走样
            paint.setAntiAlias(true);
            
            //图片未加载，绘制灰色边框和文字
            if (imgShow == null && loadingText != null && !loadingText.equals("")) 
            {
                // The placeholder draws a fixed phrase instead of loadingText, and switches to the
                // shorter phrase when the first one is wider than the widget.
                String str = "图片下载中";
                int width = getTextWidth(str);
                if (width > getWidth())
                {
                    str = "下载中";
                    width = getTextWidth(str);
                }
                
                // With height 100 and font height 20, y is 40. Because fontMetrics.top is
                // negative, subtracting it moves the baseline down so the text's top sits at y.
                int x = (this.width - width) / 2;
                int y = (this.height - RenderView.getInstance().getFontHeight()) / 2;
                paint.setColor(0xFF999999);
                canvas.drawText(str, x, y - paint.getFontMetrics().top, paint);
                
                //绘制百分比
                if (progress >= 0)
                {
                    // The percent goes one font line plus 2 px below the phrase and is hidden
                    // while progress is -1.
                    str = progress + "%";
                    width = getTextWidth(str);
                    canvas.drawText(str, 
                            (this.width - width) / 2, 
                            y + RenderView.getInstance().getFontHeight() + 2 - paint.getFontMetrics().top, 
                            paint);
                }

                paint.setColor(0xFF999999);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(false);
                // The rectangle ends at width-1 and height-1 so the 1 px stroke stays inside the
                // widget.
                canvas.drawRect(new Rect(0, 0, this.width - 1, this.height - 1), paint);
                paint.setAntiAlias(true);
            }

            // The animation is drawn only when neither the bitmap nor the focus bitmap is present.
            if (imgShow != null || this.animation != null) 
            {
                if (!this.tiled) 
                {
                    if (imgShow != null) 
                    {
                        canvas.drawBitmap(imgShow, 0, 0, paint);
                    } 
                    else 
                    {
                        this.animation.draw(canvas, paint);
                    }
                } 
                else 
                {
                    int w, h;
                    
                    if (imgShow != null) 
                    {
                        w = imgShow.getWidth();
                        h = imgShow.getHeight();
                    } 
                    else 
                    {
                        w = this.animation.getWidth();
                        h = this.animation.getHeight();
                    }
                    // A zero tile size would never advance the loops below, so drawing stops here.
                    if ((w == 0) || (h == 0)) {
                        return;
                    }
                    final int width = this.width;
                    final int height = this.height;
                    
                    // Tiles start at 0 and step by the tile size. A 250 px wide widget with 100 px
                    // tiles gets columns at 0, 100 and 200, and the last column reaches past the
                    // edge.
                    for (int ww = 0; ww < width; ww += w) 
                    {
                        // Columns that end at or before the left edge are skipped.
                        if (ww + w > 0)
                        {
                            for (int hh = 0; hh < height; hh += h) 
                            {
                                if (hh + h > 0) 
                                {
                                    if (imgShow != null) 
                                    {
                                        canvas.drawBitmap(imgShow, ww, hh, paint);
                                    } 
                                    else 
                                    {
                                        this.animation.draw(canvas, paint);
                                    }
                                }
                            }
                        }
                    }
                }
    
                // The border is drawn only on the animation path, since imgShow is null there.
                if (imgShow == null && hasBorder())
                {
                    paint.setColor(resolvedBorderColor);
                    paint.setAntiAlias(false);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(new Rect(0, 0, this.width - 1, this.height - 1), paint);
                    paint.setAntiAlias(true);
                }
                
                // A multi-frame animation invalidates again on every draw, so the widget keeps
                // being repainted.
                if ((this.animation != null) && (this.animation.getFrameCount() > 1))
                {
                    invalidate();
                }
            }
        }
    }

    /**
     * 在指定的范围内居中绘制图片
     * @param g 画布
     * @param x 要绘制的X坐标
     * @param y 要绘制的Y坐标
     * @param width 要绘制的宽度
     * @param height 要绘制的高度
     * @param componet 组件
     */
    public void drawInRect(
            Canvas g, 
            int x, int y, 
            int width, int height,
            Widget componet)
    {
        // Draws into a rectangle chosen by the caller, centring a bitmap inside it or stretching a
        // nine-patch to fill it.
        if (this.ninePatch != null) 
        {
            //选择要绘制的图像对象
            NinePatchChunk imgShow = ninePatch;
            if (this.focused && this.focusNinePatch != null)
            {
                imgShow = focusNinePatch;
            }
            imgShow.draw(g, 
                    x, y, 
                    width, height,
                    componet);
        } 
        else 
        {
            // Every branch after this save ends in a restore, keeping the canvas save and restore
            // calls balanced.
            g.save();
            
            //选择要绘制的图像对象
            Bitmap imgShow = bitmap;
            if (imgShow == null) 
            {
                g.restore();
            }
            else
            {
                if (this.focused && this.focusBitmap != null)
                {
                    imgShow = focusBitmap;
                }
                
                // The base widget painting runs before the bitmap is drawn on top of it.
                super.onDraw(g);
                
                // 计算居中的位置
                int x0 = x + ((width - imgShow.getWidth()) / 2);
                int y0 = y + ((height - imgShow.getHeight()) / 2);
    
                // The clip limits the bitmap to the rectangle and is undone by the restore below.
                g.clipRect(x, y, x + width, y + height);
                
                Paint paint = new Paint();
                if (imgShow != null) 
                {
                    g.drawBitmap(imgShow, x0, y0, paint);
                }
    
                g.restore();
            }
        }
    }

    /**
     * 设置过载方法onEvent,处理获取的事件
     */
    @Override
    public void onEvent(Object sender, EventArgs p)
    {
        if (p instanceof ResourceErrorEventArgs) 
        {
            ResourceErrorEventArgs rep = (ResourceErrorEventArgs)p;
            // A positive percent is shown both as progress and as text.
            if (rep.percent > 0) 
            {
                String str = rep.percent + "%";
                // Progress 42 is stored and the text "42%" is set; onDraw shows the stored
                // percent, not the text.
                setProgress(rep.percent);
                setLoadingText(str);
            }
        }
        else if (p instanceof Task.EndEventArgs) 
        {
            // Every Task end event is assumed to come from an ImageDecodeTask.
            ImageDecodeTask task = (ImageDecodeTask) sender;
            if (task.getDecodedBitmap() != null) 
            {
                // This path only resizes; unlike the cache-hit path it does not call
                // rescaleBitmap.
                bitmap = task.getDecodedBitmap();
                updateSize();
            } 
            else 
            {
                Trace.writeLog("Create Image Fail");
            }
        }
        else if (p instanceof CacheHitEventArgs)
        {
            // A cache hit is sent by the Resource itself; when it is not loaded, it is handled
            // like missing content.
            Resource resource = (Resource)sender;
            try
            {
                if (!resource.isLoaded())
                {
                    Trace.writeLog("图片不存在：" + resource.getPath());
                    setProgress(-1);
                    setLoadingText("×");
                }
                else
                {
                    // Same sequence as loadImage's synchronous branch, plus a full-view redraw
                    // when the widget is visible.
                    setImageData(resource.getContent());
                    updateSize();
                    rescaleBitmap();
                    // 图片已经显示出来则重新绘制以使动画开始
                    if (isInView())
                    {
                        RenderView.getInstance().requestRedraw();
                    }
                    invalidate();
                    
                }
            }
            catch (Exception e)
            {
                Trace.logException("ImageImp.SetImageResource", e);
                Trace.writeLog("Url:" + resource.getPath());
            }
        }
        else if (p instanceof LoadStartedEventArgs) 
        {
            // Load start and load failure are handled the same way.
            setProgress(-1);
            setLoadingText("×");
        }
        else if (p instanceof LoadFailedEventArgs) 
        {
            setProgress(-1);
            setLoadingText("×");
        }
    }

    /**
     * 启用适宽
     */
    public void enableFitWidth()
    {
        // Takes effect only while scaling is on, and only at the next updateSize; nothing is
        // redrawn here.
        this.fitWidth = true;
    }

    /**
     * 启用适高
     */
    public void enableFitHeight()
    {
        this.fitHeight = true;
    }

    /**
     * 清除图片
     */
    public void clearBitmap()
    {
        // Only the bitmap is cleared; an animation or nine-patch remains, and with autoSize an
        // animation still sets the size.
        this.bitmap = null;
        updateSize();
        invalidate();
    }

    /**
     * 是否自动调整大小
     * 
     * @param size 自动调整
     */
    public void setAutoSize(boolean size)
    {
        // The size is recalculated only when a bitmap is present; with animation-only content the
        // new flag waits for a later updateSize.
        if (this.autoSize != size) 
        {
            this.autoSize = size;
            if (bitmap != null) 
            {
                updateSize();
                invalidate();
            }
        }
    }

    public boolean isAutoSize()
    {
        return autoSize;
    }

    /**
     * 设置宽度
     * @param width 宽度
     */
    @Override
    public void setWidth(int width)
    {
        // Both size overrides add invalidate, so the fit branches of updateSize also trigger a
        // repaint.
        super.setWidth(width);
        invalidate();
    }

    /**
     * 设置高度
     * 
     * @param height 高度
     */
    @Override
    public void setHeight(int height)
    {
        super.setHeight(height);
        invalidate();
    }

    /**
     * 设置加载文本
     * @param text 文本
     */
    public void setLoadingText(String text)
    {
        // Besides storing the text, this resets pendingProgress. A full-view redraw is requested
        // only for "http:" urls that are in view; in every case the widget itself is invalidated.
        this.loadingText = text;
        pendingProgress = -1;
        
        if (this.url.startsWith("http:") && this.isInView())
        {
            RenderView.getInstance().requestRedraw();
        }
        this.invalidate();
    }

    /**
     * 设置加载进度
     * @param value 加载进度
     */
    public void setProgress(int value)
    {
        // Values above 100 are dropped without effect; -1 hides the percent. For example, 150 is
        // ignored and 100 is stored.
        if (value <= 100)
        {
            progress = value;
            
            if (this.url.startsWith("http:") && this.isInView())
            {
                RenderView.getInstance().requestRedraw();
            }
            this.invalidate();
        }
    }

    /**
     * 设置是否载入远程图片
     * @param value 是-载入远程图片
     */
    public void setLoadRemote(boolean value)
    {
        loadRemote = value;
    }
    
    /**
     * 是否为图形文件
     * @param fileName 文件名
     * @return 是-图形文件
     */
    static boolean isImageFile(String fileName)
    {
        // The suffix check ignores case: "A.PNG" passes, while "b.jpeg" fails because ".jpeg" is
        // not in the list.
        fileName = fileName.toLowerCase();
        return (fileName.endsWith(".png") ||
                fileName.endsWith(".jpg") || 
                fileName.endsWith(".gif") || 
                fileName.endsWith(".bmp"));
    }
}
