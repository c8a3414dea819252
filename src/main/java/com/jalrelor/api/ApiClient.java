/*
 * Sends the SDK's two server requests over HTTP and parses their XML replies. The base URL must be
 * set first through setServerUrl (SdkConfig.init does this), because both requests build their
 * URLs from it. Certification runs on a worker thread and reports back through an ApiCallback.
 * Statistics also run on a worker thread, but the caller waits for it to finish and reads the
 * outcome from a shared static flag. Both requests send SdkConfig.appKey in an "appKey" header.
 * Both parse the reply with a factory that has external entity and external DTD loading switched
 * off where the parser supports it.
 */
package com.jalrelor.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.jalrelor.api.util.NetUtils;

public class ApiClient {
	protected interface ApiCallback {
		void onResult(String result);
	}
	
	private static String serverUrl;
	private static String tmapUrl;
	/**
	 * Written by the statistics worker thread and read by the caller after join; sendStatistics is
	 * synchronized so that two callers cannot overwrite each other's result.
	 */
	private static boolean statisticsSuccess;
	private static Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	
	public ApiClient() {
		super();
	}
	
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		// Each feature is set on its own, so a parser that rejects one flag still gets the others
		// applied.
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
		}
		return factory;
	}
	
	/* API Server URL 설정 */
	public static void setServerUrl(String serverUrl) {
		ApiClient.serverUrl = serverUrl;
		// Derived from the base with no separator check, so a base of X yields X/tmap/ and a base
		// ending in a slash yields a double slash.
		ApiClient.tmapUrl = ApiClient.serverUrl + "/tmap/";
	}
	
	/*
	 * 인증을 시도
	 */
	protected static void requestCertification(final String type, final ApiCallback callback) {
		
		// The callback runs on this worker thread, not on the thread that called
		// requestCertification.
		Thread worker = new Thread() {
			
			public void run() {
				HttpClient httpClient = NetUtils.createHttpClient();
				try {
					StringBuilder url = new StringBuilder();
					// When neither platform flag is set, the method returns without calling the
					// callback; the finally block still shuts the client down.
					if(SdkConfig.openPlatform){
						url.append(tmapUrl).append("js?version=1&format=xml");
						url.append("&type=").append(type).append("&mobileVersion=").append(SdkConfig.sdkVersion);
					} else if(SdkConfig.pickatPlatform){
						url.append(serverUrl).append("/tlp/js?type=MOBILE");
						url.append("&bizAppId=").append(SdkConfig.appKey);
					} else {
						return;
					}
					HttpGet httpGet = new HttpGet(url.toString());
					httpGet.setHeader("appKey", SdkConfig.appKey);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					StatusLine statusLine = httpResponse.getStatusLine();
					// Only status 200 counts as success, and certified is set before the callback
					// so the listener already sees it as true.
					if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						SdkConfig.certified = true;
						callback.onResult("OK");
					} else {
						InputStream inputStream = httpResponse.getEntity().getContent();
						DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
						DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
						Document document = docBuilder.parse(inputStream);
						if (document != null) {
							String message = null;
							// If the reply holds several error elements, the last one's message
							// wins; with none, or with an empty message element, the default
							// failure text is sent instead.
							NodeList nodeList = document.getElementsByTagName("error");
							for (int i = 0; i < nodeList.getLength(); i++) {
								Element elm = (Element) nodeList.item(i);
								message = NetUtils.getChildText(elm, "message");
							}
							if (message == null){
								message = "ApiKey 인증에 실패 했습니다.";
							}
							callback.onResult(message);
						}
						inputStream.close();
					}
				} catch (ParserConfigurationException e) {
					// Every failure path hands the exception message to the callback, so a caller
					// gets exactly one result unless no platform is configured.
					callback.onResult(e.getMessage());
				} catch (SAXException e) {
					callback.onResult(e.getMessage());
				} catch (ClientProtocolException e) {
					callback.onResult(e.getMessage());
				} catch (IOException e) {
					callback.onResult(e.getMessage());
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		
		worker.start();
	}
	
	/*
	 * 사용 정보 전송
	 */
	public synchronized static boolean sendStatistics(final String cate, final boolean success) {
		// Reset before the worker starts so that a success from an earlier call is never returned
		// for this one.
		statisticsSuccess = false;
		Thread worker = new Thread() {
			
			public void run() {
				String invokeResult = success ? "su" : "fa";
				StringBuilder url = new StringBuilder();
				url.append(tmapUrl).append("invokeStatistics?version=1&format=xml&");
				url.append("invokeCate=").append(cate).append("&invokeResult=").append(invokeResult);
				HttpClient httpClient = NetUtils.createHttpClient();
				try {
					HttpGet httpGet = new HttpGet(url.toString());
					httpGet.setHeader("appKey", SdkConfig.appKey);
					HttpResponse httpResponse = httpClient.execute(httpGet);

					if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						statisticsSuccess = false;
						return;
					}
					InputStream inputStream = httpResponse.getEntity().getContent();
					DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
					DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
					Document document = docBuilder.parse(inputStream);

					// A reply without a result element, or one whose result element is empty,
					// throws NullPointerException, which the catch-all turns into a false result.
					Node resultNode = document.getElementsByTagName("result").item(0);
					String resultMessage = resultNode.getFirstChild().getNodeValue();
					if (resultMessage.equals("success")) {
						statisticsSuccess = true;
					}

					if(inputStream != null){
						SdkConfig.closeQuietly(inputStream);
					}

				} catch (Exception e) {
					statisticsSuccess = false;
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		worker.start();
		// Blocking on join makes the call synchronous; if the wait is interrupted, the method
		// returns whatever the flag holds at that moment, which may still be false.
		try {
	        worker.join();
	    } catch (InterruptedException e) {}
		
        return statisticsSuccess;
	}
}
