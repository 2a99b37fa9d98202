/*
 * Undoes PNG and TIFF row predictors on a decoded PDF stream and hands out one reconstructed byte
 * per read call. The static wrap reads the predictor and column count from the stream object's
 * /DecodeParms and returns the source unchanged when no prediction applies. Each time the row is
 * used up, decodeRow pulls one row from the source and rebuilds it in place against the previous
 * row, which is still held in the same buffer. Rows therefore carry state into one another and
 * must be decoded in order.
 */
package com.jallavan.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class PredictorInputStream extends InputStream{
	private final InputStream source;
	private final int predictor;
	private final int columns;
	private final int colors;
	private final int bitsPerComponent;
	private final int pixelsPerRow;
	private final int bytesPerPixel;
	private final int bufferLength;
	/**
	 * Holds bytesPerPixel zero slots and then one row; the leading slots stay zero, so i -
	 * bytesPerPixel never goes below 0 and the first byte's left neighbour reads as 0.
	 */
	private final int[] buffer;
	private int position;

	private PredictorInputStream(InputStream source, int predictor, int columns, int colors, int bitsPerComponent){
		this.source = source;
		this.predictor = predictor;
		this.columns = columns;
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;		
		this.pixelsPerRow = this.columns * this.colors;
		// Rounds bits up to whole bytes: with the 1 color and 8 bits that wrap passes, (8 + 7) >>
		// 3 = 1.
		this.bytesPerPixel = (this.colors * this.bitsPerComponent + 7) >> 3;
		// With 100 columns: (100 * 8 + 7) >> 3 = 100 row bytes, plus 1 pad byte, gives 101.
		this.bufferLength = ((this.pixelsPerRow * this.bitsPerComponent + 7) >> 3) + this.bytesPerPixel;
		this.buffer = new int[this.bufferLength];
		// Starting at the end makes the first read call decode a row.
		this.position = this.bufferLength;
	}

	public static InputStream wrap(InputStream source, PDFObj so) {
		Map params = (Map) so.getDictEntry("/DecodeParms");
		if (params == null)
			return source;
		Integer predictor = (Integer) params.get("/Predictor");
		if (predictor == null || predictor.intValue() == 1)
			return source;
		Integer columns = (Integer) params.get("/Columns");
		// colors and bits per component are always taken as 1 and 8
		int cols = columns == null ? 1 : columns.intValue();
		// Caps columns so that columns * 8 + 7 in the buffer size cannot overflow an int; a value
		// out of range falls back to 1.
		if (cols < 1 || cols > (Integer.MAX_VALUE - 7) / 8)
			cols = 1;
		return new PredictorInputStream(
			source,
			predictor.intValue(), 
			cols, 
			1,
			8
		);
	}
	
	public int read() throws IOException {
		if (position >= bufferLength) {
			// Returns -1 once the source runs out, including partway through a row.
			if (!decodeRow())
				return -1;
		}
		
		return buffer[position++];
	}

	boolean decodeRow() throws IOException {
		// PNG predictors (>= 10) give the row's algorithm in its first byte; 10 is None
		int alg;
		// The tag byte 0 to 4 is shifted to 10 to 14 to match the cases, so tag 2 becomes 12 (Up);
		// a predictor below 10 falls to the default and copies raw bytes.
		if (predictor >= 10) {
			alg = source.read();
			if (alg == -1)
				return false;
			alg += 10;
		} else {
			alg = predictor;
		}
		
		// Sliding window of the previous row's values: after the shift, up[k] holds the old
		// buffer[i-k], so up[bytesPerPixel] is the byte above and to the left.
		int[] up = new int[4];
		up[3] = 0;
		up[2] = 0;
		up[1] = 0;
		up[0] = 0;
		for (int i=this.bytesPerPixel; i<this.bufferLength; i++) {
			up[3] = up[2]; 
			up[2] = up[1]; 
			up[1] = up[0]; 
			up[0] = this.buffer[i];
			
			int bt = this.source.read();
			if (bt == -1)
				return false;
			
			switch(alg) {
			case 11:
				// buffer[i-bytesPerPixel] has already been rebuilt for this row.
				this.buffer[i] = this.buffer[i-this.bytesPerPixel] + bt;
				break;
			case 12: //up
				// buffer[i] still holds the previous row's byte here.
				this.buffer[i] = this.buffer[i] + bt;
				break;
			case 13:
				this.buffer[i] = ((this.buffer[i-this.bytesPerPixel] + this.buffer[i])>>1) + bt;
				break;
			case 14: //Paeth
				int a = this.buffer[i-this.bytesPerPixel];
				int b = this.buffer[i];
				int c = up[this.bytesPerPixel];
				// With a=10, b=20 and c=15, p=15 gives pa=5, pb=5 and pc=0, so c is chosen.
				int p = a + b - c;
				int pa = p - a; if (pa < 0) pa = -pa;
				int pb = p - b; if (pb < 0) pb = -pb;
				int pc = p - c; if (pc < 0) pc = -pc;
				if (pa <= pb && pa <= pc)
					this.buffer[i] = a + bt;
				else if (pb <= pc)
					this.buffer[i] = b + bt;
				else
					this.buffer[i] = c + bt;
				break;
			default:
				this.buffer[i] = bt;
			}
			// Keeps arithmetic modulo 256, so 200 + 100 gives 44.
			this.buffer[i] &= 0xFF;
		}
		
		if (this.predictor == 2) { // TIFF predictor
			if (this.bitsPerComponent == 1) {
				int five_ago = this.buffer[this.bytesPerPixel-1];
				int skip = this.bytesPerPixel;
				for(int i=skip; i<this.bufferLength; i+=8) {
					five_ago = (five_ago << 8) | this.buffer[i];
					this.buffer[i] = (this.buffer[i] ^ (five_ago >> this.colors));
				}
			} else if (this.bitsPerComponent == 8) {
				int skip = this.bytesPerPixel;
				for(int i=skip; i<this.bufferLength; i++) {
					// Adds the byte one pixel back, already rebuilt, so each row becomes a running
					// sum mod 256.
					this.buffer[i] = (this.buffer[i] + this.buffer[i-this.colors]) & 0xFF;
				}
			} else { //other bit depths
				up[3] = 0;
				up[2] = 0;
				up[1] = 0;
				up[0] = 0;
				int mask = (1 << this.bitsPerComponent) - 1;
				int b32 = 0; int bitsBuf = 0; int b32buf = 0; int bitsBuf2 = 0;
				int ir = this.bytesPerPixel;
				int iw = this.bytesPerPixel;
				for(int i=0; i<this.pixelsPerRow; i++) {
					if (bitsBuf2 < this.bitsPerComponent) {
						b32 = (b32 << 8) | (this.buffer[ir++] & 0xFF);
						bitsBuf2+=8;
					}
					
					up[3] = up[2]; up[2] = up[1]; up[1] = up[0];
					up[0] = (up[this.colors] + (b32 >> (bitsBuf2 - this.bitsPerComponent))) & mask;
					b32buf = (b32buf << this.bitsPerComponent) | up[0];
					bitsBuf2 -= this.bitsPerComponent;
					bitsBuf+=this.bitsPerComponent;
					
					if (bitsBuf > 8) {
						this.buffer[iw++] = (b32buf >> (bitsBuf-8));
					}
				}
				if (bitsBuf > 0) {
					this.buffer[iw++] = b32buf << (8-bitsBuf);
				}
			}
		}
		
		// Skips the pad slots so reads return only row bytes.
		this.position = this.bytesPerPixel;
		return true;
	}
}
