/*
 * Tests SimpleHttp against a JDK HttpServer on a free local port with four handlers. /echo writes
 * back the method, request headers and body; /redir answers 302 to /echo; /cookie sets a session
 * cookie and then echoes; /bytes sends a zero-filled body of the requested length, optionally
 * chunked. The tests check redirects, headers, cookies, a size cap, form and body posts, and
 * multipart uploads.
 */
package com.wellalin.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleHttpTest {
  private static HttpServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    // Port 0 lets the system choose a port; url() reads the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/echo", SimpleHttpTest::echo);
    server.createContext("/redir", ex -> {
      ex.getResponseHeaders().set("Location", "/echo");
      // A length of -1 tells the JDK server there is no body.
      ex.sendResponseHeaders(302, -1);
      ex.close();
    });
    server.createContext("/cookie", ex -> {
      ex.getResponseHeaders().set("Set-Cookie", "session=s1; Path=/");
      echo(ex);
    });
    server.createContext("/bytes", ex -> {
      // The query is the length, optionally followed by ",chunked": "1025,chunked" gives a
      // 1025-byte chunked body, while "1024" alone gives a fixed-length one.
      String[] query = ex.getRequestURI().getQuery().split(",");
      byte[] body = new byte[Integer.parseInt(query[0])];
      // a length of 0 makes the body chunked, with no Content-Length
      ex.sendResponseHeaders(200, query.length > 1 ? 0 : body.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  /** Answers with the method, the request headers and the body. */
  static void echo(HttpExchange ex) throws IOException {
    StringBuilder echo = new StringBuilder(ex.getRequestMethod()).append('\n');
    // The JDK server stores header names with only the first letter upper case, which is why the
    // tests look for "X-call" and "Content-length". Repeated values are joined with commas.
    for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
      echo.append(header.getKey()).append(": ").append(String.join(",", header.getValue())).append('\n');
    }
    // ISO-8859-1 maps each byte to one character and back, so request bytes, including multipart
    // data, are echoed unchanged.
    echo.append('\n').append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
    byte[] bytes = echo.toString().getBytes(StandardCharsets.ISO_8859_1);
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  static String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Test
  public void doGetFollowsRedirectsSendsHeadersAndKeepsCookies() throws IOException {
    SimpleHttp http = new SimpleHttp(true);
    http.addLocalHeader("X-Local", "l1");
    // Both the per-call header and the header added with addLocalHeader reach the server, and the
    // cookie set by the response is kept.
    String echo = http.doGet(url("/cookie"), Collections.singletonMap("X-Call", "c1"));
    assertTrue(echo, echo.startsWith("GET\n") && echo.contains("X-call: c1") && echo.contains("X-local: l1"));
    assertEquals("s1", http.getCookie("session").getValue());

    echo = http.doGet(url("/redir"));
    // Following the redirect sends the stored session cookie and a Referer naming the previous
    // request, /cookie, not /redir.
    assertTrue(echo, echo.contains("Referer: " + url("/cookie")) && echo.contains("session=s1"));
    http.setAutoRedirect(false);
    // With redirects off, doGet returns the Location target as an absolute URL, and the status
    // code reads 302.
    assertEquals(url("/echo"), http.doGet(url("/redir")));
    assertEquals(302, http.getHttpStatusCode());
  }

  @Test
  public void doGetReturnByteStopsPastTheCapacity() throws IOException {
    SimpleHttp http = new SimpleHttp();
    // A body of exactly the 1024-byte cap comes back whole. 1025 bytes give null, whether the
    // length is declared or the body is chunked.
    assertEquals(1024, http.doGetReturnByte(url("/bytes?1024"), null, 1024).length);
    assertNull(http.doGetReturnByte(url("/bytes?1025"), null, 1024));
    assertNull(http.doGetReturnByte(url("/bytes?1025,chunked"), null, 1024));
  }

  @Test
  public void doPostSendsFormsAndBodies() throws IOException {
    SimpleHttp http = new SimpleHttp();
    String echo = http.doPost(url("/echo"), Collections.singletonMap("q", "a b"));
    // Form values are URL-encoded, with the space becoming "+", and the content type names UTF-8
    // when no charset is given.
    assertTrue(echo, echo.startsWith("POST\n") && echo.contains("charset=UTF-8") && echo.endsWith("\nq=a+b"));
    NameValuePair[] pairs = {new NameValuePair("n", "1"), new NameValuePair("m", "2")};
    echo = http.doPost(url("/echo"), pairs, "GBK");
    assertTrue(echo, echo.contains("charset=GBK") && echo.endsWith("\nn=1&m=2"));

    // An empty URL, before any setUrl, yields an empty string and no request.
    assertEquals("", http.doPost("", pairs));
    http.setUrl(url("/echo"));
    // A null URL falls back to the one given to setUrl.
    assertTrue(http.doPost(null, pairs).endsWith("\nn=1&m=2"));

    // An empty URL also falls back to the set URL here, since the echo comes back; the charset and
    // extra header are sent.
    echo = http.doPostWithBody("", "<a/>", Collections.singletonMap("X-Body", "1"), "GBK");
    assertTrue(echo, echo.contains("charset=GBK") && echo.contains("X-body: 1") && echo.endsWith("\n<a/>"));
    echo = http.doPostWithBody(null, "<b/>", null, "UTF-8");
    assertTrue(echo, echo.contains("charset=UTF-8") && echo.endsWith("\n<b/>"));

    echo = http.doPost(url("/echo"), (Map<String, String>) null);
    // A null form still sends a POST with Content-length 0, and so does a null body below.
    assertTrue(echo, echo.startsWith("POST\n") && echo.contains("Content-length: 0\n"));
    echo = http.doPostWithBody(url("/echo"), null, null, "UTF-8");
    assertTrue(echo, echo.startsWith("POST\n") && echo.contains("Content-length: 0\n"));
  }

  @Test
  public void doMultiPartPostSendsTextAndImageParts() throws IOException {
    SimpleHttp http = new SimpleHttp();
    byte[] image = "PNGDATA".getBytes(StandardCharsets.ISO_8859_1);
    // The image part's filename is the part name plus an extension from the content type: "photo"
    // and image/png give "photo.png".
    String echo = http.doMultiPartPost(url("/echo"), new NameValuePair[] {new NameValuePair("title", "hi")},
        image, "photo", "image/png");
    assertTrue(echo, echo.contains("multipart/form-data; boundary="));
    // Each part's content sits between a blank line and a CRLF, as multipart framing requires.
    assertTrue(echo, echo.contains("name=\"title\"") && echo.contains("\r\n\r\nhi\r\n"));
    assertTrue(echo, echo.contains("name=\"photo\"; filename=\"photo.png\"") && echo.contains("\r\n\r\nPNGDATA\r\n"));
  }
}
