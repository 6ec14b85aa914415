// Stand-in for the feedback server behind feedback.php: it appends each posted feedback, as its
// form body, as one line to a file, and answers with the count and the sender.
// Run: java -cp target/classes feedbackserver.FeedbackServer PORT FILE
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedbackServer {

    public static HttpServer start(int port, final File log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback/feedback.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = new HashMap<String, String>();
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                long count;
                synchronized (log) {
                    FileWriter writer = new FileWriter(log, true);
                    writer.write(body + "\n");
                    writer.close();
                    count = Files.readAllLines(log.toPath()).size();
                }
                String sender = form.getOrDefault("userEmail", "");
                byte[] answer = ("Thanks! Feedback #" + count + " from "
                        + (sender.isEmpty() ? "anonymous" : sender)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Feedback server on http://127.0.0.1:" + args[0] + "/feedback/feedback.php");
    }
}
