package com.wellalin.common.http.oauth;

import oauth.signpost.basic.UrlStringRequestAdapter;

/**
 * A URL string request whose HTTP method can be set, so that it enters the signature.
 */
public class BshareUrlStringRequestAdapter extends UrlStringRequestAdapter {

	private String method = "GET";

	public BshareUrlStringRequestAdapter(String url) {
		super(url);
	}

	@Override
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
