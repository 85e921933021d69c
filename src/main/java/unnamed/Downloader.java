/*
 * Reads and downloads content over plain Java streams. readStream turns a stream into a single
 * string decoded as ISO-8859-1. downloadFile copies a URL's bytes into a file in 4096-byte chunks
 * and reports success as a boolean instead of throwing.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class Downloader {
    static String lastResult=null;

	public Downloader(){	
	}

	/**
	 * Lines are joined with their line breaks removed, so multi-line content comes back as one
	 * line. Read errors are logged and thrown on, so cut content is never returned as whole.
	 */
	public String readStream(java.io.InputStream iStream) throws IOException, UnsupportedEncodingException{
        StringBuilder builder = new StringBuilder();
        try{
            Log.d("3","1");
            // ISO-8859-1 maps each byte to one char, so decoding never fails, but multi-byte text
            // such as UTF-8 comes out as several chars per character. The reader's buffer is 8
            // chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream,"ISO-8859-1"), 8);
			String line;
			while ((line = reader.readLine()) != null){
				builder.append(line);
			}
            Log.d("3","2");
        }
		catch(Exception e){
			Log.e("Buffer error", "Error conviertiendo resultado" + e.toString());
			e.printStackTrace();
			throw e;
		}
        return builder.toString();
    }
	
	
	public boolean downloadFile(URL fileUrl, File destFile){
		 InputStream input = null;
	     OutputStream output = null;
	     // Becomes true only after the whole stream has been written. Any exception leaves it
	     // false, and a partly written file may remain at destFile.
	     boolean retorno=false;
	     try {
	    	 long startTime = System.currentTimeMillis();
			 Log.d("HTTP","Starting download");
			 Log.d("HTTP","URL: "+fileUrl.toString());
			 Log.d("HTTP","Target file: "+destFile.getAbsolutePath());

	         URLConnection connection = fileUrl.openConnection();
	         input = connection.getInputStream();
	         output = new FileOutputStream(destFile);
	         ByteArrayBuffer baf = new ByteArrayBuffer(50);
	         int totalBytes=0;
	         byte[] buffer = new byte[4096];
	         int len=0;
	         // read returns -1 only at end of stream. Each chunk may be shorter than 4096 bytes,
	         // so only len bytes are written.
	         while((len = input.read(buffer)) != -1) {
	        	 	output.write(buffer, 0, len);
	        	 	// Used only for the log line below.
	        	 	totalBytes= totalBytes + len;
	         }
	         long endTime = System.currentTimeMillis();
			 Log.d("HTTP","Bytes downloaded: "+totalBytes);
			 Log.d("HTTP","Time downloading: "+(endTime-startTime));


	         retorno= true;
	     }catch (FileNotFoundException e){
	    	 e.printStackTrace();
	    }catch (Exception e){
	    	e.printStackTrace();
	    }finally {
	             // A failure while closing is printed but does not change the returned value.
	             try {
	                 // The input is closed even when closing the output throws.
	                 try {
	                     if (output != null)
	                         output.close();
	                 } finally {
	                     if (input != null)
	                         input.close();
	                 }
	             }
	             catch (Exception e) {
	                 e.printStackTrace();
	             }
	     }
		return retorno;
	}
}
