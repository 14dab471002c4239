package com.wellalin.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import oauth.signpost.http.HttpParameters;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartBase;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple http client with get and post methods only
 *
 */
public class SimpleHttp {

    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String ATOM_CONTENT_TYPE = "application/atom+xml;charset=UTF-8";
    public static final String MULTIPART_TYPE = "Multipart/form-data";

    //time out param for socket
    public static final int HTTP_SOCKET_TIMEOUT = 5000;
    //time out param for connection
    public static final int HTTP_CONNECTION_TIMOUT = 5000;

    private static Log log = LogFactory.getLog(SimpleHttp.class);

    private static final int DEFAULT_BUF_SIZE = 512;
    private static final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.5) Gecko/20091102 Firefox/3.5.5 GTB6";

    protected int lastStateCode;

    private HttpClient client;

    private String lastUrl = "";

    private String lastResponseEncoding = "";

    private String currentUrl;

    private boolean autoRedirect = true;

    private String contentType;

    private boolean allowLocalHeader;

    private Map<String, String> localHeader;

    public SimpleHttp() {
        this(HTTP_SOCKET_TIMEOUT, HTTP_CONNECTION_TIMOUT);
    }

    public SimpleHttp(boolean allowLocalHeader) {
        this();
        this.allowLocalHeader = allowLocalHeader;
    }

    /**
     * @param httpSocketTimeout
     * @param httpConnectionTimeout
     */
    public SimpleHttp(int httpSocketTimeout, int httpConnectionTimeout) {
        // The multi-threaded manager lets one instance run requests from several threads, but
        // fields such as lastUrl and lastStateCode are shared across those threads.
        client = new HttpClient(new MultiThreadedHttpConnectionManager());
        // Both timeouts are in milliseconds, so the defaults are 5 seconds.
        client.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, httpSocketTimeout);
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, httpConnectionTimeout);
        // -1 means no request has completed yet.
        lastStateCode = -1;
        localHeader = new HashMap<String, String>();
    }

    public boolean isAllowLocalHeader() {
        return allowLocalHeader;
    }

    public void setAllowLocalHeader(boolean allowLocalHeader) {
        this.allowLocalHeader = allowLocalHeader;
    }

    /**
     * Returns the live map, so changes made by the caller affect later requests.
     */
    public Map<String, String> getAllLocalHeaders() {
        return localHeader;
    }

    /**
     * Clears the same map as clearLocalHeader.
     */
    public void clearRequestHeader() {
        this.localHeader.clear();
    }

    // get all configured cookies
    public Cookie[] getCookies() {
        return client.getState().getCookies();
    }

    /**
     * enable or disable single cookie header
     *
     * @param single
     */
    public void singleCookieHeader(boolean single) {
        client.getParams().setParameter(HttpMethodParams.SINGLE_COOKIE_HEADER, single);
    }

    /**
     * set socket timeout
     *
     * @param httpSocketTimeout
     */
    public void setSocketTimeout(int httpSocketTimeout) {
        client.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, httpSocketTimeout);
    }

    /**
     * set connection timeout
     *
     * @param httpConnectionTimeout
     */
    public void setConnectionTimeout(int httpConnectionTimeout) {
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, httpConnectionTimeout);
    }

    /**
     * cookie policy
     *
     * @param cookiePolicy
     */
    public void setCookiePolicy(String cookiePolicy) {
        // A null policy falls back to the library's default policy.
        if (cookiePolicy == null) {
            client.getParams().setCookiePolicy(CookiePolicy.DEFAULT);
        } else {
            client.getParams().setCookiePolicy(cookiePolicy);
        }
    }

    /**
     * This replaces the whole state, so cookies added before are dropped.
     */
    public void addHttpState(HttpState state) {
        client.setState(state);
    }

    /**
     * @param cookies
     */
    public void addCookies(Cookie[] cookies) {
        client.getState().addCookies(cookies);
    }

    /**
     * @param cookie
     */
    public void addCookie(Cookie cookie) {
        client.getState().addCookie(cookie);
    }

    /**
     * @param cookieName
     */
    public Cookie getCookie(String cookieName) {
        Cookie[] cookies = client.getState().getCookies();
        // Returns the first cookie whose name matches, or null if none does or cookieName is null.
        for (Cookie cookie : cookies) {
            if (cookie.getName().equals(cookieName)) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * set autoRedirect, default true
     *
     * @param autoRedirect
     */
    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    /**
     * @param referer
     */
    public void setReferer(String referer) {
        lastUrl = referer;
    }

    /**
     * Returns the last url used for referer in next http in this instance or empty string
     *
     * @return
     */
    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * get last http response encoding, may be null
     *
     * @return
     */
    public String getLastResponseEncoding() {
        return lastResponseEncoding;
    }

    public int getHttpStatusCode() {
        return lastStateCode;
    }

    /**
     * do a get
     *
     * @param url
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doGet(String url) throws IOException {
        return doGet(url, null);
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, Map<String, String> params) throws IOException {
        return doPost(url, params, null, null);
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return doPost(url, params, headers, null);
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, Map<String, String> params, Map<String, String> headers, String encoding)
            throws IOException {
        NameValuePair[] nvp = null;
        if (params != null) {
            nvp = new NameValuePair[params.size()];
            int i = 0;
            // Parameter order follows the map's iteration order.
            for (Entry<String, String> param : params.entrySet()) {
                nvp[i++] = new NameValuePair(param.getKey(), param.getValue());
            }
        }
        return doPost(url, nvp, headers, encoding);
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, NameValuePair[] params) throws IOException {
        return doPost(url, params, null, null);
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, NameValuePair[] params, Map<String, String> headers) throws IOException {
        return doPost(url, params, headers, null);
    }

    /**
     * do a post
     *
     * @param url
     * @param encoding
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, NameValuePair[] params, String encoding) throws IOException {
        return doPost(url, params, null, encoding);
    }

    /**
     * do a get
     *
     * @param url
     * @return
     * @throws IOException
     */
    public byte[] doGetReturnByte(String url) throws IOException {
        return doGetReturnByte(url, null, -1);
    }

    /**
     * do a get
     *
     * @param url
     * @param headers
     * @return
     * @throws IOException
     */
    public byte[] doGetReturnByte(String url, Map<String, String> headers) throws IOException {
        return doGetReturnByte(url, headers, -1);
    }

    /**
     * do a get
     *
     * @param url
     * @param headers
     * @return
     * @throws IOException
     */
    public byte[] doGetReturnByte(String url, Map<String, String> headers, int maxDownloadCapacity) throws IOException {
        // Returns null for a null or empty url, while doGet returns "".
        if (url == null || url.equals("")) {
            return null;
        }
        InputStream content = null;
        GetMethod method = buildGetMethod(url, headers);
        appendLocalHeaders(method, localHeader);
        byte[] buffer = new byte[0];
        try {
            int statusCode = executeMethod(method);
            lastStateCode = statusCode;
            log.debug("Getting the response: " + statusCode);

            if (statusCode == HttpStatus.SC_OK) {
                lastResponseEncoding = method.getResponseCharSet();
                content = method.getResponseBodyAsStream();
            }
            if (log.isDebugEnabled()) {
                log.debug("Getting the response. Status code: " + statusCode);
                log.debug(content);
                debugHeaders(method.getResponseHeaders());
            }
            // The declared length is checked before any body is read, so an oversized response is
            // aborted without being downloaded.
            Header header = method.getResponseHeader("Content-Length");
            if (header != null) {
                long length = Long.parseLong(header.getValue());
                // -1 means no limit. A header that is not a number throws NumberFormatException.
                if (maxDownloadCapacity != -1 && length > maxDownloadCapacity) {
                    method.abort();
                    return null;
                }
            }
            // When the status is not 200, content stays null and the method returns an empty
            // array, not null.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int currentSize = 0;
            if (content != null) {
                byte buf[] = new byte[DEFAULT_BUF_SIZE];
                int size = 0;
                while ((size = content.read(buf)) != -1) {
                    currentSize += size;
                    // Like the header check, only a body past the limit returns null.
                    if (maxDownloadCapacity != -1 && currentSize > maxDownloadCapacity) {
                        method.abort();
                        return null;
                    }
                    bout.write(buf, 0, size);
                }
            }
            buffer = bout.toByteArray();
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return buffer;
    }

    /**
     * do a get
     *
     * @param url
     * @param headers
     * @return
     * @throws IOException
     */
    public String doGet(String url, Map<String, String> headers) throws IOException {
        if (url == null || url.equals("")) {
            return "";
        }
        String content = "";
        GetMethod method = buildGetMethod(url, headers);
        appendLocalHeaders(method,localHeader);
        try {
            int statusCode = executeMethod(method);
            lastStateCode = statusCode;
            // When redirects are not followed, a 301, 302 or 303 returns the absolute Location URL
            // instead of a body. Any other status returns "".
            if (statusCode == HttpStatus.SC_OK) {
                lastResponseEncoding = method.getResponseCharSet();
                content = method.getResponseBodyAsString();
            } else if ((statusCode == HttpStatus.SC_MOVED_PERMANENTLY) || (statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
                    || (statusCode == HttpStatus.SC_SEE_OTHER)) {
                Header header = method.getResponseHeader("location");
                if (header != null) {
                    String redirectUrl = header.getValue();
                    content = resolveUrl(redirectUrl, url);
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("Getting the response. Status code: " + statusCode);
                log.debug(content);
                debugHeaders(method.getResponseHeaders());
            }
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return content;
    }

    /**
     * do a post
     *
     * @param url
     * @param params
     * @param headers
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPost(String url, NameValuePair[] params, Map<String, String> headers, String encoding)
            throws IOException {
        if (url == null || url.equals("")) {
            // An empty url falls back to the one given through setUrl. If neither is set, "" is
            // returned without sending anything.
            if (currentUrl == null || currentUrl.isEmpty()) {
                return "";
            } else {
                url = currentUrl;
            }
        }
        String content = "";
        PostMethod method = buildPostMethod(url, params, headers, encoding);
        appendLocalHeaders(method, localHeader);
        try {
            lastStateCode = executeMethod(method);
            content = parseResponse(url, method);
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return content;
    }

    /**
     * do a post
     *
     * @param url
     * @param body
     * @param headers
     * @return The response from the Web http
     * @throws IOException Thrown if a fatal transport error occurs
     */
    public String doPostWithBody(String url, String body, Map<String, String> headers, String encoding) throws IOException {
        if (url == null || url.equals("")) {
            if (currentUrl == null || currentUrl.isEmpty()) {
                return "";
            } else {
                url = currentUrl;
            }
        }
        String content = "";
        PostMethod method = buildPostMethod(url, body, headers, encoding);
        appendLocalHeaders(method, localHeader);
        try {
            lastStateCode = executeMethod(method);
            content = parseResponse(url, method);
        } finally {
            method.releaseConnection();
        }
        return content;
    }

    /**
     * This expects lastStateCode to be set from this method's execution before it is called. The
     * response encoding is only updated on a 200.
     */
    protected String parseResponse(String url, PostMethod method) throws IOException {
        String content = "";
        if (lastStateCode == HttpStatus.SC_OK) {
            lastResponseEncoding = method.getResponseCharSet();
            content = method.getResponseBodyAsString();
        } else if ((lastStateCode == HttpStatus.SC_MOVED_PERMANENTLY)
                || (lastStateCode == HttpStatus.SC_MOVED_TEMPORARILY)
                || (lastStateCode == HttpStatus.SC_SEE_OTHER)) {
            Header header = method.getResponseHeader("location");
            if (header != null) {
                String redirectUrl = header.getValue();
                content = resolveUrl(redirectUrl, url);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Getting the response. Status code: " + lastStateCode);
            log.debug(content);
            debugHeaders(method.getResponseHeaders());
        }
        return content;
    }

    /**
     * Build GetMethod
     *
     * @param url
     * @param headers
     * @return GetMethod
     */
    protected GetMethod buildGetMethod(String url, Map<String, String> headers) {
        GetMethod method = new GetMethod(url);
        initMethod(method);
        method.setRequestHeader("Pragma", "no-cache");
        method.setRequestHeader("Cache-Control", "no-cache");
        method.setFollowRedirects(autoRedirect);
        if (headers == null) {
            return method;
        }
        // Per-call headers use setRequestHeader, so they replace same-named defaults such as
        // User-Agent or Referer.
        for (Entry<String, String> header : headers.entrySet()) {
            method.setRequestHeader(header.getKey(), header.getValue());
        }
        return method;
    }

    /**
     * Build PostMethod
     *
     * @param url
     * @param body
     * @param headers
     * @return PostMethod
     * @throws UnsupportedEncodingException
     */
    protected PostMethod buildPostMethod(String url, String body, Map<String, String> headers, String encoding) throws UnsupportedEncodingException {
        PostMethod method = new PostMethod(url);
        initMethod(method);
        // The content type is derived in a local, so a later body post with another encoding
        // declares its own charset.
        String contentType = this.contentType;
        if (encoding != null && !encoding.isEmpty() && (contentType == null || contentType.isEmpty())) {
            contentType = "application/x-www-form-urlencoded; charset=" + encoding;
        } else if ((encoding != null && !encoding.isEmpty()) || (contentType != null && !contentType.isEmpty())) {
            if (encoding == null || encoding.isEmpty()) {
                encoding = "UTF-8";
            }
            if (contentType == null || contentType.isEmpty()) {
                contentType = "application/x-www-form-urlencoded; charset=" + encoding;
            }
        } else {
            encoding = "UTF-8";
            contentType = "application/x-www-form-urlencoded; charset=" + encoding;
        }
        if (body != null) {
            RequestEntity entity = new StringRequestEntity(body, contentType, encoding);
            method.setRequestEntity(entity);
        }
        // The length is taken from the entity after it is attached, so it must stay after the body
        // is set. With no body there is no entity, and HttpClient sends a length of 0 itself.
        if (method.getRequestEntity() != null) {
            method.setRequestHeader("Content-Length", Long.toString(method.getRequestEntity().getContentLength()));
        }
        if (headers == null) {
            return method;
        }
        for (Entry<String, String> header : headers.entrySet()) {
            method.setRequestHeader(header.getKey(), header.getValue());
        }
        return method;
    }

    /**
     * Build PostMethod
     *
     * @param url
     * @param params
     * @param headers
     * @return PostMethod
     */
    protected PostMethod buildPostMethod(String url, NameValuePair[] params, Map<String, String> headers, String encoding) {
        PostMethod method = new PostMethod(url);
        initMethod(method);
        if (params != null) {
            method.setRequestBody(params);
        }
        // A content type set on the instance wins over the encoding argument. The encoding only
        // sets the form charset when no content type is set.
        if (contentType != null && !contentType.isEmpty()) {
            method.setRequestHeader("Content-Type", contentType);
        } else {
            if (encoding != null) {
                method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, encoding);
                method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            } else {
                method.setRequestHeader("Content-Type", FORM_CONTENT_TYPE);
            }
        }
        // Computed after setRequestBody so the length matches the encoded parameters. Null or empty
        // parameters leave no entity, and HttpClient sends a length of 0 itself.
        if (method.getRequestEntity() != null) {
            method.setRequestHeader("Content-Length", Long.toString(method.getRequestEntity().getContentLength()));
        }
        if (headers == null) {
            return method;
        }
        for (Entry<String, String> header : headers.entrySet()) {
            method.setRequestHeader(header.getKey(), header.getValue());
        }
        return method;
    }

    /**
     * For Multi-Part POST with Image Form Data
     *
     * @param url
     * @param params
     * @param image
     * @param imageName
     * @param imageType
     * @return
     * @throws IOException
     */
    public String doMultiPartPost(String url, NameValuePair[] params, byte[] image, String imageName, String imageType)
            throws IOException {
        return doMultiPartPost(url, params, null, image, imageName, imageType, "UTF-8");
    }

    public String doMultiPartPost(String url, NameValuePair[] params, Map<String, String> headers, byte[] image,
            String imageName, String imageType, String charset) throws IOException {
        if (url == null || url.equals("")) {
            if (getUrl() == null || getUrl().isEmpty()) {
                return "";
            } else {
                url = getUrl();
            }
        }
        String content = "";
        PostMethod method = buildMultiPartPostMethod(url, params, headers, image, imageName, imageType, charset);
        // Local headers are appended after the per-call headers, so both can appear under the same
        // name.
        appendLocalHeaders(method, getAllLocalHeaders());
        try {
            lastStateCode = executeMethod(method);
            content = parseResponse(url, method);
        } finally {
            method.releaseConnection();
        }
        return content;
    }

    protected PostMethod buildMultiPartPostMethod(String url, NameValuePair[] params, Map<String, String> headers, byte[] image,
                                         String imageName, String imageType, String charset) throws IOException {
        // Unlike the other builders, this one does not call initMethod. Multipart posts carry no
        // default headers, no Referer and no retry handler.
        PostMethod method = new PostMethod(url);
        // The headers are set on the bare method. Since initMethod is never called here, no
        // defaults are overwritten.
        if (headers!=null && !headers.isEmpty()) {
            for (Entry<String, String> header : headers.entrySet()) {
                method.setRequestHeader(header.getKey(), header.getValue());
            }
        }
        Part[] parts = null;
        HttpParameters addParams = new HttpParameters();

        if (params != null) {
            // Init the Multi-Part Array with 1 Part per NameValue-Pair PLUS 1 for the Image
            parts = new Part[params.length + 1];
            int i = 0;
            for (NameValuePair et : params) {
                parts[i++] = new StringPart(et.getName(), et.getValue(), charset);
                addParams.put(et.getName(), et.getValue(), true);
            }
        } else {
            // As there are no NameValuePairs supplied in the calling Method, Init only 1 Part for the Image
            parts = new Part[1];
        }

        // This hook runs after the string parts are collected and before the entity is built. A
        // subclass can change the method, for example its headers, using the same name/value pairs
        // sent as parts, percent-encoded as signpost keeps its parameters.
        multipartInitFinished(method, addParams);

        // Add the image byte array as the last part
        ByteArrayPart bap = new ByteArrayPart(image, imageName, imageType);
        // Marks the image bytes as sent unencoded, since sendData writes them unchanged.
        bap.setTransferEncoding("binary");
        parts[parts.length - 1] = bap;

        RequestEntity entity = new MultipartRequestEntity(parts, method.getParams());
        method.setRequestEntity(entity);
        return method;
    }

    /**
     * No-op by default. Subclasses override it to act on the multipart method before its body is
     * set.
     */
    protected void multipartInitFinished(PostMethod method, HttpParameters addParams) {
    }

    /**
     * @param url
     * @param base
     * @return
     */
    public static String resolveUrl(String url, String base) {
        if (base == null || base.equals("")) {
            return "";
        }
        if (url == null || url.equals("")) {
            return "";
        }
        String absoluteUrl = "";
        try {
            URL theUrl = new URL(base);
            String serverName = theUrl.getProtocol() + "://" + theUrl.getAuthority();
            if (url.startsWith("/")) {
                absoluteUrl = serverName + url;
            } else if (url.startsWith("http")) {
                absoluteUrl = url;
            } else {
                String fullPath = serverName + theUrl.getPath();
                String relativePath = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
                absoluteUrl = relativePath + url;
            }
        } catch (MalformedURLException e) {
            // A malformed base gives "", the same result as an empty input.
            absoluteUrl = "";
        }
        return absoluteUrl;
    }

    protected void initMethod(HttpMethod method) {
        // Two retries, and a request that was already fully sent is not retried.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(2, false));
        method.setRequestHeader("User-Agent", USER_AGENT);
        method.setRequestHeader("Accept-Language", "en,zh-cn;q=0.7,zh;q=0.3");
        method.setRequestHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");
        method.setRequestHeader("Accept", "text/javascript, text/html, application/xml, text/xml, */*");
        method.setRequestHeader("Keep-Alive", "115");
        method.setRequestHeader("Connection", "keep-alive");
        // The Referer is the last executed URL, or the value from setReferer. It starts as "".
        method.setRequestHeader("Referer", lastUrl);
    }

    protected int executeMethod(HttpMethod method) throws IOException {
        try {
            // The URL is captured before execution, so lastUrl keeps the requested URL, not a
            // redirect target.
            String url = method.getURI().getURI();
            int statusCode = client.executeMethod(method);
            log.debug("Getting " + url + ". HTTP Status Code: " + statusCode);
            // lastUrl is only updated when execution returns. A failed request leaves the previous
            // Referer in place.
            lastUrl = url;
            return statusCode;
        } catch (HttpException e) {
            log.error("Fatal protocol violation: " + e.getMessage());
            throw e;
        } catch (IOException e) {
            log.error("Fatal transport error: " + e.getMessage());
            throw e;
        }
    }

    /**
     * debug http headers
     *
     * @param headers
     */
    protected void debugHeaders(Header[] headers) {
        for (int i = 0; i < headers.length; i++) {
            log.debug(headers[i].getName() + ": " + headers[i].getValue());
        }
    }

    /**
     * The map is applied only when allowLocalHeader is true. addRequestHeader adds entries
     * alongside headers of the same name set earlier instead of replacing them.
     */
    protected void appendLocalHeaders(HttpMethod method, Map<String, String> headers) throws UnsupportedEncodingException {
        if (!allowLocalHeader) {
            return;
        }
        if (method == null || headers == null || headers.isEmpty()) {
            return;
        }
        for (Entry<String, String> entry : headers.entrySet()) {
            method.addRequestHeader(new Header(entry.getKey(), entry.getValue()));
        }
    }

    public void addLocalHeader(String name, String value) {
        this.localHeader.put(name, value);
    }

    public void clearLocalHeader() {
        this.localHeader.clear();
    }

    public void setUrl(String url) {
        this.currentUrl = url;
    }

    public String getUrl() {
        return currentUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class ByteArrayPart extends PartBase {

        private byte[] mData;
        private String mName;
        private String type;

        public ByteArrayPart(byte[] data, String name, String type) throws IOException {
            // The charset and transfer encoding go to the superclass for the part headers, while
            // the raw bytes come from sendData.
            super(name, type, "ISO-8859-1", "binary");
            mName = name;
            mData = data;
            //handle content-type
            try {
                // The file extension comes from the MIME subtype: "image/jpeg" becomes "jpg",
                // "image/x-bmp" becomes "bmp" and "image/png" stays "png". A type without a slash,
                // or a null type, throws inside the try and falls back to "jpg".
                this.type = type.split("/")[1];
                if (this.type.equals("x-bmp")) {
                    this.type = "bmp";
                }
                if (this.type.toLowerCase().equals("jpeg")) {
                    this.type = "jpg";
                }
            } catch (Exception e) {
                this.type = "jpg";
            }
        }

        @Override
        protected void sendData(OutputStream out) throws IOException {
            out.write(mData);
        }

        @Override
        protected long lengthOfData() throws IOException {
            // The declared length must match what sendData writes, or the multipart body length
            // will be wrong.
            return mData.length;
        }

        @Override
        protected void sendDispositionHeader(OutputStream out) throws IOException {
            super.sendDispositionHeader(out);
            StringBuilder buf = new StringBuilder();
            // This is appended after the disposition header written by the superclass, so with
            // name "photo" and type "image/png" the part carries filename="photo.png".
            buf.append("; filename=\"").append(mName).append(".").append(type).append("\"");

            // getBytes() uses the platform default charset, not the ISO-8859-1 charset passed to
            // the superclass.
            out.write(buf.toString().getBytes());
        }
    }

}
