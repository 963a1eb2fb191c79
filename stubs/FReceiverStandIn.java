// Stand-in for a reference GPS receiver behind its device server (a device: not rebuilt).
// Listens on loopback at the given port, prints what a client sends and sends it the lines
// of the given NMEA file, one a second, over and over.
// Start: java stubs/FReceiverStandIn.java 4001 stubs/receiver.nmea

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class FReceiverStandIn {

	public static void main(String[] pArgs) throws Exception {
		List<String> tLines = Files.readAllLines(Path.of(pArgs[1]));
		try (ServerSocket tServer = new ServerSocket(Integer.parseInt(pArgs[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("receiver stand-in listening on " + tServer.getLocalSocketAddress());
			while (true) {
				try (Socket tSocket = tServer.accept()) {
					System.out.println("client connected: " + tSocket.getRemoteSocketAddress());
					new Thread(() -> print(tSocket)).start();
					OutputStream tOut = tSocket.getOutputStream();
					while (true) {
						for (String tLine : tLines) {
							tOut.write((tLine + "\r\n").getBytes());
							tOut.flush();
							Thread.sleep(1000);
						}
					}
				} catch (Exception tEx) {
					System.out.println("client gone: " + tEx);
				}
			}
		}
	}

	private static void print(Socket pSocket) {
		try {
			BufferedReader tIn = new BufferedReader(new InputStreamReader(pSocket.getInputStream()));
			String tLine;
			while ((tLine = tIn.readLine()) != null)
				System.out.println("received: " + tLine);
		} catch (Exception tEx) {
		}
	}
}
