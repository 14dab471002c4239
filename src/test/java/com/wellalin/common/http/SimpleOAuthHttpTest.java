/*
 * Tests the OAuth-signing HTTP client, its consumer and its helper against a local provider stub.
 * The stub is started once for the class and stopped after it. Each test gets a fresh access token
 * and secret from the stub, so tests share the server but not their credentials. The stub's
 * /resource endpoint answers with the method and then each non-oauth parameter it received, one
 * per line and sorted by name, so each assertion shows which parameters reached the server under a
 * valid signature. A request the stub refuses gets 401.
 */
package com.wellalin.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellalin.common.http.oauth.BshareOAuthConsumer;
import com.wellalin.common.http.oauth.BshareOauthHelper;
import com.wellalin.common.http.oauth.DoubanSignatureBaseString;
import com.wellalin.common.stubs.OAuthProviderStub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import oauth.signpost.OAuth;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.http.HttpParameters;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PutMethod;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleOAuthHttpTest {
  private static final NameValuePair[] FORM = {new NameValuePair("n", "1")};
  /**
   * Sent as the file part of every multipart post; it never shows in the echoed body, because the
   * stub skips parts that carry a filename.
   */
  private static final byte[] IMAGE = "PNGDATA".getBytes(StandardCharsets.ISO_8859_1);
  private static OAuthProviderStub provider;

  @BeforeClass
  public static void startProvider() throws IOException {
    // The stub accepts only this consumer key and secret, so a client built with any other secret
    // fails every signature check.
    provider = new OAuthProviderStub("key", "secret");
  }

  @AfterClass
  public static void stopProvider() {
    provider.stop();
  }

  /**
   * consumerSecret lets a test sign with the wrong secret while the access token stays valid.
   */
  private static SimpleOAuthHttp client(String consumerSecret) {
    String[] access = provider.grantAccess();
    return new SimpleOAuthHttp(new BshareOAuthConsumer("key", consumerSecret, access[0], access[1]));
  }

  @Test
  public void signedRequestsAreAccepted() throws Exception {
    SimpleOAuthHttp http = client("secret");
    String resource = provider.url("/resource");
    assertEquals("GET\nq=1\n", http.doGet(resource + "?q=1"));
    assertEquals("POST\nn=1\n", http.doPost(resource, FORM));
    // In the multipart post, only the text field n is echoed, not the image part.
    assertEquals("POST\nn=1\n", http.doMultiPartPost(resource, FORM, IMAGE, "photo", "image/png"));
    NameValuePair[] text = {new NameValuePair("status", "hi there"), new NameValuePair("city", "北京")};
    // The space and the non-ASCII value must survive both the multipart encoding and the
    // signature; city comes before status because the echo is sorted by name.
    assertEquals("POST\ncity=北京\nstatus=hi there\n", http.doMultiPartPost(resource, text, IMAGE, "photo", "image/jpeg"));
    http.setNeedRealm(true, "photos");
    // With a realm set, the Authorization header carries realm=photos, which the stub echoes
    // because it has no oauth_ prefix.
    assertEquals("GET\nrealm=photos\n", http.doGet(resource));

    String[] access = provider.grantAccess();
    PutMethod put = new PutMethod(resource + "?q=2");
    // Signing a raw commons-httpclient PutMethod shows that the consumer also works without
    // SimpleOAuthHttp.
    new BshareOAuthConsumer("key", "secret", access[0], access[1]).sign(put);
    new HttpClient().executeMethod(put);
    assertEquals("PUT\nq=2\n", put.getResponseBodyAsString());
  }

  @Test
  public void unsignedOrMissignedRequestsAreRefused() throws IOException {
    SimpleOAuthHttp http = client("secret");
    // With the body left out of the signature, the stub computes a different base string, and the
    // test expects an empty result and status 401.
    http.setSignIgnoreBodyParam(true);
    // the provider signs over the form fields that the client left out
    assertEquals("", http.doPost(provider.url("/resource"), FORM));
    assertEquals(401, http.getHttpStatusCode());

    // A wrong consumer secret changes the HMAC key, so even a GET with no parameters is refused.
    http = client("wrong");
    assertEquals("", http.doGet(provider.url("/resource")));
    assertEquals(401, http.getHttpStatusCode());

    http = new SimpleOAuthHttp();
    // A client built without a consumer must also get 401.
    http.doMultiPartPost(provider.url("/resource"), FORM, IMAGE, "photo", "image/png");
    assertEquals(401, http.getHttpStatusCode());
  }

  @Test
  public void signedUrlCarriesTheOAuthParameters() throws Exception {
    String[] access = provider.grantAccess();
    BshareOAuthConsumer consumer = new BshareOAuthConsumer("key", "secret", access[0], access[1]);
    // sign(url, method) is expected to return the URL with the OAuth parameters added to the
    // query, so an unsigned client can send it.
    String signed = consumer.sign(provider.url("/resource?q=1"), "POST");
    assertTrue(signed, signed.contains("oauth_signature=") && signed.contains("oauth_token=" + access[0]));
    // Both kinds of POST go through the plain SimpleHttp; the stub checks the signature in the
    // query, and the method must be POST, as it was when signed.
    assertEquals("POST\nq=1\n", new SimpleHttp().doPostWithBody(signed, "", null, null));
    assertEquals("POST\nq=1\n", new SimpleHttp().doPost(signed, new NameValuePair[0]));
  }

  /**
   * The callback URL is never served; the test only reads the verifier out of it.
   */
  private static BshareOauthHelper helper(String consumerSecret) {
    return new BshareOauthHelper("key", consumerSecret, provider.url("/request_token"), provider.url("/authorize"),
        provider.url("/access_token"), "http://localhost/callback");
  }

  @Test
  public void helperRunsTheThreeLeggedFlow() throws Exception {
    BshareOauthHelper helper = helper("secret");
    SimpleHttp browser = new SimpleHttp();
    // With redirects off, the 302 from /authorize is not followed, and the assertion expects doGet
    // to return the callback URL from it.
    browser.setAutoRedirect(false);
    String callback = browser.doGet(helper.getRequestToken());
    assertTrue(callback, callback.startsWith("http://localhost/callback?"));
    String verifier = OAuth.decodeForm(callback.substring(callback.indexOf('?') + 1)).getFirst(OAuth.OAUTH_VERIFIER);

    // getAccessToken is expected to return "token:secret", which is split into the pair for a new
    // consumer.
    String[] access = helper.getAccessToken(verifier).split(":");
    SimpleOAuthHttp http = new SimpleOAuthHttp(new BshareOAuthConsumer("key", "secret", access[0], access[1]));
    assertEquals("GET\n", http.doGet(provider.url("/resource")));
    try {
      // With the wrong secret, the stub answers 401 on /request_token, and the helper must surface
      // that as OAuthNotAuthorizedException.
      helper("wrong").getRequestToken();
      throw new AssertionError("a wrong consumer secret must be refused");
    } catch (OAuthNotAuthorizedException expected) {
    }
  }

  @Test
  public void doubanBaseStringEncodesAt() throws Exception {
    DoubanSignatureBaseString base = new DoubanSignatureBaseString(
        new UrlStringRequestAdapter("http://localhost/people/a@b.com?x=1"), new HttpParameters());
    // The @ in the path must become %40, and the query must be dropped, in the normalized URL.
    assertEquals("http://localhost/people/a%40b.com", base.normalizeRequestUrl());
  }
}
