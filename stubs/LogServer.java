/*
 * Stand-in for the pay-log server at http://log.example/log-app/sendLog, which can't be had here:
 * accepts the SDK's log and first-use posts, prints what each carried and answers 200.
 * Run: java stubs/LogServer.java PORT, then point the app's JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (the URL in the code stays).
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LogServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			for (String field : body.split("&")) {
				System.out.println("  " + URLDecoder.decode(field, StandardCharsets.UTF_8));
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("log server on 127.0.0.1:" + args[0]);
	}
}
