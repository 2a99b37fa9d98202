/*
 * Takes settings for the next stream (where to redirect its bytes, its length and its filter
 * names) and a call to start it; DUMMY accepts every call and does nothing.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.util.PDFRedirectionOutputStream;

import java.io.IOException;
import java.util.List;

public interface StreamDecoder{
	public final StreamDecoder DUMMY = new StreamDecoder(){
		public void redirectStreamTo(PDFRedirectionOutputStream r){}
		public void setNextStreamLength(long len){}
		public void setNextStreamFilters(List filterNames){}
		public void startStream() throws IOException{}
	};
	void redirectStreamTo(PDFRedirectionOutputStream r);
	void setNextStreamLength(long length);
	void setNextStreamFilters(List filterNames);
	void startStream() throws IOException;
}
