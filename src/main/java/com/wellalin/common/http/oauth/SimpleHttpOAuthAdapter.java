/*
 * Presents a commons-httpclient HttpMethod to signpost as an HttpRequest and reads and writes
 * straight through to it. The signer reads headers, content type, verb, URL and body to build the
 * signature, then writes its result back into the same method through setHeader or setRequestUrl.
 * unwrap hands back that method, so no copy is made. Missing values become defaults, such as an
 * empty body or a form content type, or null for an unreadable URL.
 */
package com.wellalin.common.http.oauth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class SimpleHttpOAuthAdapter implements HttpRequest, Serializable {
	
	private static final long serialVersionUID = -4915256369023884129L;
	
	private HttpMethod httpMethod;

	public SimpleHttpOAuthAdapter(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	@Override
	public Map<String, String> getAllHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Where a header name occurs more than once, the last value wins in the map.
		for (Header header : httpMethod.getRequestHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		return headers;
	}

	@Override
	public String getContentType() {
		// An explicit Content-Type header wins, then the POST entity's own type.
		Header header = httpMethod.getRequestHeader("Content-Type");
		if (header != null) return header.getValue();
		if (httpMethod instanceof PostMethod) {
			PostMethod postMethod = (PostMethod) httpMethod;
			if (postMethod.getRequestEntity() != null) {
				return postMethod.getRequestEntity().getContentType();
			}
		}
		// A request with neither header nor entity is treated as form-encoded.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public String getHeader(String name) {
		Header header = httpMethod.getRequestHeader(name);
		if (header != null) return header.getValue();
		return null;
	}

	@Override
	public InputStream getMessagePayload() throws IOException {
		if (httpMethod instanceof PostMethod) {
			RequestEntity requestEntity = ((PostMethod) httpMethod).getRequestEntity();
			if (requestEntity != null) {
				// Content length may be negative when unknown
				ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(requestEntity.getContentLength(), 0));
				// The whole entity is copied into memory so the signer can read it as a stream.
				requestEntity.writeRequest(out);
				return new ByteArrayInputStream(out.toByteArray());
			}
		}
		// A non-POST method or a POST without an entity gives an empty stream, never null.
		return new ByteArrayInputStream(new byte[0]);
	}

	@Override
	public String getMethod() {
		// The method's own verb, such as GET, POST or PUT, enters the signature.
		return httpMethod.getName();
	}

	@Override
	public String getRequestUrl() {
		String url = null;
		try {
			// An unparsable URI leaves url null, and null is returned.
			url = httpMethod.getURI().getURI();
		} catch (URIException e) {
		}
		return url;
	}

	@Override
	public void setHeader(String name, String value) {
		// Replaces any earlier value, so signing the same method twice leaves one header.
		httpMethod.setRequestHeader(name, value);
	}

	@Override
	public void setRequestUrl(String url) {
		try {
			// The true flag marks the string as already escaped, so it is not encoded again; on
			// failure the method keeps its earlier URI.
			httpMethod.setURI(new URI(url, true));
		} catch (URIException e) {
		} catch (NullPointerException e) {
		}
	}

	@Override
	public Object unwrap() {
		return httpMethod;
	}
}
