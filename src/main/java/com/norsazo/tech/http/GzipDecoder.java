/*
 * Decompresses a whole in-memory gzip member into an array sized by the length field in the
 * trailer. decompress skips the header according to its flag bits, then decodes deflate blocks in
 * turn. Stored blocks are copied directly. Huffman blocks build tree tables with buildHuffmanTable
 * and read symbols through decodeSymbol and extra bits through readBits. Those readers share
 * inPos, bitBuffer and bitCount, so bits are consumed strictly in stream order, and one instance
 * must not decode two inputs at once. Input found malformed raises IOException.
 */
package com.norsazo.tech.http;

import java.io.IOException;
import java.util.Arrays;

public final class GzipDecoder 
{
  /**
   * Index of the next unread byte in data.
   */
  private int inPos;
  /**
   * Last byte loaded from data; bits are taken from its least significant end.
   */
  private int bitBuffer;
  /**
   * Bits of bitBuffer already used, 0-7; 0 means the next read loads a fresh byte.
   */
  private int bitCount;

  /**
   * Returns the next count bits, least significant first, as deflate packs them. Example: with
   * bitCount 5 and count 6, the top 3 bits of the current byte become bits 0-2, the next byte is
   * loaded at shift 3, and bitCount becomes 3.
   */
  private int readBits(byte data[], int count) 
  {
    int value;
    if (this.bitCount == 0) 
	{
    	value = (data[(this.inPos++)] & 0xFF);
    	this.bitBuffer = value;
    } 
    else 
    {
    	value = this.bitBuffer >> this.bitCount;
    }
    for (int shift = 8 - this.bitCount; shift < count; shift += 8) 
	{
    	this.bitBuffer = data[(this.inPos++)] & 0xFF;
		value |= this.bitBuffer << shift;
    }
    // The + binds before the &, so this is (bitCount + count) mod 8; reaching 0 means the byte is
    // spent and the next call loads another.
    this.bitCount = (0x7 & this.bitCount + count);
    return ((1 << count) - 1 & value);
  }

  // Walks the tree one bit at a time until a leaf (negative entry) is reached.
  private int decodeSymbol(byte data[],
			int table[]) 
  {
    // Starts from the root entry, which packs the root's two child indexes.
    int node = table[0];
    while (node >= 0) {
      if (this.bitCount == 0)
    	  this.bitBuffer = (data[(this.inPos++)] & 0xFF);
		// A 0 bit follows the child in the high half, a 1 bit the child in the low half.
		if ((this.bitBuffer & 1 << this.bitCount) == 0)
			node = table[(node >> 16)];
		else
			node = table[(0xFFFF & node)];
		this.bitCount = (0x7 & 1 + this.bitCount);
    }
    // Leaf entries are negative, so the loop stops on one, and its low 16 bits are the symbol.
    return (node & 0xFFFF);
  }

  private byte[] readCodeLengths(byte data[],
			int[] table,
			int count) 
  {
    byte[] lengths = new byte[count];
    int pos = 0;
    int prev = 0;
    while (pos < count) 
	{
    	int symbol = decodeSymbol(data, table);
    	// Symbols 0-15 are lengths. 16 repeats the previous length 3-6 times (2 extra bits), 17
    	// writes 3-10 zeros (3 bits) and 18 writes 11-138 zeros (7 bits).
    	if (symbol >= 16) 
		{
			int repeat;
			if (symbol == 16) 
			{
				repeat = 3 + readBits(data, 2);
				symbol = prev;
			} 
			else 
			{
				if (symbol == 17)
					repeat = 3 + readBits(data, 3);
				else
					repeat = 11 + readBits(data, 7);
				symbol = 0;
			}
			// Writes repeat copies, then makes that value prev; for example, prev 8 with code 16
			// and extra bits 1 appends four 8s.
			while (true) 
			{
				int left = repeat - 1;
				if (repeat <= 0) 
				{
					prev = symbol;
					break;
				}
				lengths[(pos++)] = ((byte)symbol);
				repeat = left;
			}
        } 
    	else 
		{
    		lengths[(pos++)] = ((byte)symbol);
			prev = symbol;
        	}
	}
    return lengths;
  }

