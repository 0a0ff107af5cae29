/*
 * A JDK HttpServer on loopback at a port the system picks. Each serve call builds a fixed RSS 2.0
 * body once and registers it under a path, and the returned URL carries the real port. The server
 * stays up until stop is called.
 */
package com.solrara.printerlab;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A local HTTP server that serves RSS 2.0 documents to the tests. */
final class FeedServer {

	private final HttpServer mServer;

	FeedServer() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.start();
	}

	/** Serves a feed with one item per title at the returned URL. */
	String serve(String path, String... titles) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>");
		for (int i = 0; i < titles.length; i++) {
			// Titles are inserted without escaping. Each item gets a link ending in its index and
			// a pubDate hour of "0" plus i % 10, which keeps the hour at two digits.
			xml.append("<item><title>").append(titles[i]).append("</title><link>http://127.0.0.1/item").append(i)
					.append("</link><description>About ").append(titles[i])
					.append("</description><pubDate>Fri, 18 Dec 2026 0").append(i % 10).append(":00:00 GMT</pubDate></item>");
		}
		// The body is encoded once and sent whole for every request, with its exact length in the
		// header.
		byte[] body = xml.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
		// HttpServer refuses a second context on the same path, so each path can be served once
		// per server.
		mServer.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	void stop() {
		mServer.stop(0);
	}
}
