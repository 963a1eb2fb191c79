// Stand-in for the US Coast Guard's archive (www.navcen.uscg.gov), which can't be reached here.
// An HTTP server on loopback that serves the files of the given folder by the URL's path and
// answers 404 for any other. FAgps reaches it as its HTTP proxy:
// java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080 ...
// Start: java stubs/FArchiveStandIn.java 8080 <folder>

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class FArchiveStandIn {

	public static void main(String[] pArgs) throws Exception {
		Path tRoot = Path.of(pArgs[1]);
		HttpServer tServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(pArgs[0])), 0);
		tServer.createContext("/", pExchange -> {
			Path tFile = tRoot.resolve(pExchange.getRequestURI().getPath().substring(1));
			System.out.println(pExchange.getRequestURI() + " -> " + (Files.isRegularFile(tFile) ? tFile : "404"));
			if (Files.isRegularFile(tFile)) {
				byte[] tBytes = Files.readAllBytes(tFile);
				pExchange.sendResponseHeaders(200, tBytes.length);
				try (OutputStream tOut = pExchange.getResponseBody()) {
					tOut.write(tBytes);
				}
			} else {
				pExchange.sendResponseHeaders(404, -1);
			}
			pExchange.close();
		});
		tServer.start();
		System.out.println("archive stand-in serving " + tRoot + " on " + tServer.getAddress());
	}
}