  // Each inner node keeps its 0-bit child in the high 16 bits and its 1-bit child
  // in the low 16 bits; leaves carry the sign bit and the symbol.
  private static int[] buildHuffmanTable(byte[] bytes, int maxSymbol) 
  {
    int[] count = new int[0x11];
    for (int i = 0; i < bytes.length; i++) 
    {
    	byte b = bytes[i];
    	count[b] += 1;
    }
    // Unused symbols (length 0) must not shift the first codes.
    count[0] = 0;

    int code = 0;
    int[] nextCode = new int[0x11];
    for (int bits = 1; bits <= 0x10; bits++) 
	{
    	int shorterCount = count[(bits - 1)];
    	// Parses as (code + shorterCount) << 1. Lengths {2,1,3,3} give first codes 0, 2, 6 for
    	// lengths 1-3, so the symbol codes are 10, 0, 110, 111.
    	code = code + shorterCount << 1;
    	nextCode[bits] = code;
    }
    
    int[] table = new int[(maxSymbol << 1) + 16];
    // Node 0 is the root; later nodes are numbered in allocation order.
    int nodes = 1;
    
    for (int sym = 0; sym <= maxSymbol; sym++) 
    {
    	byte length = bytes[sym];
		if (length == 0)
			continue;
		// Canonical codes: symbols of equal length get consecutive codes in symbol order.
		int  symbolCode = nextCode[length]++;
		int node = 0;
		// Walks the code from its most significant bit and creates any missing nodes; a child
		// index of 0 means "none", because the root is never a child.
		for (int bit = length - 1; bit >= 0; bit--)
			if ((1 << bit & symbolCode) == 0) 
			{
				int child = table[node] >> 16;
				if (child == 0) 
				{
					table[node] |= nodes << 16;
					node = nodes++;
				} 
				else 
				{
					node = child;
				}
			} 
			else 
			{
				int child = table[node] & 0xFFFF;
				if (child == 0) 
				{
					table[node] |= nodes;
					node = nodes++;
				} 
				else 
				{
					node = child;
				}
			}
		
		// The sign bit marks a leaf so that decodeSymbol stops here.
		table[node] = 0x80000000 | sym;
    }
    return table;
}

