/*
 * Values for the proxy popup, defaulting to no proxy, an empty address, port 8080 and an 8000
 * timeout.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

/**
* Options for the proxy settings popup.
*/
public final class ProxySettings extends PopupVO

{

    public boolean useProxy = false;
    public String proxyAddress = "";
    public int proxyPort = 8080;
    public String testUrl = "http://www.sample-site.example";
    public int timeout = 8000;

}
