/*
 * Networking helpers. getChildText returns the text of the first descendant element with a given
 * name, or null when there is none or it is empty. createHttpClient returns a new client on each
 * call, and callers shut down its connection manager.
 */
package com.jalrelor.api.util;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NetUtils {
    /*
     * Network Util
     */
    public static String getChildText(Element element, String elementName) {
        NodeList nodeList = element.getElementsByTagName(elementName);
        // getElementsByTagName searches all descendants rather than only direct children, and an
        // empty element such as <message/> has no first child, so it yields null.
        if (nodeList.getLength() > 0 && nodeList.item(0).getFirstChild() != null) {
            return nodeList.item(0).getFirstChild().getNodeValue();
        } else {
            return null;
        }
    }
    
    public static HttpClient createHttpClient() {
        initTls();
        return new DefaultHttpClient();
    }
    
    private static void initTls() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {}
    }
}
