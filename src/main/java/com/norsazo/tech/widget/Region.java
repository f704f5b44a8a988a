package com.norsazo.tech.widget;

/**
 * Rectangle tied to the decoder given at construction; edges stay zero until set.
 */
final class Region {
    Region(JpegDecoder decoder) {
    	this.decoder = decoder;
    }

    private JpegDecoder decoder;
    
    /**
     * The left position of this region.
     */
    int left;

    /**
     * The top position of this region.
     */
    int top;

    /**
     * The right position of this region.
     */
    int right;

    /**
     * The bottom position of this region.
     */
    int bottom;
}
