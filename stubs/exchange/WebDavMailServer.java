/*
 * Stand-in for an Exchange server's WebDAV mailbox (what IWebDavService reads; no registry serves one).
 * Serves the .eml files of one folder as /exchange/USER/Inbox/NAME.eml with Basic auth:
 * PROPFIND on the inbox lists them (multistatus), GET returns one, DELETE removes its file.
 * Run: java -cp target/classes exchange.WebDavMailServer PORT FOLDER USER PASSWORD
 */
package exchange;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebDavMailServer implements HttpHandler {
	private final HttpServer server;
	private final File folder;
	private final String auth, inbox;

	public WebDavMailServer(int port, File folder, String user, String password) throws IOException {
		this.folder = folder;
		auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
		inbox = "/exchange/" + user + "/Inbox/";
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this);
	}

	public void start() { server.start(); }
	public void stop() { server.stop(0); }

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		File f = new File(folder, path.substring(path.lastIndexOf('/') + 1));
		byte[] body = new byte[0];
		int code = 404;
		if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			code = 401;
		} else if (path.equals(inbox) && method.equals("PROPFIND")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">");
			sb.append("<D:response><D:href>").append(inbox).append("</D:href></D:response>");
			for (String n : folder.list()) {
				if (n.endsWith(".eml")) {
					sb.append("<D:response><D:href>").append(inbox).append(n).append("</D:href></D:response>");
				}
			}
			body = sb.append("</D:multistatus>").toString().getBytes("UTF-8");
			code = 207;
		} else if (path.equals(inbox + f.getName()) && f.isFile()) {
			if (method.equals("GET")) {
				body = Files.readAllBytes(f.toPath());
				code = 200;
			} else if (method.equals("DELETE")) {
				code = f.delete() ? 204 : 500;
			}
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		new WebDavMailServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).start();
		System.out.println("WebDAV mailbox stand-in on port " + args[0]);
	}
}
