package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's update server and ad server, which can't be reached here: a small HTTP
 * file server that answers each GET with the file of its folder under the request's path, or 404.
 * Requests that come through it as a proxy carry absolute URIs; only their path is used.
 * Settings: system properties stubserver.port (8090) and stubserver.dir (stubs/server/files).
 */
public class FileServer {

	public static HttpServer start() throws IOException {
		return start(Integer.getInteger("stubserver.port", 8090),
				new File(System.getProperty("stubserver.dir", "stubs/server/files")));
	}

	public static HttpServer start(int port, File folder) throws IOException {
		final Path root = folder.toPath().toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				if (!file.startsWith(root) || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, Files.size(file));
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file, out);
					}
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
