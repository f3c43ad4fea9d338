/*
 * Tests Backend.postFile and Backend.postJson against a local HTTP server. The server records each
 * request's Content-Type, client_id header and body, then answers with a JSON token or a plain
 * error body. Each request class marks its body fields with @Expose and has one unexposed field
 * whose value must never reach the server. The tests check the multipart layout, the JSON body,
 * the null result and log lines for a non-OK status, and the fall-through to the next URL.
 */
package com.huawei.agconnect.crash.symbol.lib.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.Expose;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendTest {
    private HttpServer server;
    /**
     * The answer status for the handler. JUnit makes a fresh instance for each test, so every test
     * starts at 200 unless it sets another status before posting.
     */
    private int status = 200;
    private String contentType;
    private String clientId;
    private String body;

    static class UploadRequest extends FileRequest {
        @Expose private final String appId = "app-1";
        @Expose private final String version = "1.7.2";
        private final String secret = "kept out";

        UploadRequest(List<String> urls, File file) {
            super(urls, Map.of("client_id", "client-1"), file);
        }
    }

    static class TokenRequest extends Request {
        @Expose private final String grant_type = "client_credentials";
        private final String secret = "kept out";

        TokenRequest(List<String> urls) {
            super(urls, Map.of("client_id", "client-1"));
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and urls() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            clientId = exchange.getRequestHeaders().getFirst("client_id");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only status 200 gets the token JSON, so a test that changes the status sees the
            // plain text busy as the response body.
            byte[] answer = (status == 200 ? "{\"access_token\":\"token-1\",\"expires_in\":3600}" : "busy")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> urls() {
        return Collections.singletonList("http://localhost:" + server.getAddress().getPort() + "/upload");
    }

    @Test
    public void postFileSendsTheFileHeadersAndEachExposedFieldAsAPart() throws Exception {
        File file = File.createTempFile("symbols", ".txt");
        Files.write(file.toPath(), "libiron.so 0x1f00".getBytes(StandardCharsets.UTF_8));
        ClientTokenResponse response = Backend.postFile(new UploadRequest(urls(), file), ClientTokenResponse.class);

        assertEquals("token-1", response.getAccessToken());
        assertEquals(3600, response.getExpires_in());
        assertEquals("client-1", clientId);
        assertTrue(contentType.startsWith("multipart/form-data;boundary="));
        // The boundary is taken from the header after the semicolon, with two dashes in front, as
        // it appears in the body.
        String boundary = "--" + contentType.substring("multipart/form-data;boundary=".length());
        assertTrue(body, body.startsWith(boundary + "\r\nContent-Disposition: form-data;name=\"file\"; filename=\""
                + file.getName() + "\"\r\n"));
        // The file's bytes follow a blank line and are closed by the next boundary, which shows
        // the file part comes before the field parts.
        assertTrue(body, body.contains("\r\n\r\nlibiron.so 0x1f00\r\n" + boundary + "\r\n"));
        assertTrue(body, body.contains("name=\"appId\"\r\nContent-Type: text/plain; charset=US-ASCII\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\napp-1\r\n"));
        assertTrue(body, body.contains("name=\"version\"\r\n"));
        assertFalse(body, body.contains("kept out"));
        // The closing boundary carries two trailing dashes.
        assertTrue(body, body.endsWith(boundary + "--\r\n"));
    }

    @Test
    public void postJsonSendsTheExposedFieldsAsJson() {
        ClientTokenResponse response = Backend.postJson(new TokenRequest(urls()), ClientTokenResponse.class);
        assertEquals("token-1", response.getAccessToken());
        assertEquals("application/json", contentType);
        assertEquals("{\"grant_type\":\"client_credentials\"}", body);
    }

    @Test
    public void aNonOkAnswerGivesNullAndIsLogged() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects the message of each record the AGCLogger logger publishes, so the exact log
        // lines can be compared.
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("AGCLogger").addHandler(log);
        status = 503;
        assertNull(Backend.postJson(new TokenRequest(urls()), ClientTokenResponse.class));
        File file = File.createTempFile("symbols", ".txt");
        assertNull(Backend.postFile(new UploadRequest(urls(), file), ClientTokenResponse.class));
        Logger.getLogger("AGCLogger").removeHandler(log);
        // The first error belongs to the JSON post. The addHeader line and the second error come
        // from the file post that follows it.
        assertEquals(Arrays.asList("ERROR:HTTP Exception, code:503, response:busy", "addHeader:client_id",
                "ERROR:HTTP Exception, code:503, response:busy"), logged);
    }

    @Test
    public void anUnknownHostMovesOnToTheNextUrl() throws Exception {
        // The first URL's host is not expected to resolve, so each post should fall through to the
        // local server.
        List<String> urls = Arrays.asList("http://upload.unknown.example/upload", urls().get(0));
        assertEquals("token-1", Backend.postJson(new TokenRequest(urls), ClientTokenResponse.class).getAccessToken());
        File file = File.createTempFile("symbols", ".txt");
        assertEquals("token-1", Backend.postFile(new UploadRequest(urls, file), ClientTokenResponse.class).getAccessToken());
        // With only the unresolvable URL in the list, there is nothing to fall back to and the
        // result is null.
        assertNull(Backend.postJson(new TokenRequest(urls.subList(0, 1)), ClientTokenResponse.class));
    }
}
