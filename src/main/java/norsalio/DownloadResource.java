/*
 * Fetches a URL's whole content into memory with download and writes that copy to a file with
 * save; download must succeed before save, since save writes the buffer that download fills.
 */
package norsalio;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadResource {

	private URL resourceURL;
	private byte[] buffer;

	public DownloadResource(URL resource){
		this.resourceURL = resource;
	} // end of constructor

	/**
	 * Reads one byte at a time until end of stream, and the buffer is replaced only after the
	 * whole stream has been read.
	 */
	public void download() throws IOException {
		URLConnection con = resourceURL.openConnection();
		try (InputStream in = new BufferedInputStream(con.getInputStream())) {
			int b;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while((b = in.read()) != -1) {
				out.write(b);
			}
			buffer = out.toByteArray();
		}
	} // end of method
	public void save(File targetFile) throws IOException {
		OutputStream fOut = new FileOutputStream(targetFile);
		fOut.write(buffer);
		fOut.flush();
		fOut.close();
	} // end of method
} // end of class
