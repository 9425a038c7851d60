/* Stand-in for the two servers the consent code asks at start (app.consent.PubVendorsFetcher and VendorListFetcher),
 * a small local HTTP server run as a single-file Java program:
 *   java stubs/ConsentServer.java PORT [--outside-eea] [--list FILE]
 * GET .../pubvendors answers the region: {"is_request_in_eea_or_unknown":true}, or false with --outside-eea.
 * GET .../<name>.json answers the vendor list read from FILE (default stubs/mcp-vendor-list-it.json), whatever
 * the name. Anything else is 404. It listens on 127.0.0.1 only; PORT 0 takes a free port. The first line it prints
 * names the address it serves. The app is pointed at it with the system properties consent.pubvendors.url and
 * consent.vendorlist.url (see README). */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConsentServer {
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/ConsentServer.java PORT [--outside-eea] [--list FILE]");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		boolean inEea = true;
		Path list = Paths.get("stubs", "mcp-vendor-list-it.json");
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--outside-eea"))
				inEea = false;
			else if (args[i].equals("--list") && i + 1 < args.length)
				list = Paths.get(args[++i]);
			else
				throw new IllegalArgumentException("unknown option " + args[i]);
		}
		final String region = "{\"is_request_in_eea_or_unknown\":" + inEea + "}";
		final Path listFile = list;

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (!exchange.getRequestMethod().equals("GET"))
				send(exchange, 405, new byte[0]);
			else if (path.endsWith("/pubvendors"))
				send(exchange, 200, region.getBytes(StandardCharsets.UTF_8));
			else if (path.endsWith(".json"))
				// Read on every request, so an edited file is served at once.
				send(exchange, 200, Files.readAllBytes(listFile));
			else
				send(exchange, 404, new byte[0]);
		});
		server.start();
		System.out.println("ConsentServer on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ (region " + (inEea ? "EEA or unknown" : "outside the EEA") + ", vendor list " + listFile + ")");
		System.out.flush();
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
