/*
 * Stand-in for the server that collects the Halibut device readings (it can't be had), a JDK HttpServer
 * on 127.0.0.1. POST /upload takes a readings file, one CSV line of 32 fields a reading; it keeps the
 * lines and answers 200, or keeps none and answers 400 when the file is empty or a line is no reading.
 */
package server.halibut;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HalibutCollectorServer {

    private final HttpServer server;
    private final List<String> lines = new CopyOnWriteArrayList<>();

    public HalibutCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    public List<String> lines() {
        return lines;
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        List<String> received = new ArrayList<>();
        boolean readings = true;
        for (String line : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            received.add(line);
            readings &= line.split(",", -1).length == 32;
        }
        if (readings) {
            lines.addAll(received);
        }
        exchange.sendResponseHeaders(readings ? 200 : 400, -1);
        exchange.close();
    }
}
