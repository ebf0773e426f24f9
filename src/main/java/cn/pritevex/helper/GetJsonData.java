/*
 * Sends HTTP requests with Apache HttpClient. Form-encoded POSTs have their response bodies parsed
 * as JSON arrays, either on a new thread that reports through a Handler or blocking with the array
 * returned. PostImage is a blocking multipart image upload, and getImage a blocking GET that
 * returns the raw bytes. setPostData must be called before getThreadData or getPublicData for form
 * fields to be sent. It stores them in a static list that both of those read: getThreadData copies
 * it at call time, while getPublicData reads it as the request is built. PostImage and getImage do
 * not use that list.
 */
package cn.pritevex.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Form data lives in a static field, so every call sends the last form data set.
 */
public class GetJsonData {
	/**
	 * Returns true at once; the POST runs on a new thread. The handler gets what 1 with the parsed
	 * JSONArray, or what 2 with null on a non-200 status or any exception. The url, handler and
	 * form fields are the ones this call was made with, whatever later calls set.
	 */
	public static boolean getThreadData(final String url,final Handler handler){
		 // The copy matters because setPostData clears the old list before replacing it; without
		 // the copy, the thread could send a list that is empty by then.
		 final List<NameValuePair> nvps = m_nvps == null ? null : new ArrayList<NameValuePair>(m_nvps);
         new Thread() {
         	public void run() {	
         		// A new client is created for each call, and its connection manager is never shut
         		// down here.
         		DefaultHttpClient client = new DefaultHttpClient();
                 Log.i("Post to",url);
                 try {
                     HttpPost hp = new HttpPost(url);

                     if (nvps != null) {
                         hp.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
                     }

                     
                     HttpResponse hr = client.execute(hp);

                     // Only status 200 is parsed; any other status sends what 2.
                     if (hr != null&&hr.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
                    	 	 InputStream is = hr.getEntity().getContent();         
                    	 	 ByteArrayOutputStream out = new ByteArrayOutputStream();           
                    	     byte[] b = new byte[4096];             
                    	     // Reads the whole body into memory in 4096-byte chunks until read
                    	     // returns -1.
                    	     for (int n; (n = is.read(b)) != -1;) {                 
                    	       out.write(b, 0, n);            
                    	     }          
                    	     is.close();
                    	     // The bytes are decoded with the platform default charset; a body
                    	     // that is not a JSON array throws JSONException, which the catch
                    	     // below turns into what 2.
                    	     JSONArray j2=new JSONArray(out.toString());
                    	     // A null handler is allowed; the request still runs and its result is
                    	     // dropped.
                    	     if(handler!=null)
                    	     {
                    	     	Message msg=new Message();
                            	msg.obj=j2;          
                            	msg.what = 1;
                            	handler.sendMessage(msg);
                    	     }

                     }
                     else
                     {
                    	 System.out.println("访问错误");
                    	 if(handler!=null)
                   	     {
                    		 Message msg=new Message(); 
                    		 msg.obj=null;
                    		 msg.what = 2;
                    		 handler.sendMessage(msg);
                   	     }
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                     if(handler!=null)
              	     {
              	     	Message msg=new Message(); 
              	     	msg.obj=null;
              	     	msg.what = 2;
              	     	handler.sendMessage(msg);
              	     }
                 }
         		
         	}
         }.start();
         
		return true;
	}
	/**
	 * Blocks the calling thread. Returns the parsed array, or null on a non-200 status or any
	 * exception, including a body that is not a JSON array.
	 */
	public static JSONArray getPublicData(String url){
		JSONArray j2=null;
		 DefaultHttpClient client = new DefaultHttpClient();
         try {
             HttpPost hp = new HttpPost(url);

             // Reads the shared list directly, so a setPostData call on another thread while this
             // request is being built changes which fields are sent.
             if (m_nvps != null) {
                 hp.setEntity(new UrlEncodedFormEntity(m_nvps,"UTF-8"));
             }

             
             HttpResponse hr = client.execute(hp);

             if (hr != null&&hr.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
            	 	 InputStream is = hr.getEntity().getContent();         
            	 	 ByteArrayOutputStream out = new ByteArrayOutputStream();           
            	     byte[] b = new byte[4096];             
            	     for (int n; (n = is.read(b)) != -1;) {                 
            	       out.write(b, 0, n);            
            	     }          
            	     // Prints the whole response body before parsing it.
            	     System.out.println(out.toString());
            	     is.close();

            	     j2=new JSONArray(out.toString());
            

             }
             else
             {
            	 System.out.println("访问错误");
            	 
             }
         } catch (Exception e) {
        	 e.printStackTrace();
         }
		return j2;
	}
	/**
	 * Blocking multipart upload with a 30 s connect and 300 s read timeout. The file part is named
	 * post_name, with share_id and image_id as text, all as given to this call. The response is
	 * only printed and the handler gets no message.
	 */
	public static void PostImage(String post_name,String pic_path,String share_id,String image_id,String url,Handler handler){
		
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 300000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		
		
		// Maps file extensions to content types for the file part.
		Properties mimeTypes = new Properties();  
		mimeTypes.setProperty("jpeg", "image/jpeg");  
		mimeTypes.setProperty("jpg", "image/jpeg");
		mimeTypes.setProperty("png", "image/png");
		mimeTypes.setProperty("gif", "image/gif");
		// Text after the last dot, in lower case: "a.b.JPG" gives "jpg". With no dot, the whole
		// path is used. An unlisted type is sent as application/octet-stream.
		String fileType =pic_path.substring(pic_path.lastIndexOf(".")+1).toLowerCase();
		HttpClient client = new DefaultHttpClient(httpParameters);
		File file = new File(pic_path);

		Log.i("mimeTypes",fileType+"  "+mimeTypes.getProperty(fileType, "application/octet-stream"));
		FileBody fileBody = new FileBody(file,mimeTypes.getProperty(fileType, "application/octet-stream"));
		try {
			// BROWSER_COMPATIBLE mode writes the parts the way web browsers do, with only the
			// Content-Disposition header for each part.
			MultipartEntity entity =new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart(post_name, fileBody);				
			entity.addPart("share_id", new StringBody(share_id,Charset.forName("UTF-8")));
			entity.addPart("image_id", new StringBody(image_id,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost, localContext);
			//如果为GB2312，这里必须用GB2312
			String resContent = EntityUtils.toString(response.getEntity(),"GB2312");
			
			System.out.println("response的内容："+resContent);
		} catch (ClientProtocolException e) {
			Log.i("error_imgpost",e.toString());
		} catch (IOException e) {
			Log.i("error_imgpost",e.toString());
		}

       
	}
	/**
	 * Shared by getThreadData and getPublicData; it stays null until setPostData is first called,
	 * and then no form entity is sent.
	 */
	private static List<NameValuePair> m_nvps=null;
	public static void setPostData(String[] names ,String[] values,boolean use_utf8) throws UnsupportedEncodingException{
		// Clearing the old list also empties it for anyone still holding it, such as a
		// getPublicData call that is building a request.
		if(m_nvps!=null)
		m_nvps.clear();
		m_nvps=new ArrayList<NameValuePair>();
		// names drives the loop, so extra values are ignored and a shorter values array throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<names.length;i++)
		{
			// With use_utf8, each value is URL-encoded here and encoded again by
			// UrlEncodedFormEntity: "a b" becomes "a+b" and is then sent as "a%2Bb". A null value
			// then throws NullPointerException from URLEncoder.
			if(use_utf8)
				m_nvps.add(new BasicNameValuePair(names[i], URLEncoder.encode(values[i],"UTF-8")));
			else
				m_nvps.add(new BasicNameValuePair(names[i], values[i]));
		}
	}
	/**
	 * GET with a 20 s connect and 300 s read timeout. Returns null on a non-200 status or a
	 * protocol or I/O failure.
	 */
	public static byte[] getImage(String htmlpath) throws Exception{
		//构造HttpGet对象
        HttpGet httpRequest = new HttpGet(htmlpath);
        HttpClient httpclient = new DefaultHttpClient();
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			
			// The timeouts are set on the client's parameters before execute, so that they apply
			// to this request.
			httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000); 
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 300000); 
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {                   
				HttpEntity httpEntity = httpResponse.getEntity();  
			      is = httpEntity.getContent();     
			      byte[] buff = new byte[1024 * 4];   
			 
			      int rc = 0;       
			      // read returns -1 at the end of the stream, which ends the loop; a 4096-byte
			      // buffer never gets 0 back.
			      while ((rc = is.read(buff, 0, buff.length)) > 0) {     
			       
			    	  swapStream.write(buff, 0, rc);           
			    } 
			    is.close();   
			 }
			 else 
			{                    
			   // Returning from here still runs the finally block, which shuts the client down.
			   return null;  
			} 
		} catch (ClientProtocolException e) { 
			
			e.printStackTrace();
			return null;
        } catch (IOException e) {        
        
        	e.printStackTrace();            
        	return null;
        } finally {
        	// Runs on every path, including the null returns; other exception types still
        	// propagate, because the method is declared to throw Exception.
        	if (is != null) is.close();
        	httpclient.getConnectionManager().shutdown();
        }    
		return swapStream.toByteArray();  
    }
}
