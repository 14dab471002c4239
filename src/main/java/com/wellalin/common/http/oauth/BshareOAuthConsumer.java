/*
 * Signpost consumer that can sign commons-httpclient HttpMethod objects as well as bare URL
 * strings. wrap turns an HttpMethod into a SimpleHttpOAuthAdapter, so the inherited signing writes
 * its header straight into that method. sign(String, String) instead signs into the URL's query
 * string and returns the new URL. Every call to sign(Object) clears the additional parameters once
 * it returns.
 */
package com.wellalin.common.http.oauth;

import java.io.Serializable;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;
import oauth.signpost.signature.QueryStringSigningStrategy;

import org.apache.commons.httpclient.HttpMethod;

public class BshareOAuthConsumer extends DefaultOAuthConsumer implements Serializable {

	private static final long serialVersionUID = -2226942488549700936L;

	public BshareOAuthConsumer(String consumerKey, String consumerSecret,
			String accessToken, String accessTokenSecret) {
		super(consumerKey, consumerSecret);
		// The access token and its secret go into every later signature.
		this.setTokenWithSecret(accessToken, accessTokenSecret);
	}

	public BshareOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	@Override 
	protected HttpRequest wrap(Object request) {
		// Any other request type falls back to signpost's default wrapping.
		if (request instanceof HttpMethod) {
			return new SimpleHttpOAuthAdapter((HttpMethod) request);
		}
		return super.wrap(request);
	}

	// Signs into the query string, then restores header signing
	public String sign(String url, String method) throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException {
		// The verb is set before signing because it is part of the signature base string.
		BshareUrlStringRequestAdapter request = new BshareUrlStringRequestAdapter(url);
		request.setMethod(method);
		setSigningStrategy(new QueryStringSigningStrategy());
		try {
			sign(request);
		} finally {
			// Header signing is set afterwards, even when signing fails, regardless of what
			// strategy was in place before this call.
			setSigningStrategy(new AuthorizationHeaderSigningStrategy());
		}
		// The URL now carries the OAuth parameters in its query string.
		return request.getRequestUrl();
	}

	@Override
	public HttpRequest sign(Object request) throws OAuthMessageSignerException, OAuthExpectationFailedException, OAuthCommunicationException {
		HttpRequest req = super.sign(request);
		
		// Additional parameters apply to a single signing only
		setAdditionalParameters(null);
		return req;
	}
}
