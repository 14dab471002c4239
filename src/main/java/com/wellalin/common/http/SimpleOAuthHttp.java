/*
 * Extends SimpleHttp so that requests run through executeMethod are OAuth-signed just before they
 * are sent. executeMethod calls sign, which does nothing when no consumer is set and otherwise
 * lets the consumer sign the method in place, logging signpost's checked failures and rethrowing
 * them as SimpleOAuthHttpSignException. Extra signature parameters, such as multipart fields or a
 * realm, reach the consumer earlier through setAdditionalParameters. setSignIgnoreBodyParam
 * decides whether a POST body takes part in that signature.
 */
package com.wellalin.common.http;

import com.wellalin.common.http.exception.SimpleOAuthHttpSignException;
import com.wellalin.common.http.oauth.BshareOAuthConsumer;

import java.io.IOException;
import java.io.Serializable;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleOAuthHttp extends SimpleHttp implements Serializable {

	private static final long serialVersionUID = 1416266795561649246L;

	/**
	 * Built from getClass, so a subclass logs under its own class name.
	 */
	private Log log = LogFactory.getLog(getClass());

	/**
	 * Null means requests are sent unsigned and additional parameters are dropped.
	 */
	private OAuthConsumer consumer;

	private boolean signIgnoreBodyParam;

	public SimpleOAuthHttp() {
		// Uses SimpleHttp's default timeouts and leaves the consumer null until setConsumer is
		// called.
		this(HTTP_SOCKET_TIMEOUT, HTTP_CONNECTION_TIMOUT);
	}

	public SimpleOAuthHttp(OAuthConsumer consumer) {
		this(HTTP_SOCKET_TIMEOUT, HTTP_CONNECTION_TIMOUT, consumer);
	}

	public SimpleOAuthHttp(boolean allowLocalHeader) {
		// Unlike the timeout constructors, this one leaves the consumer null and the local-header
		// setting to the argument.
		super(allowLocalHeader);
	}

	public SimpleOAuthHttp(int httpSocketTimeout, int httpConnectionTimeout) {
		this(httpSocketTimeout, httpConnectionTimeout, null);
	}

	public SimpleOAuthHttp(int httpSocketTimeout, int httpConnectionTimeout, OAuthConsumer consumer) {
		super(httpSocketTimeout, httpConnectionTimeout);
		this.setAllowLocalHeader(true);
		this.consumer = consumer;
	}

	/**
	 * Signs the method in place; each of the three signpost exceptions is logged and wrapped
	 * alike, so callers see one unchecked exception type.
	 */
	protected void sign(HttpMethod method) {
		if (consumer != null) {
			try {
				consumer.sign(method);
			} catch (OAuthMessageSignerException e) {
				log.error(e);
				throw new SimpleOAuthHttpSignException(e);
			} catch (OAuthExpectationFailedException e) {
				log.error(e);
				throw new SimpleOAuthHttpSignException(e);
			} catch (OAuthCommunicationException e) {
				log.error(e);
				throw new SimpleOAuthHttpSignException(e);
			}
		}
	}

	@Override
	protected void multipartInitFinished(PostMethod method, HttpParameters addParams) {
		// The multipart parameters count toward the next signature only; with no consumer
		// nothing is signed.
		if (consumer != null) {
			this.consumer.setAdditionalParameters(addParams);
		}
	}

	@Override
	protected int executeMethod(HttpMethod method) throws IOException {
		// Optionally detach the body while signing so it is not part of the signature
		RequestEntity entity = null;
		// With the flag set, a POST entity is taken off the method so the signer reads an empty
		// body and signs only the URL and headers.
		if (signIgnoreBodyParam
				&& method instanceof PostMethod) {
			entity = ((PostMethod) method).getRequestEntity();
			((PostMethod) method).setRequestEntity(null);
		}
		sign(method);
		// The entity goes back only if there was one; a POST without an entity is left as it was.
		if (signIgnoreBodyParam
				&& entity != null) {
			((PostMethod) method).setRequestEntity(entity);
		}
		return super.executeMethod(method);
	}

	/**
	 * Only BshareOAuthConsumer is accepted here, whose sign clears the additional parameters after
	 * each signing.
	 */
	public void setConsumer(BshareOAuthConsumer consumer) {
		this.consumer = consumer;
	}

	public OAuthConsumer getConsumer() {
		return consumer;
	}

	public void setNeedRealm(boolean needRealm) {
		setNeedRealm(needRealm, null);
	}

	/**
	 * Needs a consumer already set. A null or empty realm signs with realm set to "", while
	 * setNeedRealm(true, "api") puts realm=api; passing false changes nothing and leaves any
	 * earlier realm in place.
	 */
	public void setNeedRealm(boolean needRealm, String realm) {
		if (needRealm) {
			HttpParameters parameters = new HttpParameters();
			if (realm != null
					&& !realm.isEmpty()) {
				parameters.put("realm", realm);
			} else {
				parameters.put("realm", "");
			}

			consumer.setAdditionalParameters(parameters);
		}
	}

	/**
	 * Defaults to false, in which case the body is present while signing.
	 */
	public void setSignIgnoreBodyParam(boolean signIgnoreBodyParam) {
		this.signIgnoreBodyParam = signIgnoreBodyParam;
	}
}
