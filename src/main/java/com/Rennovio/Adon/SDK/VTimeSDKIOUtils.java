/*
 * Wraps Apache HttpClient for the SDK's network calls over shared params and a scheme registry.
 * GETs return a stream, a string or a decoded bitmap, and one GET captures the PHPSESSID cookie
 * into VTimeSDKConfig; a JSON POST adds gzip handling through interceptors. Each call builds a new
 * ThreadSafeClientConnManager into the manager field, which so holds only the latest one. The
 * static cookie field carries the session between POSTs: it is sent when set and replaced by any
 * Set-Cookie reply.
 */
package com.Rennovio.Adon.SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 *
 * Class for internet connection
 *
 */
public final class VTimeSDKIOUtils {
	private HttpParams params;     
	private SchemeRegistry schemeRegistry;
	private ThreadSafeClientConnManager manager;
	private static VTimeSDKIOUtils instance;

	/**
	 * Raw value of the last Set-Cookie header seen by connectJSONServer, sent back as the Cookie
	 * header on later posts; null until one arrives.
	 */
	public static String cookie = null;
	/**
	 * Synchronized so concurrent first calls create a single instance; the constructor is still
	 * public, so other instances can be built directly.
	 */
	public static final synchronized VTimeSDKIOUtils instance(){
		if (instance == null ) {
			instance  = new VTimeSDKIOUtils();
		}
		return instance;
	}

	public VTimeSDKIOUtils() {
		params = new BasicHttpParams();         
		// 30 s connect and read timeouts and an 8 KB socket buffer apply to every client built
		// from these params; http and https map to ports 80 and 443.
		HttpConnectionParams.setConnectionTimeout(params, 30000);  
		HttpConnectionParams.setSoTimeout(params, 30000);  
		HttpConnectionParams.setSocketBufferSize(params, 8192);  
		schemeRegistry = new SchemeRegistry();  		
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	}

	public BufferedInputStream connectHttpServer(String uri) throws ClientProtocolException, IOException {  
		manager = new ThreadSafeClientConnManager(params, schemeRegistry);  
		HttpClient hClient = new DefaultHttpClient(manager,params);  
		HttpGet  hGet  = new HttpGet(uri);  
		HttpResponse resp = hClient.execute(hGet);  
		// The stream reads from the live response entity, so the caller must consume and close it;
		// any status code is accepted, so an error body is returned too.
		BufferedInputStream bis = new BufferedInputStream(resp.getEntity().getContent());  
		manager.closeExpiredConnections();  
		return bis;  
	}  

	public String GetHttpString(String uri) throws ClientProtocolException, IOException {
		manager = new ThreadSafeClientConnManager(params, schemeRegistry);  
		HttpClient hClient = new DefaultHttpClient(manager,params);  
		HttpGet  hGet  = new HttpGet(uri);  
		HttpResponse resp = hClient.execute(hGet);  
		// Reads the whole body into a string whatever the status code.
		String strResult = EntityUtils.toString(resp.getEntity());
		manager.closeExpiredConnections();  
		return strResult;
	}
	public Bitmap downloadBitmap(String uri) throws ClientProtocolException, IOException,IllegalStateException,Exception {
		manager = new ThreadSafeClientConnManager(params, schemeRegistry);  
		HttpClient hClient = new DefaultHttpClient(manager,params);  
		HttpGet  hGet  = new HttpGet(uri);  
		HttpResponse resp = hClient.execute(hGet);  
		// Any status other than 200 is logged and raised as a generic Exception before the body is
		// read.
		if (resp.getStatusLine().getStatusCode() != 200) {
			VTimeSDKLogUtil.i("resp.getStatusLine().getStatusCode()", String.valueOf(resp.getStatusLine().getStatusCode()));
			throw new Exception("getStatusCode() != HttpStatus.SC_OK");
		}
		BufferedInputStream bis = new BufferedInputStream(resp.getEntity().getContent(),8192);
		// decodeStream returns null when the bytes are not an image, so a caller can receive null;
		// the request is aborted afterwards to release the connection.
		Bitmap bitmap = BitmapFactory.decodeStream(bis);	
		hGet.abort();
		manager.closeExpiredConnections();
		return  bitmap;
	}

