/*
 * Builds the shared data before the web app starts, so its beans find it ready. avvia returns the
 * started server without blocking, which lets tests stop it; only main joins.
 */
package it.ralbevio.example;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the example: the host setup, then Jetty serving src/example/webapp on localhost, on the
 * port of the system property port (8080 if unset).
 */
public class Main {

	public static void main(String[] args) throws Exception {
		avvia(Integer.getInteger("port", 8080)).join();
	}

	public static Server avvia(int port) throws Exception {
		Host.avvia();
		Server server = new Server(new InetSocketAddress("localhost", port));
		WebAppContext context = new WebAppContext("src/example/webapp", "/");
		// Parent-first class loading makes the webapp see the same Host class, and so the same
		// static factory, as this launcher.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		return server;
	}

}
