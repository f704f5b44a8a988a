/*
 * Decodes a whole GIF byte array up front into one full-canvas ARGB_4444 bitmap per frame, then
 * plays the frames back by wall-clock time. load resets the per-image state, readHeader reads the
 * logical screen and the global palette, and readFrames walks the block stream. For each image,
 * readFrames LZW-decodes it into indexedPixels and composites it over a base chosen by the
 * previous frame's disposal method. Readers flag failures by setting status to 1; the loops stop
 * as soon as status is nonzero, and load returns it. After load, draw steps through frames by
 * their delays, and clone makes a playback copy that shares the same bitmaps.
 */
package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class GifDecoder 
{
    /**
     * 0 while decoding succeeds and 1 after any failure; hasError, readFrames and load all test
     * it.
     */
    private int status;
    private InputStream input;
    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    private int backgroundIndex;
    private int backgroundColor;
    private int pixelAspect;
    private boolean hasLocalColorTable;
    private int localColorTableSize;
    private boolean interlaced;
    /**
     * Holds the current data sub-block; 256 bytes covers the largest length a single length byte
     * can announce, which is 255.
     */
    private byte[] block;
    private int blockSize;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int disposalMethod;
    /**
     * Disposal method of the frame just stored, applied when the next frame is composited;
     * disposalMethod holds the pending value from the latest graphic control extension.
     */
    private int lastDisposal;
    private boolean transparencyFlag;
    private int frameDelay;
    private int transparentIndex;
    private int frameCount;
    /**
     * Full-canvas bitmaps in slots 0 to frameCount-1; the array doubles in step with frameDelays
     * when full.
     */
    private Bitmap[] frames;
    private int loopCount;
    /**
     * Palette indices of the current frame, row-major with frameWidth per row; reused across
     * frames and reallocated only when a larger frame arrives.
     */
    private byte[] indexedPixels;
    /**
     * Holds a decoded LZW string in reverse order, so popping yields pixels first to last; sized
     * one past the 4096-entry dictionary.
     */
    private byte[] pixelStack;

    private Bitmap frameBitmap;
    private Bitmap previousFrame;
    /**
     * Background color captured after each frame; it fills the disposed rectangle for disposal
     * method 2 when transparency is off.
     */
    private int bgPixel;
    /**
     * x, y, width and height of the last stored frame, cleared when that frame's disposal method
     * is 2.
     */
    private int[] dirtyRect;
    /**
     * LZW dictionary: a code's string is its prefix code's string followed by its suffix byte;
     * 4096 entries match the 12-bit code limit.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private int[] frameDelays;
    /**
     * Time from System.currentTimeMillis at or after which draw moves on; it starts at 0, so the
     * first draw call advances at once.
     */
    private long nextFrameTime;
    private int currentFrame;

    /**
     * Preallocates the block buffer and 128 frame and delay slots; load resets the per-image
     * state, so one instance can decode again.
     */
    public GifDecoder() 
    {
        this.block = new byte[256];
        this.loopCount = 1;
        this.blockSize = 0;
        this.disposalMethod = 0;
        this.lastDisposal = 0;
        this.transparencyFlag = false;
        this.frameDelay = 0;
        this.frames = new Bitmap[128];
        this.frameDelays = new int[128];
    }
    /**
     * Reads ncolors RGB triples and packs each into an opaque ARGB int, e.g. bytes 0x12 0x34 0x56
     * give 0xFF123456. The table is 256 long, so any byte-sized index stays in bounds; slots past
     * ncolors stay 0, which compositing treats as transparent. A short read or an IOException
     * leaves n below nBytes, sets status and returns null.
     */
    private int[] readColorTable(final int ncolors) {
        final int nBytes = 3 * ncolors;
        int n = 0;
        final byte[] c = new byte[nBytes];
        try {
            n = this.input.read(c);
        } catch (IOException e) {
        	Trace.logException("KGif.readColorTable", e);
        }
        if (n < nBytes) {
            this.status = 1;
            return null;
        }
        final int[] tab = new int[256];
        int i = 0;
        int j = 0;
        while (i < ncolors) {
            final int r = c[j++] & 0xFF;
            final int g = c[j++] & 0xFF;
            final int b = c[j++] & 0xFF;
            tab[i++] = (0xFF000000 | r << 16 | g << 8 | b);
        }
        return tab;
    }
    private boolean hasError() {
        return this.status != 0;
    }
    /**
     * Returns the next byte as 0 to 255, or -1 at end of input without setting status; readFrames
     * rejects -1 through its switch default. An IOException sets status and yields 0.
     */
    private int readByte() {
    	int data = 0;
        try {
        	data = this.input.read();
        } catch (IOException e) {
        	Trace.logException("KGif.read", e);
            this.status = 1;
        }
        return data;
    }
    /**
     * Reads a length byte, then that many bytes into block, looping because read may return fewer
     * than asked. A length of 0 or -1 reads nothing and returns 0; a short read sets status.
     * blockSize keeps the announced length, which skipBlocks and readLoopExtension test to find
     * the terminator.
     */
    private int readBlock() {
        this.blockSize = this.readByte();
        int n = 0;
        if (this.blockSize > 0) {
            try {
                while (n < this.blockSize) {
                    final int count = this.input.read(this.block, n, this.blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
            	Trace.logException("KGif.readBlock", e);
            }
            if (n < this.blockSize) {
                this.status = 1;
            }
        }
        return n;
    }
    /**
     * Dispatches on each block introducer until the trailer or an error. Extensions only set state
     * (disposal, transparency, delay, loop count) that the next image descriptor consumes, so a
     * graphic control extension must come before the image it describes. Each image descriptor
     * decodes, composites and appends one frame.
     */
    private void readFrames() {
        boolean done = false;
        while (!done && !this.hasError()) {
            final int code = this.readByte();
            switch (code) {
                // Image descriptor: this frame's position and size within the logical screen, each
                // a little-endian 16-bit value; the product check keeps npix within int range.
                case 44: {
                    this.frameX = this.readShort();
                    this.frameY = this.readShort();
                    this.frameWidth = this.readShort();
                    this.frameHeight = this.readShort();
                    if (this.frameX < 0 || this.frameY < 0 || this.frameWidth < 0 || this.frameHeight < 0
                            || (long)this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
                        this.status = 1;
                    }
                    final int packed = this.readByte();
                    this.hasLocalColorTable = ((packed & 0x80) != 0x0);
                    this.interlaced = ((packed & 0x40) != 0x0);
                    // A size field n gives 2^(n+1) entries, so 0 gives 2 and 7 gives 256.
                    this.localColorTableSize = 2 << (packed & 0x7);
                    if (this.hasLocalColorTable) {
                        this.activeColorTable = (this.localColorTable = this.readColorTable(this.localColorTableSize));
                    }
                    else {
                        this.activeColorTable = this.globalColorTable;
                        // Without a local table, a background index equal to the transparent index
                        // makes later background fills transparent.
                        if (this.backgroundIndex == this.transparentIndex) {
                            this.backgroundColor = 0;
                        }
                    }
                    if (this.activeColorTable == null) {
                        this.status = 1;
                    }
                    if (this.hasError()) {
                        break;
                    }
                    // The transparent entry is zeroed for this frame only, so compositing skips
                    // it; save keeps the old value, which is put back once the frame is stored,
                    // because the global table serves later frames.
                    final boolean hasTransparentIndex = this.transparencyFlag && this.transparentIndex >= 0 && this.transparentIndex < this.activeColorTable.length;
                    int save = 0;
                    if (hasTransparentIndex) {
                        save = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                    }
                    final int npix = this.frameWidth * this.frameHeight;
                    if (this.indexedPixels == null || this.indexedPixels.length < npix) {
                        this.indexedPixels = new byte[npix];
                    }
                    // LZW tables are allocated once and reused by every frame.
                    if (this.prefixTable == null) {
                        this.prefixTable = new short[4096];
                    }
                    if (this.suffixTable == null) {
                        this.suffixTable = new byte[4096];
                    }
                    if (this.pixelStack == null) {
                        this.pixelStack = new byte[4097];
                    }
                    // LZW-decode the frame's color indices
                    final int dataSize = this.readByte();
                    // A minimum code size above 11 would make clear exceed the 4096-entry tables;
                    // -1 here means the input ended.
                    if (dataSize < 0 || dataSize > 11) {
                        this.status = 1;
                        break;
                    }
                    // Example: dataSize 8 gives clear 256, end-of-information 257, first free code
                    // 258, and 9-bit codes with mask 511.
                    final int clear = 1 << dataSize;
                    final int eoi = clear + 1;
                    int available = clear + 2;
                    int oldCode = -1;
                    int codeSize = dataSize + 1;
                    int codeMask = (1 << codeSize) - 1;
                    // Codes below clear stand for themselves as single bytes.
                    for (int codeIndex = 0; codeIndex < clear; ++codeIndex) {
                        this.prefixTable[codeIndex] = 0;
                        this.suffixTable[codeIndex] = (byte)codeIndex;
                    }
                    int datum = 0;
                    int bits = 0;
                    int count = 0;
                    int first = 0;
                    int top = 0;
                    int pi = 0;
                    int bi = 0;
                    int bufcount = 0;
                    // Each pass pulls a byte into the bit buffer, decodes one code onto
                    // pixelStack, or pops one pixel; top == 0 means the stack is empty and a new
                    // code is needed.
                    while (bi < npix) {
                        if (top == 0) {
                            if (bits < codeSize) {
                                if (count == 0) {
                                    count = this.readBlock();
                                    if (count <= 0) {
                                        break;
                                    }
                                    bufcount = 0;
                                }
                                // Codes are packed least-significant bit first, so each new byte
                                // goes above the bits already held.
                                datum += (this.block[bufcount] & 0xFF) << bits;
                                bits += 8;
                                ++bufcount;
                                --count;
                                continue;
                            }
                            else {
                                int lzwCode = datum & codeMask;
                                datum >>= codeSize;
                                bits -= codeSize;
                                // A code past the next free slot cannot be decoded, and
                                // end-of-information ends the frame; unfilled pixels are zeroed
                                // below.
                                if (lzwCode > available || lzwCode == eoi) {
                                    break;
                                }
                                if (lzwCode == clear) {
                                    codeSize = dataSize + 1;
                                    codeMask = (1 << codeSize) - 1;
                                    available = clear + 2;
                                    oldCode = -1;
                                    continue;
                                }
                                else if (oldCode == -1) {
                                    this.pixelStack[top++] = this.suffixTable[lzwCode];
                                    oldCode = (first = lzwCode);
                                }
                                else {
                                    int inCode = lzwCode;
                                    // A code equal to available is not yet in the dictionary; it
                                    // stands for oldCode's string plus that string's first byte,
                                    // so first is pushed and oldCode is expanded instead.
                                    if (lzwCode == available) {
                                        this.pixelStack[top++] = (byte)first;
                                        lzwCode = oldCode;
                                    }
                                    // Walks the prefix chain pushing suffixes, so the string lands
                                    // reversed on the stack and pops out in order.
                                    while (lzwCode > clear) {
                                        this.pixelStack[top++] = this.suffixTable[lzwCode];
                                        lzwCode = this.prefixTable[lzwCode];
                                    }
                                    first = (this.suffixTable[lzwCode] & 0xFF);
                                    // A full 4096-entry dictionary ends decoding for this frame.
                                    if (available >= 4096) {
                                        break;
                                    }
                                    this.pixelStack[top++] = (byte)first;
                                    // New entry: oldCode's string followed by the first byte of
                                    // the current string.
                                    this.prefixTable[available] = (short)oldCode;
                                    this.suffixTable[available] = (byte)first;
                                    ++available;
                                    // When available reaches a power of two the code width grows
                                    // by one bit: adding available to the mask, e.g. 511 + 512 =
                                    // 1023, turns a 9-bit mask into a 10-bit one. Width stops at
                                    // 12 bits.
                                    if ((available & codeMask) == 0x0) {
                                        if (available < 4096) {
                                            ++codeSize;
                                            codeMask += available;
                                        }
                                    }
                                    oldCode = inCode;
                                }
                            }
                        }
                        --top;
                        this.indexedPixels[pi++] = this.pixelStack[top];
                        ++bi;
                    }
                    // Pads any pixels the data did not cover with index 0.
                    for (bi = pi; bi < npix; ++bi) {
                        this.indexedPixels[bi] = 0;
                    }
                    // Consumes the remaining sub-blocks through the terminator, so the next read
                    // lands on a block introducer.
                    this.skipBlocks();
                    if (this.hasError()) {
                        break;
                    }
                    // Full-canvas buffer starting at 0, which is transparent, unless a previous
                    // frame is copied in below.
                    int[] image = new int[this.width * this.height];
                    // lastDisposal belongs to the frame before this one. Method 3 takes
                    // frames[frameCount - 2] as the base, e.g. frames[1] when three frames are
                    // stored, and a blank canvas with fewer than two; other nonzero methods keep
                    // previousFrame, the last stored frame.
                    if (this.lastDisposal > 0) {
                        if (this.lastDisposal == 3) {
                            int n = (this.frameCount - 1 > 0) ? (this.frameCount - 1) : -1;
                            if (n > 0) {
                                n = n - 1;
                                if (n >= 0 && n < this.frameCount) {
                                    this.previousFrame = this.frames[n];
                                }
                                else {
                                    this.previousFrame = null;
                                }
                            }
                            else {
                                this.previousFrame = null;
                            }
                        }
                        if (this.previousFrame != null) {
                            final int[] paintPixels = new int[this.previousFrame.getHeight() * this.previousFrame.getWidth()];
                            this.previousFrame.getPixels(paintPixels, 0, this.previousFrame.getWidth(), 0, 0, this.previousFrame.getWidth(), this.previousFrame.getHeight());
                            System.arraycopy(paintPixels, 0, image, 0, Math.min(paintPixels.length, image.length));
                            // Method 2 clears the previous frame's rectangle, clipped to the
                            // canvas: to 0 when the current graphic control sets transparency,
                            // otherwise to bgPixel.
                            if (this.lastDisposal == 2) {
                                final int rectLeft = Math.max(this.dirtyRect[0], 0);
                                final int rectTop = Math.max(this.dirtyRect[1], 0);
                                final int rectRight = Math.min(this.dirtyRect[0] + this.dirtyRect[2], this.width);
                                final int rectBottom = Math.min(this.dirtyRect[1] + this.dirtyRect[3], this.height);
                                if (this.transparencyFlag) {
                                    for (int y = rectTop; y < rectBottom; ++y) {
                                        for (int x = rectLeft; x < rectRight; ++x) {
                                            image[this.width * y + x] = 0;
                                        }
                                    }
                                }
                                else {
                                    for (int y = rectTop; y < rectBottom; ++y) {
                                        for (int x = rectLeft; x < rectRight; ++x) {
                                            image[this.width * y + x] = this.bgPixel;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from
                    // 4, every 4th from 2, then every 2nd from 1. A 10-row frame fills rows 0, 8,
                    // 4, 2, 6, 1, 3, 5, 7, 9. top counts source rows and bi becomes the
                    // destination row.
                    int pass = 1;
                    int inc = 8;
                    int iline = 0;
                    top = 0;
                    bi = 0;
                    while (top < this.frameHeight) {
                        if (this.interlaced) {
                            if (iline >= this.frameHeight) {
                                ++pass;
                                switch (pass) {
                                    case 2: {
                                        iline = 4;
                                        break;
                                    }
                                    case 3: {
                                        iline = 2;
                                        inc = 4;
                                        break;
                                    }
                                    case 4: {
                                        iline = 1;
                                        inc = 2;
                                        break;
                                    }
                                }
                            }
                            bi = iline;
                            iline += inc;
                        }
                        else {
                            bi = top;
                        }
                        bi += this.frameY;
                        // Rows below the canvas are dropped, and each row is clipped at the
                        // canvas's right edge.
                        if (bi < this.height) {
                            int k = bi * this.width;
                            int dx = k + this.frameX;
                            int dlim = dx + this.frameWidth;
                            if (k + this.width < dlim) {
                                dlim = k + this.width;
                            }
                            // The source row is always top, since indexedPixels holds rows in the
                            // order they were sent.
                            int sx = top * this.frameWidth;
                            while (dx < dlim) {
                                final int index = this.indexedPixels[sx++] & 0xFF;
                                final int col = this.activeColorTable[index];
                                // Color 0, from the zeroed transparent entry or an unused palette
                                // slot, leaves the pixel underneath.
                                if (col != 0) {
                                    image[dx] = col;
                                }
                                ++dx;
                            }
                        }
                        ++top;
                    }
                    this.frameBitmap = Bitmap.createBitmap(image, this.width, this.height, Bitmap.Config.ARGB_4444);
                    // Doubles both arrays together, so frames and frameDelays stay the same
                    // length.
                    if (this.frameCount >= this.frames.length) {
                        this.frames = Arrays.copyOf(this.frames, this.frames.length * 2);
                        this.frameDelays = Arrays.copyOf(this.frameDelays, this.frames.length);
                    }
                    this.frames[this.frameCount] = this.frameBitmap;
                    this.frameDelays[this.frameCount] = this.frameDelay;
                    ++this.frameCount;
                    if (hasTransparentIndex) {
                        this.activeColorTable[this.transparentIndex] = save;
                    }
                    // This frame's disposal and rectangle are kept for compositing the next frame,
                    // and it becomes the default base.
                    this.lastDisposal = this.disposalMethod;
                    this.dirtyRect = new int[] { this.frameX, this.frameY, this.frameWidth, this.frameHeight };
                    this.previousFrame = this.frameBitmap;
                    this.bgPixel = this.backgroundColor;
                    this.localColorTable = null;
                    break;
                }
                case 59: {
                    done = true;
                    break;
                }
                // Zero bytes between blocks are skipped.
                case 0: {
                    break;
                }
                case 33: {
                    final int label = this.readByte();
                    switch (label) {
                        // Graphic control extension: block size, packed flags, delay in hundredths
                        // of a second (times 10 gives milliseconds), transparent index and
                        // terminator. Disposal 0 is treated as 1, so the next frame keeps this one
                        // as its base.
                        case 249: {
                            this.readByte();
                            final int packed = this.readByte();
                            this.disposalMethod = (packed & 0x1C) >> 2;
                            if (this.disposalMethod == 0) {
                                this.disposalMethod = 1;
                            }
                            this.transparencyFlag = ((packed & 0x1) != 0x0);
                            this.frameDelay = this.readShort() * 10;
                            this.transparentIndex = this.readByte();
                            this.readByte();
                            break;
                        }
                        // Application extension: the first 11 bytes of its first sub-block name
                        // it; the looping identifier is parsed for the loop count and any other is
                        // skipped whole.
                        case 255: {
                            this.readBlock();
                            String app = "";
                            for (int i = 0; i < 11; ++i) {
                                app = String.valueOf(app) + (char)this.block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                this.readLoopExtension();
                                break;
                            }
                            this.skipBlocks();
                            break;
                        }
                        // Comment, plain-text and unknown extensions are skipped whole.
                        default: {
                            this.skipBlocks();
                            break;
                        }
                    }
                    break;
                }
                // Any other byte, including -1 at end of input, ends decoding with an error.
                default: {
                    this.status = 1;
                    break;
                }
            }
        }
    }
    /**
     * Reads the 6-byte signature and version, the logical screen size and the global table flags;
     * only the first three bytes are checked. The background color comes from the global table
     * when its index is in range, else it stays at the 0 load set.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; ++i) {
            id = String.valueOf(id) + (char)this.readByte();
        }
        if (!id.startsWith("GIF")) {
            this.status = 1;
            return;
        }
        this.width = this.readShort();
        this.height = this.readShort();
        if (this.width <= 0 || this.height <= 0 || (long)this.width * this.height > Integer.MAX_VALUE) {
            this.status = 1;
            return;
        }
        final int packed = this.readByte();
        this.hasGlobalColorTable = ((packed & 0x80) != 0x0);
        this.globalColorTableSize = 2 << (packed & 0x7);
        this.backgroundIndex = this.readByte();
        this.pixelAspect = this.readByte();
        if (this.hasGlobalColorTable && !this.hasError()) {
            this.globalColorTable = this.readColorTable(this.globalColorTableSize);
            if (this.globalColorTable != null && this.backgroundIndex >= 0 && this.backgroundIndex < this.globalColorTable.length) {
                this.backgroundColor = this.globalColorTable[this.backgroundIndex];
            }
        }
    }
    /**
     * Reads sub-blocks through the terminator; a sub-block starting with 1 carries the loop count
     * as a little-endian 16-bit value, e.g. bytes 1, 0x05, 0x00 give 5.
     */
    private void readLoopExtension() {
        do {
            this.readBlock();
            if (this.block[0] == 1) {
                final int b1 = this.block[1] & 0xFF;
                final int b2 = this.block[2] & 0xFF;
                this.loopCount = (b2 << 8 | b1);
            }
        } while (this.blockSize > 0 && !this.hasError());
    }
    /**
     * Little-endian, low byte first: 0x10 then 0x02 give 0x0210, which is 528. At end of input
     * both reads are -1, giving -1.
     */
    private int readShort() {
        return this.readByte() | this.readByte() << 8;
    }
    /**
     * Consumes sub-blocks up to and including the zero-length terminator, stopping early on an
     * error or end of input.
     */
    private void skipBlocks() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }
    /**
     * Resets the per-image state, decodes the whole array and returns status: 0 on success, 1 on
     * any decode error. Frames stored before an error stay in frames and count in frameCount.
     */
    public final int load(final byte[] data) {
        this.status = 0;
        this.frameCount = 0;
        this.globalColorTable = null;
        this.localColorTable = null;
        this.disposalMethod = 0;
        this.lastDisposal = 0;
        this.transparencyFlag = false;
        this.frameDelay = 0;
        this.previousFrame = null;
        this.backgroundColor = 0;
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        this.input = bais;
        this.readHeader();
        if (!this.hasError()) {
            this.readFrames();
            if (this.frameCount < 0) {
                this.status = 1;
            }
        }
        try {
            this.input = null;
            bais.close();
        }
        catch (Exception e) {
        	Trace.logException("KGif.load", e);
        }
        return this.status;
    }
    /**
     * Copies only the playback state: delays, frame count, position, timing and size. The frames
     * array is new but holds the same Bitmap objects, so setFrame on one copy leaves the other
     * alone while pixel contents stay shared.
     */
    @Override
    public final GifDecoder clone() {
        final GifDecoder temp = new GifDecoder();
        final int[] frameTemp = new int[this.frameDelays.length];
        for (int i = 0; i < this.frameDelays.length; ++i) {
            frameTemp[i] = this.frameDelays[i];
        }
        temp.frameDelays = frameTemp;
        temp.frameCount = this.frameCount;
        temp.currentFrame = this.currentFrame;
        temp.frames = new Bitmap[this.frames.length];
        for (int j = 0; j < this.frames.length; ++j) {
            temp.frames[j] = this.frames[j];
        }
        temp.nextFrameTime = this.nextFrameTime;
        temp.height = this.height;
        temp.width = this.width;
        return temp;
    }
    /**
     * Replaces a stored frame's bitmap; a null value or an index outside 0 to frameCount-1 is
     * ignored.
     */
    public final void setFrame(final int index, final Bitmap value) {
        if (value == null) {
        	Trace.writeLog("frame\u03aa\ufffd\ufffd");
            return;
        }
        if (index < 0 || index >= this.frameCount)
            return;
        this.frames[index] = value;
    }
    /**
     * Advances at most one frame per call, once the time reaches nextFrameTime, wrapping from the
     * last frame to 0; the new deadline is now plus the new frame's delay. With one frame it stays
     * on 0. Frames are drawn at the canvas origin.
     */
    public final void draw(final Canvas canvas, final Paint paint) {
        final long time = System.currentTimeMillis();
        if (time >= this.nextFrameTime) {
            if (this.currentFrame >= this.frameCount - 1) {
                this.currentFrame = 0;
            }
            else {
                ++this.currentFrame;
            }
            this.nextFrameTime = time + this.frameDelays[this.currentFrame];
        }
        canvas.drawBitmap(this.frames[this.currentFrame], 0.0f, 0.0f, paint);
    }
    public final Bitmap getFrame(final int index) {
        return this.frames[index];
    }
    public final int getFrameCount() {
        return this.frameCount;
    }
    public final int getHeight() {
        return this.height;
    }
    public final int getWidth() {
        return this.width;
    }
}
