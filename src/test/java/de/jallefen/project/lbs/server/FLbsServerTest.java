/*
 * Starts an FLbsServer before each test with System.err captured, because the session handlers log
 * there, and checks behavior through the log text and plain sockets. Port 2223 reaches the service
 * handler and 2224 the debug handler. waitForLog polls the captured log, so the assertions
 * tolerate the server handling sessions on its own threads.
 */
package de.jallefen.project.lbs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.jallefen.project.lbs.server.debug.FLbsDebugSessionHandler;
import de.jallefen.project.lbs.server.service.FLbsServiceSessionHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FLbsServerTest {

	private final PrintStream mErr = System.err;
	private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
	private FLbsServer mServer;

	@Before
	public void setUp() {
		// the handlers log through slf4j-simple to System.err
		System.setErr(new PrintStream(mLog, true));
		mServer = new FLbsServer();
		mServer.startServer();
	}

	@After
	public void tearDown() {
		mServer.stopServer();
		System.setErr(mErr);
	}

	private void waitForLog(String pText, int pCount) throws Exception {
		// Split with limit -1 keeps trailing empty parts, so the number of parts minus one is the
		// number of occurrences. The loop waits until there are at least pCount occurrences, for
		// up to 50 polls of 100 ms. Pattern.quote makes "[", "]" and "=" literal.
		for (int i = 0; i < 50 && mLog.toString().split(Pattern.quote(pText), -1).length <= pCount; i++)
			Thread.sleep(100);
		assertTrue(pText, mLog.toString().split(Pattern.quote(pText), -1).length > pCount);
	}

	@Test
	public void testDevicesAreHeardAndStopReleasesPorts() throws Exception {
		try (Socket tDevice = new Socket("localhost", 2223); Socket tDebug = new Socket("localhost", 2224)) {
			tDevice.getOutputStream().write("hello".getBytes());
			tDebug.getOutputStream().write("dbg".getBytes());
			waitForLog("FLbsServiceSessionHandler - Incoming tcp message as bytebuffer: ", 1);
			// The buffer's hex dump: "hello" is the five bytes 68 65 6C 6C 6F.
			waitForLog("cap=5: 68 65 6C 6C 6F]", 1);
			waitForLog("FLbsDebugSessionHandler - Incoming tcp message as bytebuffer: ", 1);
			waitForLog("cap=3: 64 62 67]", 1);
		}
		waitForLog("FLbsServiceSessionHandler - Local tcp session closed", 1);
		waitForLog("FLbsDebugSessionHandler - Local tcp session closed", 1);
		mServer.stopServer();
		// After stopServer, a connection to either port must be refused.
		for (int tPort : new int[] { 2223, 2224 }) {
			try (Socket tSocket = new Socket("localhost", tPort)) {
				fail("port " + tPort + " still open");
			} catch (ConnectException tEx) {
			}
		}
	}

	@Test
	public void testConnectionsBeyondLimitAreClosed() throws Exception {
		List<Socket> tSockets = new ArrayList<Socket>();
		try {
			for (int i = 0; i < 100; i++)
				tSockets.add(new Socket("localhost", 2223));
			// All 100 sessions must exist, within the limit, before the next connection is tried.
			waitForLog("FLbsServiceSessionHandler - Local tcp session created", 100);
			Socket tLast = new Socket("localhost", 2223);
			tSockets.add(tLast);
			tLast.setSoTimeout(5000);
			try {
				// The server closes the 101st connection, so the read sees end of stream, or the
				// reset arrives as a SocketException.
				assertEquals(-1, tLast.getInputStream().read());
			} catch (SocketException tEx) {
				// closed by the server with a reset
			}
			// The 100th connection stays open: its read times out after 500 ms instead of seeing
			// end of stream.
			tSockets.get(99).setSoTimeout(500);
			try {
				tSockets.get(99).getInputStream().read();
				fail("connection within the limit closed");
			} catch (SocketTimeoutException tEx) {
			}
		} finally {
			for (Socket tSocket : tSockets)
				tSocket.close();
		}
		// the port is free for the next start only when the server closed all its sessions
		waitForLog("FLbsServiceSessionHandler - Local tcp session closed", 101);
	}

	@Test
	public void testNegativeIdleTimeRefused() {
		try {
			// Both handlers must reject a negative idle time, even when built with null.
			new FLbsServiceSessionHandler(null).setIdleTime(-1);
			fail("service handler took a negative idle time");
		} catch (IllegalArgumentException tEx) {
		}
		try {
			new FLbsDebugSessionHandler(null).setIdleTime(-1);
			fail("debug handler took a negative idle time");
		} catch (IllegalArgumentException tEx) {
		}
	}
}
