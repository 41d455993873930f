/*
 * Stand-in for the ad service, for running the game on this machine; it is not the real service.
 * On the JDK's HTTP server it answers the ad request (/reqad) with the next ad listed in ads.txt,
 * round robin, serves the ads' images from this folder and logs every request and click report
 * (/clkad).
 * Each ad in ads.txt is one line: id|text|link|version|image path. The reply is the five fields,
 * a line each.
 *
 * Run from the repository root: java stubs/AdService.java [port, default 18091] [folder, default stubs]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18091;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs");
		List<String> ads = new ArrayList<>();
		for (String line : Files.readAllLines(folder.resolve("ads.txt"), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				ads.add(String.join("\n", line.split("\\|")));
			}
		}
		AtomicInteger next = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/reqad", exchange -> {
			String ad = ads.get(next.getAndIncrement() % ads.size());
			System.out.println("ad request " + exchange.getRequestURI().getRawQuery() + " answered with ad " + ad.substring(0, ad.indexOf('\n')));
			reply(exchange, 200, ad.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/clkad", exchange -> {
			System.out.println("click report " + exchange.getRequestURI().getRawQuery());
			reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", exchange -> {
			Path image = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (image.startsWith(folder) && image.toString().endsWith(".png") && Files.isRegularFile(image)) {
				reply(exchange, 200, Files.readAllBytes(image));
			} else {
				reply(exchange, 404, new byte[0]);
			}
		});
		server.start();
		System.out.println("ad service stand-in on port " + port);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
