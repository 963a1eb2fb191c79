/*
 * Tests FAgps end to end against a temporary copy of the data folder, a loopback ServerSocket that
 * the configured receiver port is pointed at, and a local HTTP server used as the HTTP proxy for
 * archive downloads. setUp sets the app.home and proxy system properties, which FApp and
 * HttpURLConnection read for the whole JVM, and tearDown clears them. Each test builds a fresh
 * FAgps with init and reads its private satellite table by reflection.
 */
package de.jallefen.object.agps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jallefen.object.tree.FNode;
import de.jallefen.util.FGpsUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FAgpsTest {

	/**
	 * A well-formed sentence whose checksum matches, used as the good line.
	 */
	private static final String GPGSA = "$GPGSA,A,3,01,02,05,,09,12,,,24,,,,2.5,1.3,2.1*3E";

	@Rule
	public TemporaryFolder mHome = new TemporaryFolder();

	private String mData;
	private ServerSocket mReceiver;
	private HttpServer mArchive;
	private final Hashtable<String, byte[]> mServed = new Hashtable<String, byte[]>();

	@Before
	public void setUp() throws Exception {
		// a copy of the shipped data, its receiver port pointed at this test's receiver
		Path tSource = Path.of("data");
		// Files.walk lists each directory before its contents, so copying a directory first
		// creates the empty folder its files are then copied into.
		try (Stream<Path> tFiles = Files.walk(tSource)) {
			for (Path tFile : (Iterable<Path>) tFiles::iterator)
				Files.copy(tFile, mHome.getRoot().toPath().resolve("data").resolve(tSource.relativize(tFile).toString()));
		}
		mData = mHome.getRoot() + "/data/";
		// Port 0 takes a free port on loopback, and the backlog of 50 lets FAgps connect before
		// the test calls accept.
		mReceiver = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Path tXml = Path.of(mData, "agps/reference_station.xml");
		// The replacement must match the XML text exactly; otherwise the port stays 4001.
		Files.writeString(tXml, Files.readString(tXml).replace("server_port=\"4001\"", "server_port=\"" + mReceiver.getLocalPort() + "\""));
		// FApp.getPath resolves folders under app.home, so FAgps reads and writes the temporary
		// copy.
		System.setProperty("app.home", mHome.getRoot().getPath());

		// the archive, reached as the HTTP proxy
		mArchive = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Proxied requests carry an absolute URI, and getPath drops its scheme and host, so
		// mServed is keyed by path alone. Unknown paths get 404 with length -1, meaning no body.
		mArchive.createContext("/", pExchange -> {
			byte[] tBytes = mServed.get(pExchange.getRequestURI().getPath());
			pExchange.sendResponseHeaders(tBytes == null ? 404 : 200, tBytes == null ? -1 : tBytes.length);
			if (tBytes != null)
				pExchange.getResponseBody().write(tBytes);
			pExchange.close();
		});
		mArchive.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + mArchive.getAddress().getPort());
	}

	@After
	public void tearDown() throws Exception {
		mArchive.stop(0);
		// Accepts and closes any connections still waiting in the receiver's backlog; the loop
		// ends when no connection arrives within 200 ms.
		mReceiver.setSoTimeout(200);
		try {
			while (true)
				mReceiver.accept().close();
		} catch (SocketTimeoutException tEx) {
		}
		mReceiver.close();
		// Clearing the properties keeps later tests in this JVM from using this test's home folder
		// and proxy.
		System.clearProperty("app.home");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private FAgps agps() {
		FAgps tAgps = new FAgps();
		tAgps.init();
		return tAgps;
	}

	@SuppressWarnings("unchecked")
	private static Hashtable<String, FGpsSat> sats(FAgps pAgps) throws Exception {
		Field tField = FAgps.class.getDeclaredField("mSat");
		tField.setAccessible(true);
		return (Hashtable<String, FGpsSat>) tField.get(pAgps);
	}

	/**
	 * Lists the names in a data subfolder, folders included, sorted so that expected arrays can be
	 * written in sort order.
	 */
	private String[] list(String pDir) {
		String[] tNames = new File(mData + pDir).list();
		Arrays.sort(tNames);
		return tNames;
	}

	@Test
	public void testMainReachesReceiver() throws Exception {
		// main is expected to connect to the receiver and send first an empty line, then the debug
		// connect command.
		FAgps.main(new String[0]);
		mReceiver.setSoTimeout(5000);
		try (Socket tSocket = mReceiver.accept()) {
			BufferedReader tIn = new BufferedReader(new InputStreamReader(tSocket.getInputStream()));
			assertEquals("", tIn.readLine());
			assertEquals("sfal.debug.session.comm.connect=COM1 ", tIn.readLine());
		}
	}

	@Test
	public void testCompleteProtocoll() {
		// split drops the trailing empty string, so a length of 2 together with the endsWith check
		// means exactly two CRLF-terminated lines.
		String tProt = agps().getCompleteProtocoll();
		String[] tLines = tProt.split("\r\n");
		assertTrue(tProt.endsWith("\r\n"));
		assertEquals(2, tLines.length);
		// The first line holds a changing timestamp, so it is checked by pattern and checksum; the
		// second line is fixed by the reference station data.
		assertTrue(tLines[0], tLines[0].matches("\\$AGPS,TIME,\\d+,\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\*[0-9A-F]{2}"));
		assertTrue(tLines[0], FGpsUtil.check_sum(tLines[0]));
		assertEquals("$AGPS,REF01,0,ref_berlin,Berlin,013.40495,52.52001,0034.0*61", tLines[1]);
	}

	@Test
	public void testYumaSatellitesAndTheirSentence() throws Exception {
		FAgps tAgps = agps();
		// The shipped almanac is expected to give two satellites; the sentence for satellite 1 is
		// compared in full.
		tAgps.updateYuma();
		assertEquals(2, sats(tAgps).size());
		assertEquals("$AGPS,SAT,1,0.01234912872,405504.0,0.9878432751,-7.486025536E-9,5153.597168,-2.264612089,0.948722255,-2.918064117,3.414154053E-4,-1.091393642E-11*15\r\n",
				sats(tAgps).get("1").getAgpsSatProt());
	}

	@Test
	public void testReferenceConnectionDropsBadLines() throws Exception {
		FNode tTree = new FNode();
		// load makes the root element a child of tTree, so the path begins with the root tag
		// "server".
		tTree.load(mData + "agps/reference_station.xml", false);
		FGpsRefConnection tCon = new FGpsRefConnection(tTree.node(new String[] { "server", "agps", "reference_station", "ref_berlin", "connection", "con01" }),
				new Hashtable<String, FGpsSat>());
		assertTrue(FGpsUtil.check_sum(GPGSA));
		tCon.handleData(GPGSA);
		// taken apart, these would run out of fields: both must be dropped
		tCon.handleData("$GPGSA*00");
		tCon.handleData("$GPGSA");
		// the receiver closes: the connection's thread ends
		mReceiver.setSoTimeout(5000);
		// Closing the connection that FGpsRefConnection opened ends its stream; join then waits up
		// to 5 s for the thread to finish.
		mReceiver.accept().close();
		tCon.mThread.join(5000);
		assertFalse(tCon.mThread.isAlive());
	}

	@Test
	public void testYumaFileUpdate() throws Exception {
		// The newest file is the copied almanac with " 01" turned into " 07", so a satellite "7"
		// can appear only if yuma.txt was really replaced.
		byte[] tNewest = Files.readString(Path.of(mData, "agps/almanac/yuma.txt")).replace(" 01", " 07").getBytes();
		// With yuma401 and yuma403 served, the test expects the newest, 403, to become yuma.txt
		// and stay beside it, while the shipped yuma400 and the fetched 401 go to archiv.
		mServed.put("/ftp/GPS/almanacs/yuma/yuma401.txt", "401".getBytes());
		mServed.put("/ftp/GPS/almanacs/yuma/yuma403.txt", tNewest);
		FAgps tAgps = agps();
		tAgps.updateYumaFile();
		assertArrayEquals(new String[] { "archiv", "yuma.txt", "yuma403.txt" }, list("agps/almanac"));
		assertArrayEquals(new String[] { "yuma400.txt", "yuma401.txt" }, list("agps/almanac/archiv"));
		assertArrayEquals(tNewest, Files.readAllBytes(Path.of(mData, "agps/almanac/yuma.txt")));
		tAgps.updateYuma();
		assertTrue(sats(tAgps).containsKey("7"));
	}

	@Test
	public void testStatusFileUpdate() throws Exception {
		// With stat401 served, it is expected to become stat.txt and stay in place while stat400
		// moves to archiv.
		mServed.put("/ftp/GPS/ARCHIVES/STATUS/stat401.txt", "GPS STATUS 401".getBytes());
		agps().updateStausFile();
		assertArrayEquals(new String[] { "archiv", "stat.txt", "stat401.txt" }, list("agps/status"));
		assertArrayEquals(new String[] { "stat400.txt" }, list("agps/status/archiv"));
		assertEquals("GPS STATUS 401", Files.readString(Path.of(mData, "agps/status/stat.txt")));
	}

	@Test
	public void testNothingNewerOrArchiveUnreachableLeavesData() {
		FAgps tAgps = agps();
		// On the first pass the archive runs but answers 404 for everything; on the second it is
		// stopped, so connections fail. Both passes must leave the folders as shipped, with no
		// archiv folder.
		for (int i = 0; i < 2; i++) {
			tAgps.updateYumaFile();
			tAgps.updateStausFile();
			assertArrayEquals(new String[] { "yuma.txt", "yuma400.txt" }, list("agps/almanac"));
			assertArrayEquals(new String[] { "stat.txt", "stat400.txt" }, list("agps/status"));
			// then the archive can't be reached
			mArchive.stop(0);
		}
	}
}
