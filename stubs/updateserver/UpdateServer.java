package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's update server, which is not part of this project. It listens on
 * 127.0.0.1, answers the version check at /check with what it was started with (version,
 * releaseDate, tinyPackage, fullPackage as JSON) and serves the package files from a folder,
 * with their Content-Length; anything else is 404.
 *
 * java stubs/updateserver/UpdateServer.java PORT VERSION RELEASE_TEXT TINY_FILE FULL_FILE FOLDER
 */
public class UpdateServer
{
	public static HttpServer start(int port, String version, String releaseDate, String tinyFile, String fullFile, final File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		final byte[] answer = ("{\"version\":" + quote(version) + ",\"releaseDate\":" + quote(releaseDate)
				+ ",\"tinyPackage\":" + quote(base + tinyFile) + ",\"fullPackage\":" + quote(base + fullFile) + "}")
				.getBytes(StandardCharsets.UTF_8);
		server.createContext("/check", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				System.out.println("update server: check " + exchange.getRequestURI());
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				reply(exchange, 200, answer);
			}
		});
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(folder, exchange.getRequestURI().getPath());
				if (file.isFile())
					reply(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					reply(exchange, 404, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], new File(args[5]));
		System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort() + "/check");
	}
}
