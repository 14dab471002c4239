/*
 * Changes only the request-URL part of the OAuth signature base string: the superclass normalizes
 * the URL first, and then each '@' in it is percent-encoded.
 */
package com.wellalin.common.http.oauth;

import java.net.URISyntaxException;

import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SignatureBaseString;

public class DoubanSignatureBaseString extends SignatureBaseString {

	public DoubanSignatureBaseString(HttpRequest request, HttpParameters requestParameters) {
		super(request, requestParameters);
	}
	
	// '@' must appear percent-encoded in the normalized URL
	@Override
	public String normalizeRequestUrl() throws URISyntaxException {
		String url = super.normalizeRequestUrl();
		return url.replace("@", "%40");
	}
}
