/*
 * Keeps one TCP session to a GPS receiver and reads its NMEA sentences on its own thread. The
 * constructor copies the settings from the node and starts that thread at once. run then connects,
 * sends the setup command and passes each line to handleData until the stream ends. The satellite
 * table is shared with the owning station.
 */
package de.jallefen.object.agps;

import de.jallefen.object.tree.FNode;
import de.jallefen.util.FGpsUtil;
import de.jallefen.util.FUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class FGpsRefConnection implements Runnable {

	protected String mName;
	protected String mType;
	protected String mProtType;
	protected String mReceiverType;
	protected String mServerName;
	protected String mServerPort;
	protected String mServerCom;

	public Thread mThread;

	protected java.net.Socket mSocket;
	protected java.io.DataInputStream mInputStream;
	protected java.io.OutputStream mOutputStream;

	private final Hashtable<String, FGpsSat> mSat;

	public FGpsRefConnection(FNode pNode, Hashtable<String, FGpsSat> pSat) {

		mName = pNode.getName();
		mSat = pSat;
		mType = pNode.property("type");
		mProtType = pNode.property("protocol");
		mReceiverType = pNode.property("receiver");
		mServerName = pNode.property("server_name");
		mServerPort = pNode.property("server_port");
		mServerCom = pNode.property("server_com");

		mThread = new Thread(this);
		mThread.start();
	}

	public String getName() {
		return mName;
	}

	public void connect() {
		try {

			mSocket = new java.net.Socket(mServerName, Integer.parseInt(mServerPort));
			// A read that waits longer than 9999 ms throws; run catches it and, because
			// mOutputStream is still set, sleeps 500 ms and reads again. If connect itself failed,
			// mOutputStream stays null and run's loop never starts.
			mSocket.setSoTimeout(9999);
			mInputStream = new java.io.DataInputStream(mSocket.getInputStream());
			mOutputStream = mSocket.getOutputStream();

			sentCommand("\r\n");
			sentCommand("sfal.debug.session.comm.connect=" + mServerCom + " \r\n");

		} catch (Exception tEx) {
			tEx.printStackTrace();
		}

	}

	public void sentCommand(String pCMD) {
		try {
			mOutputStream.write(pCMD.getBytes());
			mOutputStream.flush();
		} catch (Exception tEx) {
			tEx.printStackTrace();
		}
	}

	public void handleData(String pLine) {

		if (FGpsUtil.check_sum(pLine)) {

			// StringTokenizer drops empty tokens, so spacing the commas keeps empty fields: "A,,B"
			// becomes "A ,  , B", whose middle token trims to "".
			String tNmea = FUtil.replace(FGpsUtil.extract_gps_data(pLine), ",", " , ");

			if (tNmea.startsWith("GPGSA")) {

				StringTokenizer tTokenizer = new StringTokenizer(tNmea, ",", false);

				String tID = tTokenizer.nextToken().trim();
				String tMode1 = tTokenizer.nextToken().trim();
				String tMode2 = tTokenizer.nextToken().trim();

				for (int i = 0; i < 12; i++) {

					try {

						// An empty satellite slot fails to parse and the catch skips it, so all
						// twelve slots are still consumed before the next field.
						int tSatID = Integer.parseInt(tTokenizer.nextToken().trim());

						if (mSat.containsKey("" + tSatID)) {

						}

					} catch (Exception e) {
					}
				}

				String tTDO = tTokenizer.nextToken().trim();

			} else if (tNmea.startsWith("$GPGSV")) {
			}
		}

	}

	@Override
	public void run() {

		connect();

		while (mOutputStream != null) {
			try {

				Thread.sleep(500);

				String tLine;
				while ((tLine = mInputStream.readLine()) != null) {
					handleData(tLine);
				}
				// end of input: the receiver has closed the connection
				mSocket.close();
				mOutputStream = null;

			} catch (Exception tE) {
				tE.printStackTrace();
			}
		}

	}
}