	public void saveCookie(String uri) throws ClientProtocolException, IOException {
		// Uses a default client and a per-request cookie store rather than the shared params.
		DefaultHttpClient httpclient = new DefaultHttpClient();  
		HttpGet httpget = new HttpGet(uri);  
		HttpContext localContext = new BasicHttpContext();  
		
		CookieStore cookieStore = new BasicCookieStore();  
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);  
		HttpResponse httpResponse = httpclient.execute(httpget, localContext);  
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
			List<Cookie> cookielist = cookieStore.getCookies();  
			if (cookielist.isEmpty()) {  
				return;  
			}  
			// Scans from the end and stores the first PHPSESSID met; nothing changes when the
			// status is not 200, the list is empty or no cookie has that name.
			int i = cookielist.size();  
			while (i > 0) {  
				i--;  
				if ("PHPSESSID".equals(cookielist.get(i).getName())) {
					VTimeSDKConfig.PHPSESSID = cookielist.get(i);  
					break;  
				}  
			}  
		}  
	}
	
	
	
	public HttpResponse connectJSONServer(String jsonString,String uri) throws ParseException,   
	IOException, URISyntaxException, NoSuchAlgorithmException,InvalidKeyException,NoSuchPaddingException,InvalidKeySpecException,
	IllegalBlockSizeException,BadPaddingException,NoSuchProviderException,Exception{
		URI Uri = new URI(uri);
		manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		// Adds "Accept-Encoding: gzip" to each request unless a header of that name is already
		// present.
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override  
			public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {  
				if (request != null) {  
					if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {  
						request.addHeader(HEADER_ACCEPT_ENCODING, "gzip");  
					}  
				}
			}  	
		});

		// When the response declares gzip content encoding, its entity is swapped for
		// InflatingEntity so reads yield decompressed bytes; a missing entity or header, or
		// another encoding, leaves it as is.
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() { 
			@Override  
			public void process(final HttpResponse response, final HttpContext context) {  
				final HttpEntity LapEntity = response.getEntity();  
				if (LapEntity == null) {  
					return;  
				}
				final Header ceheader = LapEntity.getContentEncoding();  

				if (ceheader == null) {  
					return;  
				}  
				for (final HeaderElement codec : ceheader.getElements()) {
					if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {  
						response.setEntity(new InflatingEntity(response.getEntity()));  
						break;  
					}  
				}  
			}  
		});
		HttpPost httpost = new HttpPost(Uri);
		// The JSON text is sent as the raw POST body.
		StringEntity se = new StringEntity(jsonString.toString());  
		httpost.setEntity(se);
		if (cookie != null) {
			httpost.setHeader("Cookie", cookie);
		}
		HttpResponse resp = httpClient.execute(httpost);  
		// A non-200 reply is logged and raised as VTimeSDKServiceUnavailableException carrying the
		// code, before any cookie is read.
		if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {  
			VTimeSDKLogUtil.i("getStatusCode", String.valueOf(resp.getStatusLine().getStatusCode()));
			throw new VTimeSDKServiceUnavailableException("getStatusCode() != HttpStatus.SC_OK\n"+ resp.getStatusLine().getStatusCode());  
		}
		// With several Set-Cookie headers, only the last one's value is kept.
		for (Header header : resp.getHeaders("Set-Cookie")) {
			cookie = header.getValue();
		}
		manager.closeExpiredConnections();  
		return resp;  
	}



	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	/**
	 * Wraps the entity's stream in GZIPInputStream on each getContent call, so callers read
	 * inflated data.
	 */
	private static class InflatingEntity extends HttpEntityWrapper {  
		public InflatingEntity(final HttpEntity wrapped) {  
			super(wrapped);  
		}

		@Override  
		public InputStream getContent() throws IOException {  
			return new GZIPInputStream(wrappedEntity.getContent());  
		}

		@Override  
		public long getContentLength() {  
			// -1 marks the length as unknown, since the inflated size differs from the compressed
			// length.
			return -1;  
		}  
	}  

}
