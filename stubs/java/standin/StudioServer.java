package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the studio's ad-support server (not reachable here), on this machine: an HTTPS
 * server on localhost, port 443 as the URLs name none, with the JVM's key store (a throwaway
 * certificate for the names in stubs/hosts). /ad_video_support/huawei/ answers the support JSON
 * from its settings (support, limit and cd, each only if set; status, the HTTP status, 200 unless
 * set). It also answers for the other names the jobs call: any other GET gets 200, and each POST's
 * body is kept. Every request is queued as "METHOD uri body" for the caller to take.
 */
public class StudioServer {
    private final HttpsServer server;
    private final Properties settings;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    public StudioServer(Properties settings) throws Exception {
        this.settings = settings;
        server = HttpsServer.create(new InetSocketAddress("localhost", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        int status = 200;
        String answer = "ok";
        if (exchange.getRequestURI().getPath().equals("/ad_video_support/huawei/")) {
            status = Integer.parseInt(settings.getProperty("status", "200"));
            StringBuilder json = new StringBuilder();
            for (String key : new String[] {"support", "limit", "cd"}) {
                if (settings.getProperty(key) != null) {
                    json.append(json.length() == 0 ? "" : ",").append('"').append(key).append("\":").append(settings.getProperty(key));
                }
            }
            answer = "{" + json + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The next request received, waiting up to ten seconds; null if none came. */
    public String takeRequest() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
