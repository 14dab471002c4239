/*
 * Runs the three-legged OAuth exchange against a provider. getRequestToken sends the stored
 * callback and returns the provider's authorization URL for the user to visit; afterwards
 * getAccessToken exchanges the verifier for an access token. Both calls must go through the same
 * consumer, in that order, because the provider stores the request token on the consumer and reads
 * it back in the second step. The finished token and its secret are returned as one string.
 */
package com.wellalin.common.http.oauth;

import java.io.Serializable;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class BshareOauthHelper implements Serializable {

	private static final long serialVersionUID = -150393195410127414L;
	
	/**
	 * Holds the request token and then the access token as the exchange goes on.
	 */
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	/**
	 * Sent with the request-token call; may be null.
	 */
	private String callback;

	public BshareOauthHelper(String consumerKey, String consumerSecret, String requestUrl, String authorizeUrl, String accessUrl, String callback) {
		consumer = new BshareOAuthConsumer(consumerKey, consumerSecret);
		// DefaultOAuthProvider takes request, access, authorize in that order, so the last two
		// arguments are swapped relative to this constructor's parameters.
		provider = new DefaultOAuthProvider(requestUrl, accessUrl, authorizeUrl);
		this.callback = callback;
	}

	public BshareOauthHelper(OAuthConsumer consumer, OAuthProvider provider, String callbackUrl) {
		this.consumer = consumer;
		this.provider = provider;
		this.callback = callbackUrl;
	}
	
	public BshareOauthHelper(OAuthConsumer consumer, OAuthProvider provider) {
		this(consumer, provider, null);
	}

	public BshareOauthHelper(OAuthConsumer consumer, String requestUrl, String authorizeUrl, String accessUrl, String callback) {
		this.consumer = consumer;
		// The same swap of access and authorize URLs as in the first constructor.
		provider = new DefaultOAuthProvider(requestUrl, accessUrl, authorizeUrl);
		this.callback = callback;
	}

	public String getRequestToken() throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
		return provider.retrieveRequestToken(consumer, callback);
	}
	
	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getAccessToken(String verifier) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
		// The provider replaces the request token on the consumer with the access token and
		// secret.
		provider.retrieveAccessToken(consumer, verifier);
		// Token "abc" with secret "xyz" yields "abc:xyz".
		return consumer.getToken() + ":" + consumer.getTokenSecret();
	}

	public OAuthConsumer getConsumer() {
		return consumer;
	}
	
}
