/*
 * Runs a local OAuth 1.0a provider in which a token moves from requestSecrets (with its callback)
 * to verifiers and then, once exchanged, to accessSecrets, and every signed handler rebuilds the
 * HMAC-SHA1 signature from the received parameters with the matching token secret.
 */
package com.wellalin.common.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.OAuth;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

/**
 * Stand-in for the remote OAuth 1.0a service provider that the HTTP client signs its requests for.
 * It runs on com.sun.net.httpserver at 127.0.0.1 and knows one consumer key and secret. Endpoints:
 * /request_token, /authorize (redirects to the callback with a verifier), /access_token and one
 * protected /resource that echoes the method, the parameters and the realm it received. Tokens,
 * secrets and verifiers are random. Every signed endpoint checks the HMAC-SHA1 oauth_signature over
 * the Authorization header, the query, a form body and the text parts of a multipart body, and
 * answers 401 when it does not match.
 */
public class OAuthProviderStub {
  private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

  private final HttpServer server;
  private final String consumerKey;
  private final String consumerSecret;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> requestSecrets = new ConcurrentHashMap<String, String>();
  private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
  private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
  private final Map<String, String> accessSecrets = new ConcurrentHashMap<String, String>();

  public OAuthProviderStub(String consumerKey, String consumerSecret) throws IOException {
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/request_token", this::requestToken);
    server.createContext("/authorize", this::authorize);
    server.createContext("/access_token", this::accessToken);
    server.createContext("/resource", this::resource);
    server.start();
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void stop() {
    server.stop(0);
  }

  /** Issues an access token as if a user had authorized the consumer before: {token, secret}. */
  public String[] grantAccess() {
    String token = randomString();
    String secret = randomString();
    accessSecrets.put(token, secret);
    return new String[] {token, secret};
  }

  private void requestToken(HttpExchange ex) throws IOException {
    HttpParameters params = received(ex);
    if (!signatureMatches(ex, params, "")) {
      send(ex, 401, "invalid signature");
      return;
    }
    String token = randomString();
    String secret = randomString();
    requestSecrets.put(token, secret);
    callbacks.put(token, params.getFirst(OAuth.OAUTH_CALLBACK, true));
    send(ex, 200, OAuth.OAUTH_TOKEN + "=" + token + "&" + OAuth.OAUTH_TOKEN_SECRET + "=" + secret
        + "&" + OAuth.OAUTH_CALLBACK_CONFIRMED + "=true");
  }

  private void authorize(HttpExchange ex) throws IOException {
    String token = OAuth.decodeForm(ex.getRequestURI().getRawQuery()).getFirst(OAuth.OAUTH_TOKEN);
    String callback = token == null ? null : callbacks.get(token);
    if (callback == null) {
      send(ex, 401, "unknown token");
      return;
    }
    String verifier = randomString();
    verifiers.put(token, verifier);
    ex.getResponseHeaders().set("Location", OAuth.addQueryParameters(callback,
        OAuth.OAUTH_TOKEN, token, OAuth.OAUTH_VERIFIER, verifier));
    send(ex, 302, "");
  }

  private void accessToken(HttpExchange ex) throws IOException {
    HttpParameters params = received(ex);
    String token = params.getFirst(OAuth.OAUTH_TOKEN, true);
    String secret = token == null ? null : requestSecrets.get(token);
    String verifier = params.getFirst(OAuth.OAUTH_VERIFIER, true);
    if (secret == null || !signatureMatches(ex, params, secret) || verifier == null
        || !verifier.equals(verifiers.get(token))) {
      send(ex, 401, "not authorized");
      return;
    }
    requestSecrets.remove(token);
    verifiers.remove(token);
    String[] access = grantAccess();
    send(ex, 200, OAuth.OAUTH_TOKEN + "=" + access[0] + "&" + OAuth.OAUTH_TOKEN_SECRET + "=" + access[1]);
  }

  private void resource(HttpExchange ex) throws IOException {
    HttpParameters params = received(ex);
    String token = params.getFirst(OAuth.OAUTH_TOKEN, true);
    String secret = token == null ? null : accessSecrets.get(token);
    if (secret == null || !signatureMatches(ex, params, secret)) {
      send(ex, 401, "not authorized");
      return;
    }
    StringBuilder echo = new StringBuilder(ex.getRequestMethod()).append('\n');
    for (String name : params.keySet()) {
      if (!name.startsWith("oauth_")) {
        echo.append(name).append('=').append(params.getFirst(name, true)).append('\n');
      }
    }
    send(ex, 200, echo.toString());
  }

  /** The parameters of the header, the query and the body, percent-encoded as signpost keeps them. */
  private static HttpParameters received(HttpExchange ex) throws IOException {
    HttpParameters params = new HttpParameters();
    params.putAll(OAuth.oauthHeaderToParamsMap(ex.getRequestHeaders().getFirst(OAuth.HTTP_AUTHORIZATION_HEADER)), false);
    params.putAll(OAuth.decodeForm(ex.getRequestURI().getRawQuery()), true);
    byte[] body = ex.getRequestBody().readAllBytes();
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type == null) {
      return params;
    }
    if (type.startsWith(OAuth.FORM_ENCODED)) {
      params.putAll(OAuth.decodeForm(new String(body, StandardCharsets.UTF_8)), true);
    } else if (type.toLowerCase().startsWith("multipart/form-data")) {
      String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
      for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
        int headEnd = part.indexOf("\r\n\r\n");
        Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
        if (name.find() && !part.substring(0, headEnd).contains("filename=")) {
          String value = part.substring(headEnd + 4, part.length() - 2);
          params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), true);
        }
      }
    }
    return params;
  }

  /**
   * Only the signature and the consumer key are checked here; oauth_timestamp, oauth_nonce and
   * oauth_signature_method are ignored, so a repeated request is accepted, whereas RFC 5849 has
   * the server refuse a nonce already used with the same timestamp and token.
   */
  private boolean signatureMatches(HttpExchange ex, HttpParameters params, String tokenSecret) {
    String signature = params.getFirst(OAuth.OAUTH_SIGNATURE, true);
    if (signature == null || !consumerKey.equals(params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true))) {
      return false;
    }
    final String method = ex.getRequestMethod();
    UrlStringRequestAdapter request = new UrlStringRequestAdapter(
        "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI()) {
      @Override
      public String getMethod() {
        return method;
      }
    };
    HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
    signer.setConsumerSecret(consumerSecret);
    signer.setTokenSecret(tokenSecret);
    try {
      return signer.sign(request, params).equals(signature);
    } catch (Exception e) {
      return false;
    }
  }

  private String randomString() {
    return new BigInteger(130, random).toString(32);
  }

  private static void send(HttpExchange ex, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
