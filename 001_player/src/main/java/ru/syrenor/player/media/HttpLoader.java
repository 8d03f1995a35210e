/*
 * Makes blocking HTTP requests through the MIDP Connector and returns either the response body or
 * values read from response headers. Each public method opens its own connection, requires status
 * 200, reads what it needs and closes the connection on the paths it handles. A failure to open
 * becomes StreamNotFoundException, a status failure becomes StreamNotFoundException or
 * HttpStatusException, and an error while reading becomes HttpIOException.
 */
package ru.syrenor.player.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

import ru.syrenor.player.media.error.HttpIOException;
import ru.syrenor.player.media.error.HttpStatusException;
import ru.syrenor.player.media.error.StreamNotFoundException;

public final class HttpLoader {

	/**
	 * size is only a starting buffer size, and zero or negative means 10000 bytes. The buffer
	 * shrinks to a smaller reported content length, doubles whenever it fills, and is finally
	 * copied out at exactly the number of bytes read.
	 */
	public static byte[] fetchBytes(String uri, int size)
			throws StreamNotFoundException, HttpStatusException, HttpIOException {

		HttpConnection conn = null;
		InputStream in = null;
		byte[] data = null;

		if (size > 0) {
			data = new byte[size];
		} else {
			data = new byte[10000];
		}
	
		int status;

		try {
			conn = (HttpConnection) Connector.open(uri);
			status = conn.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
		} catch (IOException e) {
			// Any failure to open the connection, or a status other than 200, is reported as
			// StreamNotFoundException with the URI.
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception ce) {}
			}
			throw new StreamNotFoundException("Uri - " + uri, e);
		}
		
		try {
			status = conn.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
		} catch(IOException e) {
			try {
				conn.close();
			} catch(Exception ce) {}
			throw new HttpStatusException("Uri - " + uri, e);
		}
		
		try {
			in = conn.openInputStream();
			// getLength gives -1 when the server sends no length, and the loop then reads until
			// the end of the stream.
			int length = (int)((ContentConnection) conn).getLength();
			if (length > 0 && length < data.length) {
				data = new byte[length];
			}
			int bytesRead = 0;
			int readCount = 0;
			// The loop stops at the end of the stream, or once length bytes have arrived when the
			// length is known. Example: size 0, no length, 25000-byte body: the 10000 buffer fills
			// and grows to 20000, then to 40000, and read then returns -1, so 25000 bytes are
			// copied out.
			while ((readCount != -1) && (length <= 0 || bytesRead < length)) {
				if (bytesRead == data.length) {
					int newSize = data.length * 2;
					// A non-positive doubled size can only come from int overflow, and it is
					// turned into an IOException and so into HttpIOException.
					if (newSize <= data.length) {
						throw new IOException();
					}
					// With a known length, growth is capped at that length. For size 2000 and
					// length 3000 the buffer grows to 3000, not 4000.
					if (length > 0 && newSize > length) {
						newSize = length;
					}
					final byte[] grown = new byte[newSize];
					System.arraycopy(data, 0, grown, 0, bytesRead);
					data = grown;
				}
				readCount = in.read(data, bytesRead, data.length - bytesRead);
				if (readCount > 0) {
					bytesRead += readCount;
				}
			}
			length = bytesRead;
		
			// Copy to exactly sized buffer.
			final byte[] datacopy = new byte[length];
			System.arraycopy(data, 0, datacopy, 0, length);		
			data = datacopy;
			
		} catch (IOException e) {
			// HttpIOException is created with no message, and the IOException is not passed on as
			// its cause.
			throw new HttpIOException();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch(Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception e) {}
			}
		}
		
		return data;
	}
	
	
	/**
	 * Reads headers S1 through S5, in order, into a five-element Vector, and an absent header
	 * leaves a null element. If an ERROR header is present it returns null instead. The body is
	 * never read.
	 */
	public static Vector fetchBitrates(String uri)
			throws StreamNotFoundException, HttpStatusException, HttpIOException {
		
		HttpConnection conn = null;
		int status;
		
		try {
			conn = (HttpConnection) Connector.open(uri);	
			status = conn.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
		} catch (IOException e) {
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception ce) {}
			}
			throw new StreamNotFoundException("Uri - " + uri, e);
		}
		
		try {
			status = conn.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
		} catch(IOException e) {
			try {
				conn.close();
			} catch(Exception ce) {}
			throw new HttpStatusException("Uri - " + uri, e);
		}
		
		try {
			Vector bitrates = new Vector();
			
			if (conn.getHeaderField("ERROR") != null) {		
				bitrates = null;			
			} else {
				for (int i = 1; i <= 5; i++) {
					String bitrate = conn.getHeaderField("S" + String.valueOf(i));
					bitrates.addElement(bitrate);
				}		
			}
			
			return bitrates;
		} catch (IOException e) {
			throw new HttpIOException();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception e) {}
			}
		}
	}
	
	
	/**
	 * Returns the integer in the ST header, or -1 when an ERROR header is present. A missing or
	 * non-numeric ST header makes Integer.valueOf throw NumberFormatException, which this method
	 * does not catch.
	 */
	public static int readSegmentId(String uri)
			throws StreamNotFoundException, HttpStatusException, HttpIOException {
		
		HttpConnection conn = null;
		int status;
		
		try {
			conn = (HttpConnection) Connector.open(uri);
		} catch (IOException e) {
			// Only a failure to open maps to StreamNotFoundException here, and any status other
			// than 200 becomes HttpStatusException.
			throw new StreamNotFoundException("Uri - " + uri, e);
		}
		
		try {
			status = conn.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
		} catch(IOException e) {
			try {
				conn.close();
			} catch(Exception ce) {}
			throw new HttpStatusException("Uri - " + uri, e);
		}
		
		try {
			int result = -1;
			
			if (conn.getHeaderField("ERROR") == null) {
				result = Integer.valueOf(conn.getHeaderField("ST")).intValue();				
			}
			
			return result;
		} catch (IOException e) {
			throw new HttpIOException();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception e) {}
			}
		}
	}
	
}