  public final byte[] decompress(byte[] data) 
		  throws IOException 
  {
    // Resets the shared read state so the instance can decode another input.
    this.bitCount = 0;
    this.bitBuffer = 0;
    this.inPos = 0;

    // 35615 is the gzip magic 0x1f 0x8b read little-endian; 8 is the deflate method
    if ((readBits(data, 16) != 35615)
      || (readBits(data, 8) != 8)) {
      throw new IOException("Invalid GZIP format");
    }
    int flags = readBits(data, 8);

    // Skips the 4-byte modification time and the extra-flags and OS bytes.
    this.inPos += 6;

    // The flag bits follow the gzip format: 0x4 is an extra field with a 16-bit length, 0x8 a
    // zero-terminated name, 0x10 a zero-terminated comment and 0x2 a two-byte header CRC.
    if ((flags & 0x4) != 0) 
    {
    	this.inPos += readBits(data, 16);
    }
    if ((flags & 0x8) != 0)
      while (data[(this.inPos++)] != 0);
    if ((flags & 0x10) != 0)
      while (data[(this.inPos++)] != 0);
    if ((flags & 0x2) != 0)
      this.inPos += 2;
    int headerEnd = this.inPos;
    // The uncompressed size is stored in the last four bytes of the stream
    this.inPos = (data.length - 4);
    // Two 16-bit reads form the little-endian 32-bit size; values of 2^31 or more turn negative
    // and are rejected below.
    int size = (readBits(data, 16) | readBits(
      data, 16) << 16);
    // deflate cannot expand its input by more than a factor of 1032
    if (size < 0 || size > (long) data.length * 1032L)
      throw new IOException("Invalid GZIP format");
    // Sized exactly to the trailer's value, and each write below is checked against it.
    byte[] output = new byte[size];
    this.inPos = headerEnd;
    int outPos = 0;
    int lastBlock;
    // Each pass decodes one block: 1 bit marks the final block, then 2 bits give the block type.
    do {
      lastBlock = readBits(data, 1);
      int blockType = readBits(data, 2);
      if (blockType == 0) 
      {
    	  // Stored blocks start on a byte boundary; clearing bitCount drops the rest of the
    	  // current byte, which inPos has already passed.
    	  this.bitCount = 0;
    	  int storedLength = readBits(data, 16);
    	  // Reads past the complemented copy of the length.
    	  readBits(data, 16);
    	  if (storedLength > output.length - outPos)
    		  throw new IOException("Invalid GZIP format");
    	  System.arraycopy(data, this.inPos, output, outPos, storedLength);
    	  this.inPos += storedLength;
    	  outPos += storedLength;
      } 
      else 
      {
    	  int[] literalTable;
    	  int[] distanceTable;
    	  if (blockType == 2) 
    	  {
    		  // Counts follow deflate: 257-288 literal/length codes, 1-32 distance codes and 4-19
    		  // code-length codes.
    		  int literalCount = readBits(data, 5) + 257;
    		  int distanceCount = readBits(data, 5) + 1;
    		  int codeLengthCount = readBits(data, 4) + 4;
    		  byte[] lengths = new byte[19];
    		  // The code-length lengths arrive in codeLengthOrder's sequence, and any not sent
    		  // stay 0.
    		  for (int i = 0; i < codeLengthCount; i++)
    			  lengths[codeLengthOrder[i]] = ((byte)readBits(data, 3)); 
    		  int[] codeLengthTable = buildHuffmanTable(lengths, 18);
    		  // The literal and distance lengths are one sequence: a repeat code may run across
    		  // from one into the other.
    		  byte[] allLengths = readCodeLengths(data, codeLengthTable, literalCount + distanceCount);
    		  literalTable = buildHuffmanTable(Arrays.copyOfRange(allLengths, 0, literalCount), literalCount - 1);
    		  distanceTable = buildHuffmanTable(Arrays.copyOfRange(allLengths, literalCount, literalCount + distanceCount), distanceCount - 1);
    	  } 
    	  else 
    	  {
    		  byte[] lengths = new byte[288];
    		  for (int i = 0; i < 144; i++)
    			  lengths[i] = 8;
    		  for (int i = 144; i < 256; i++)
    			  lengths[i] = 9;
    		  for (int i = 256; i < 280; i++)
    			  lengths[i] = 7;
    		  for (int i = 280; i < 288; i++)
    			  lengths[i] = 8;
    		  literalTable = buildHuffmanTable(lengths, 287);
    		  lengths = new byte[32];
    		  for (int i = 0; i < lengths.length; i++)
    			  lengths[i] = 5;
    		  distanceTable = buildHuffmanTable(lengths, 31);
    	  }
    	  int symbol;
    	  // 256 ends the block; symbols below it are literal bytes and symbols above it are length
    	  // codes.
    	  while ((symbol = decodeSymbol(data, literalTable)) != 256) 
    	  {
    		  if (symbol > 256) 
    		  {
    			  symbol -= 257;
    			  if (symbol >= 29)
    				  throw new IOException("Invalid GZIP format");
    			  // Example: code 266 becomes index 9, base 13 plus 1 extra bit, giving lengths
    			  // 13-14.
    			  int length = lengthBase[symbol];
    			  int extraBits = lengthExtraBits[symbol];
    			  if (extraBits > 0)
    				  length += readBits(data, extraBits);
    			  int distSymbol = decodeSymbol(data, distanceTable);
    			  // Distance codes 30 and 31 lie outside distBase and are rejected.
    			  if (distSymbol >= distBase.length)
    				  throw new IOException("Invalid GZIP format");
    			  int distance = distBase[distSymbol];
    			  extraBits = distExtraBits[distSymbol];
    			  if (extraBits > 0)
    				  distance += readBits(data, extraBits);
    			  // A match may not reach before the start of the output or past its end.
    			  if (distance > outPos || length > output.length - outPos)
    				  throw new IOException("Invalid GZIP format");
    			  int from = outPos - distance;
    			  // System.arraycopy treats overlapping ranges as if through a temporary copy, so
    			  // a match longer than its distance is built by doubling. Example: distance 1 and
    			  // length 5 at outPos 10 copy 1 byte, then 2, then the last 2, repeating byte 9
    			  // five times.
    			  while (distance < length) 
    			  {
    				  System.arraycopy(output, from, output, outPos, distance);
    				  outPos += distance;
    				  length -= distance;
    				  distance *= 2;
    			  }
    			  System.arraycopy(output, from, output, outPos, length);
    			  outPos += length;
    		  } 
    		  else 
    		  {
    			  if (outPos >= output.length)
    				  throw new IOException("Invalid GZIP format");
    			  output[outPos] = ((byte)symbol);
    			  outPos++;
    		  }
    	  }
    }
    }
    while (lastBlock == 0);
    return output;
  }

  /**
   * Indexed by length code minus 257; the trailing entries are never used because indexes of 29 or
   * more are rejected.
   */
  private static final int[] lengthExtraBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 
  2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99 };
  private static final int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 
  27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0 };
  private static final int[] distExtraBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 
  6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
  private static final int[] distBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 
  129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 
  6145, 8193, 12289, 16385, 24577 };

  /**
   * Order in which dynamic block headers list the code-length lengths.
   */
  private static final int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 
  	6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
}
