/*
 * Sends POST requests over HttpURLConnection, either as a multipart/form-data upload of a file or
 * as a JSON body. In both cases the fields sent are those of the request object marked with
 * @Expose. Each public entry point starts with the first URL in the request's list and moves to
 * the next one only when the host cannot be resolved. A 200 response body is gathered in a
 * ResponseBuffer, decoded as UTF-8 and parsed by Gson into the caller's class. Other status codes,
 * and caught IO or JSON syntax errors, are logged and give null.
 */
package com.huawei.agconnect.crash.symbol.lib.https;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;
import com.huawei.agconnect.crash.symbol.lib.utils.ResponseBuffer;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {
    public static final String TWOHYPHENS = "--";
    public static final String END = "\r\n";
    private static final String FILE_LARGE_ERROR =
            "Uploading failed because the file is too large, please upload it manually on the AGC website or contact the webmaster";
    private static final String CONTENT_FORM_DATA_BOUNDARY = "multipart/form-data;boundary=";
    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Connect timeout in milliseconds (10 s); unlike the JSON path, the upload path sets no read
     * timeout.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public static <T> T postFile(FileRequest request, Class<T> clazz) {
        return postFileByHttpUrlConnection(request, clazz, 0);
    }

    /**
     * index picks the URL to try from request.getUrls() and must be below its size, since get() is
     * outside the try; an empty URL list therefore throws instead of returning null.
     */
    private static <T> T postFileByHttpUrlConnection(FileRequest request, Class<T> clazz, int index) {
        ResponseBuffer responseBuffer = new ResponseBuffer();
        String urlAddress = request.getUrls().get(index);
        try {
            URL url = new URL(urlAddress);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            // Caller headers have to be added before connect(), because request properties cannot
            // be changed once the connection is open.
            Iterator<Map.Entry<String, String>> headerIterator = request.getHeaders().entrySet().iterator();
            while (headerIterator.hasNext()) {
                Map.Entry<String, String> pairs = headerIterator.next();
                AGCLogger.info("addHeader:" + pairs.getKey());
                conn.addRequestProperty(pairs.getKey(), pairs.getValue());
            }
            // 设置边界
            String boundary = UUID.randomUUID().toString();
            conn.addRequestProperty("Content-Type", CONTENT_FORM_DATA_BOUNDARY + boundary);
            conn.connect();
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

            File file = request.getFile();
            StringBuilder string = new StringBuilder();
            // File part headers are the delimiter line, a disposition naming the field "file" with
            // the file's own name, a binary content type, and then a blank line that ends the
            // headers.
            string.append(TWOHYPHENS).append(boundary).append(END);
            string.append("Content-Disposition: form-data;name=\"file\"; filename=\"").append(file.getName())
                    .append("\"" + "\r\n");
            string.append("Content-Type: application/octet-stream" + "\r\n");
            string.append("Content-Transfer-Encoding: binary" + "\r\n");
            string.append("\r\n");
            // writeBytes writes only the low byte of each char, so these headers go out one byte
            // per character.
            ds.writeBytes(string.toString());
            FileInputStream fStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = fStream.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
            } finally {
                fStream.close();
            }
            // CRLF after the raw file bytes closes the file part before the next delimiter.
            ds.writeBytes(END);

            // Only @Expose fields of the request are serialized, and the JSON is parsed back so
            // that each top-level field can be sent as its own text part, named by its key with
            // its string value as content.
            String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(request);
            JsonElement dto = new JsonParser().parse(data);
            if (dto.isJsonObject()) {
                Set<Map.Entry<String, JsonElement>> entries = dto.getAsJsonObject().entrySet();
                for (Map.Entry<String, JsonElement> entry : entries) {
                    String form = TWOHYPHENS + boundary + END;
                    form += "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n";
                    form += "Content-Type: text/plain; charset=US-ASCII\r\n";
                    form += "Content-Transfer-Encoding: 8bit\r\n";
                    form += END;
                    ds.write(form.getBytes());
                    ds.writeBytes(entry.getValue().getAsString());
                    ds.writeBytes(END);
                }
            }
            // The closing delimiter is the boundary with "--" after it, which tells the server
            // that no more parts follow.
            String end = TWOHYPHENS + boundary + TWOHYPHENS + END;
            ds.writeBytes(end);

            ds.flush();
            ds.close();

            // getResponseCode waits for the reply; a non-200 body is read from the error stream
            // instead of the input stream.
            int response = conn.getResponseCode();
            InputStream input;
            if (response == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(conn.getInputStream());
            } else {
                input = new BufferedInputStream(conn.getErrorStream());
            }
            int len;
            byte[] bytes = new byte[1024];
            while ((len = input.read(bytes)) != -1) {
                responseBuffer.append(bytes, len);
            }
            String resp = responseBuffer.toUtf8String();
            if (response == HttpURLConnection.HTTP_OK) {
                // A 200 body that is not valid JSON throws JsonSyntaxException, which the catch
                // below logs, and null is returned.
                return new Gson().fromJson(resp, clazz);
            } else {
                // For 413 the fixed too-large message is logged in place of the server's body.
                if (response == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    AGCLogger.error(
                            String.format(Locale.ENGLISH, "ERROR:HTTP Exception, code:%s, response:%s", response, FILE_LARGE_ERROR));
                } else {
                    AGCLogger.error(String.format(Locale.ENGLISH, "ERROR:HTTP Exception, code:%s, response:%s", response, resp));
                }
            }
        } catch (IOException | JsonSyntaxException e) {
            // Only UnknownHostException moves on: with URLs [a, b] and a unresolvable, index
            // becomes 1 and b is tried; if b also fails, index 2 is not below size 2, so the error
            // is logged and null is returned. Timeouts and other IO errors are not retried.
            if (e instanceof UnknownHostException) {
                if (request.getUrls().size() > ++index) {
                    return postFileByHttpUrlConnection(request, clazz, index);
                }
            }
            AGCLogger.error("ERROR:HTTP Exception, " + e.getMessage());
        }
        return null;
    }

    /**
     * 发起http请求
     *
     * @param request http请求封装
     * @param clazz   返回值类型
     * @return 请求结果
     */
    public static <T> T postJson(Request request, Class<T> clazz) {
        return postJsonByUrlConnection(request, clazz, 0);
    }

    /**
     * JSON variant of the upload: 8 s connect and read timeouts and followed redirects.
     * Content-Type is set before the caller headers, so a caller header of that name replaces it.
     */
    private static <T> T postJsonByUrlConnection(Request request, Class<T> clazz, int index) {
        String urlStr = request.getUrls().get(index);
        InputStream input;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // The body is the request's @Expose fields as JSON, encoded in UTF-8.
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(request);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(conn.getInputStream());
            } else {
                input = new BufferedInputStream(conn.getErrorStream());
            }
            int len = 0;
            byte[] b = new byte[1024];
            ResponseBuffer buffer = new ResponseBuffer();
            while ((len = input.read(b)) != -1) {
                buffer.append(b, len);
            }
            String resp = buffer.toUtf8String();
            if (response == HttpURLConnection.HTTP_OK) {
                return new Gson().fromJson(resp, clazz);
            } else {
                AGCLogger.error(String.format(Locale.ENGLISH, "ERROR:HTTP Exception, code:%s, response:%s", response, resp));
            }
        } catch (IOException | JsonSyntaxException e) {
            // Same failover as the upload: only an unresolvable host leads to the next URL in the
            // list.
            if (e instanceof UnknownHostException) {
                if (request.getUrls().size() > ++index) {
                    return postJsonByUrlConnection(request, clazz, index);
                }
            }
            AGCLogger.error("ERROR:HTTP Exception, " + e.getMessage());
        }
        return null;
    }
}
