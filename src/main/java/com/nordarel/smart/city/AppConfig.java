/*
 * Holds app-wide constants: the log tag, a debug flag, the request endpoints used with the HTTP
 * helpers, a list path and a separate host.
 */
package com.nordarel.smart.city;

public class AppConfig {
	public static final String TAG = "DEBUG" ;
	
	public static final boolean debug = true ;
	
	public static final String HOST = "http://www.city-news.example/api/index.php";
	public static final String CONTENT_HOST = "http://www.city-news.example/api/index.phpcontent" ;
	public static final String BOOK_LIST = "lizhishu/0" ;
	
	public static final String ENCOURAGE_HOST = "https://your-app-id.firebaseio.com";
}
