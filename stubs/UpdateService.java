/*
 * Stand-in for the update service, for running the game on this machine; it is not the real
 * service. On the JDK's HTTP server it knows the newest version and its download link, from its
 * arguments, and answers the update check (/update?version=...) with both, a line each, so the
 * game can tell whether the version it asked about is older. It logs each check.
 *
 * Run: java stubs/UpdateService.java [port, default 18092] [newest version, default 1.0.0] [link]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
		String newest = args.length > 1 ? args[1] : "1.0.0";
		String link = args.length > 2 ? args[2] : "http://downloads.example/wuziqi-" + newest + ".jad";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/update", exchange -> {
			System.out.println("update check " + exchange.getRequestURI().getRawQuery());
			byte[] body = (newest + "\n" + link).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("update service stand-in on port " + port + ", newest version " + newest);
	}
}
