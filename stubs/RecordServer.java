/*
 * STAND-IN for the vendor's launch-record server, which can't be had here.
 * A small HTTP server on this machine: it takes each launch record POSTed to /record,
 * keeps it (prints it and holds it in records()) and answers 200 OK.
 * Start it by hand with: java stubs/RecordServer.java [port]
 * The port is 8089 unless given, as record_server_url in src/main/res/values/strings.xml.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordServer {
	private final HttpServer server;
	private final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	public RecordServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/record", this::take);
		server.start();
	}

	private void take(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		records.add(record);
		System.out.println("launch record: " + record);
		byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	public List<String> records() {
		return records;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new RecordServer(port);
		System.out.println("record server stand-in on port " + port);
	}
}
