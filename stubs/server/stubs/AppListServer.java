// Stand-in for the app-list server (outside code that can't be had). A POST of pid=<package> answers
// {"app_list":[...]} from stubs/apps.tsv (name, package, icon), leaving out pid's app; /icons/ serves stubs/icon.png.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppListServer {

	/** Starts it on a free port of this machine, and gives the URL for strurl. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/app_list.php", exchange -> {
			String pid = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()).replaceAll(".*pid=([^&]*).*", "$1"), "UTF-8");
			StringBuilder list = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get("stubs/apps.tsv"))) {
				String[] app = line.split("\t");
				if (!app[1].equals(pid)) {
					list.append(list.length() == 0 ? "" : ",").append(String.format("{\"app_name\":\"%s\",\"package_name\":\"%s\","
							+ "\"app_icon\":\"%s/icons/%s\"}", app[0], app[1], url, app[2]));
				}
			}
			send(exchange, ("{\"app_list\":[" + list + "]}").getBytes());
		});
		server.createContext("/icons/", exchange -> send(exchange, Files.readAllBytes(Paths.get("stubs/icon.png"))));
		server.start();
		return url + "/app_list.php";
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
