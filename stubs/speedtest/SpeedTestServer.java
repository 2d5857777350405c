// Stand-in for the speed-test server: serves /speedTestFiles/5kb on this machine, paced like a network link.
package speedtest;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestServer {

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private SpeedTestServer(int kbitPerSecond) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 1 KiB is 8192 bits: at n kbit/s it takes 8192 / n milliseconds.
		long pauseMillis = 8192L / kbitPerSecond;
		server.createContext("/speedTestFiles/5kb", exchange -> {
			byte[] chunk = new byte[1024];
			exchange.sendResponseHeaders(200, 5 * chunk.length);
			try (OutputStream body = exchange.getResponseBody()) {
				for (int i = 0; i < 5; i++) {
					Thread.sleep(pauseMillis);
					body.write(chunk);
					body.flush();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.setExecutor(pool);
		server.start();
	}

	// Starts the server and sends the JVM's plain HTTP requests to it through the proxy settings.
	public static SpeedTestServer start(int kbitPerSecond) throws IOException {
		SpeedTestServer speedTest = new SpeedTestServer(kbitPerSecond);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(speedTest.server.getAddress().getPort()));
		return speedTest;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}
}
