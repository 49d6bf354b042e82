/*
 * Stand-in for the feedback service (not reachable here): a small HTTP server that takes the
 * feedback, rating and review-alert form posts (StoreFeedback.aspx, StoreRating.aspx,
 * AlertReviewProvided.aspx under any base path), keeps each one by path and answers 200.
 * Start: java -cp target/classes feedbackservice.FeedbackServer <port>
 * then run the app with -Dfeedback.url=http://127.0.0.1:<port>/Feedback/
 */
package feedbackservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    if (!pair.isEmpty()) {
                        int equals = pair.indexOf('=');
                        form.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                                equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                    }
                }
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                posts.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
            byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The port it listens on (useful when started on port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The forms posted to the path, oldest first. */
    public synchronized List<Map<String, String>> getPosts(String path) {
        return new ArrayList<>(posts.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Feedback stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
