/*
 * Keeps the assisted-GPS server state. It loads reference stations from an XML file under the data
 * directory, parses a satellite almanac from a Yuma text file, and fetches newer status and
 * almanac files over HTTP. getInstance creates one shared instance and runs init, which sets
 * mDataDir first because every other path is built from it. init then loads the stations and sets
 * up the clock and formatter that getCompleteProtocoll reuses. Every sentence is framed the same
 * way: "$", a comma-separated body, "*", the FGpsUtil.calc_check_sum of the body, and CRLF.
 */
package de.jallefen.object.agps;

import de.jallefen.app.FApp;
import de.jallefen.net.http.FHttpLoader;
import de.jallefen.object.mime.FMimeObject;
import de.jallefen.object.tree.FNode;
import de.jallefen.util.FFileUtils;
import de.jallefen.util.FGpsUtil;
import de.jallefen.util.FUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

public class FAgps {

	/**
	 * Satellites from the last updateYuma run, keyed by PRN as a decimal string such as "7"; a
	 * repeated ID replaces the earlier entry.
	 */
	private final java.util.Hashtable<String, FGpsSat> mSat = new java.util.Hashtable<String, FGpsSat>();
	private final java.util.Hashtable<String, FGpsRefStation> mRef = new java.util.Hashtable<String, FGpsRefStation>();
	private final FNode mRefTree = new FNode();
	/**
	 * Relative paths such as "agps/almanac/yuma.txt" are appended directly, so this value needs a
	 * trailing slash.
	 */
	private String mDataDir;

	private java.util.Calendar mCalendar;
	private java.text.SimpleDateFormat mTimeFormat;

	private static FAgps mFAgps = null;

	public static final FAgps getInstance() {

		if (null == mFAgps) {
			mFAgps = new FAgps();
			mFAgps.init();
		}
		return mFAgps;

	}

	public void init() {

		try {
			mDataDir = FApp.App.getPath("data");
		} catch (Exception tEx) {
			mDataDir = "e:/workspace/de.jallefen/src/de/jallefen/project/workbench/build/data/";
		}

		initReferenceStations();
		initTime();
	}

	@SuppressWarnings("unchecked")
    public void initReferenceStations() {
		try {
			// Building each FGpsRefStation also starts that station's connection threads. Any
			// exception is swallowed, so a bad file leaves mRef holding only the stations added
			// before the failure.
			mRefTree.load(mDataDir + "agps/reference_station.xml", false);
			java.util.Vector<FNode> tRefStats = mRefTree.node(new String[] { "server", "agps", "reference_station" }).getAllNodes();
			for (FNode tNode : tRefStats) {
				FGpsRefStation tRefStation = new FGpsRefStation(tNode);
				mRef.put(tRefStation.getName(), tRefStation);
			}
		} catch (Exception e) {
		}

	}

	public void initTime() {

		// One Calendar and formatter are reused by every getCompleteProtocoll call, so this must
		// run before that method or mCalendar is still null.
		mCalendar = java.util.Calendar.getInstance();
		mTimeFormat = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss", java.util.Locale.ENGLISH);

	}

	/**
	 * Builds one TIME line, with the time as epoch milliseconds and as local time in mTimeFormat,
	 * followed by one REF line per station. REF numbers start at 1 and follow Hashtable
	 * enumeration order, not the order in the XML file.
	 */
	public String getCompleteProtocoll() {

		String tProt = "";
		int tRefCount = 0;

		mCalendar.setTimeInMillis(System.currentTimeMillis());

		{
			String tTime = "AGPS,TIME," + mCalendar.getTimeInMillis() + "," + mTimeFormat.format(mCalendar.getTime());
			tProt += "$" + tTime + "*" + FGpsUtil.calc_check_sum(tTime) + "\r\n";
		}

		{
			Enumeration<FGpsRefStation> tEnum = mRef.elements();
			while (tEnum.hasMoreElements()) {
				FGpsRefStation tRefStation = tEnum.nextElement();
				tRefCount++;
				String tData = "AGPS,REF" + FUtil.printf(tRefCount, 2) + "," + tRefStation.getRefStatProt();
				tProt += "$" + tData + "*" + FGpsUtil.calc_check_sum(tData) + "\r\n";
			}
		}

		return tProt;
	}

	/**
	 * Each "ID:" line starts a new FGpsSat in mSat, and the lines that follow set that satellite's
	 * fields by their prefix until the next "ID:". Lines matching no prefix are ignored. A
	 * non-numeric value throws out of the method, and the satellites already read stay in mSat.
	 */
	public void updateYuma() {

		File tFile = new File(mDataDir + "agps/almanac/yuma.txt");
		java.util.Vector<String> tLines = FFileUtils.readFile(tFile);

		FGpsSat tSat = null;

		for (int i = 0; i < tLines.size(); i++) {
			String tLine = tLines.elementAt(i);

			if (tLine.startsWith("ID:")) {
				int tSatID = Integer.parseInt(FUtil.getToEnd(tLine, ":"));
				tSat = new FGpsSat(tSatID);
				mSat.put("" + tSatID, tSat);
				System.out.println("new Sat added :" + tSatID);
			}

			else if (tLine.startsWith("week:"))
				tSat.setSat_Week(Integer.parseInt(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Health:"))
				tSat.setSat_Health(Integer.parseInt(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Eccentricity:"))
				tSat.setSat_Eccentricity(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Time of App"))
				tSat.setSat_TOA(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Orbital"))
				tSat.setSat_OrbitalInclination(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Rate of"))
				tSat.setSat_Rora(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("SQRT"))
				tSat.setSat_SQRT(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Right Ascen"))
				tSat.setSat_Raaw(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Argument"))
				tSat.setSat_ArgoPerigee(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Mean Anom"))
				tSat.setSat_MeanAnom(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Af0"))
				tSat.setSat_Afzero(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
			else if (tLine.startsWith("Af1"))
				tSat.setSat_Afone(Double.parseDouble(FUtil.getToEnd(tLine, ":")));
		}
	}

	/**
	 * Takes the current number from the second name listed in agps/status and requests number+1;
	 * after one miss it requests number+2, then stops. For example, with stat123.txt it tries 124,
	 * then 125. Each success writes the file, archives the old one, copies the new one to stat.txt
	 * and lists the directory again. Any exception ends the whole update.
	 */
	public void updateStausFile() {

		System.out.println("update Status File from internet");

		boolean tTryAgain = false;

		try {

			while (true) {

				String[] tFiles = FFileUtils.listSubFiles(mDataDir + "agps/status");
				// "/stat" is five characters and ".txt" is four, so ".../stat123.txt" yields
				// "123"; this needs tFiles[1] to be the current numbered file.
				String tNum = tFiles[1].substring(tFiles[1].lastIndexOf("/") + 5, tFiles[1].length() - 4);
				int tInt = Integer.parseInt(tNum);
				tInt = tInt + 1;
				if (tTryAgain)
					tInt = tInt + 1;

				FHttpLoader tHTTP = new FHttpLoader();
				FMimeObject tMime = tHTTP.getMimeFromUrl("http://www.navcen.uscg.gov/ftp/GPS/ARCHIVES/STATUS/stat" + tInt + ".txt");

				if (tMime != null) {
					tTryAgain = false;
					File tFile = new File(mDataDir + "agps/status/stat" + tInt + ".txt");
					FileOutputStream tFileOut = new FileOutputStream(tFile);
					tFileOut.write(tMime.getBytes());
					tFileOut.flush();
					tFileOut.close();
					FFileUtils.moveFile(tFiles[1], mDataDir + "agps/status/archiv/stat" + tNum + ".txt");
					FFileUtils.copyFile(mDataDir + "agps/status/stat" + tInt + ".txt", mDataDir + "agps/status/stat.txt");
					System.out.println("Status file updated : " + tFile.getAbsolutePath());
				} else {
					if (tTryAgain)
						break;
					tTryAgain = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same numbering and retry scheme as updateStausFile. "/yuma" is also five
	 * characters, so ".../yuma123.txt" yields 123. Each download is archived and copied to
	 * yuma.txt, which is the file updateYuma reads.
	 */
	public void updateYumaFile() {

		System.out.println("update Almanac File from internet");

		boolean tTryAgain = false;

		try {
			while (true) {

				String[] tFiles = FFileUtils.listSubFiles(mDataDir + "agps/almanac");
				String tNum = tFiles[1].substring(tFiles[1].lastIndexOf("/") + 5, tFiles[1].length() - 4);
				int tInt = Integer.parseInt(tNum);
				tInt = tInt + 1;
				if (tTryAgain)
					tInt = tInt + 1;

				FHttpLoader tHTTP = new FHttpLoader();
				FMimeObject tMime = tHTTP.getMimeFromUrl("http://www.navcen.uscg.gov/ftp/GPS/almanacs/yuma/yuma" + tInt + ".txt");
				if (tMime != null) {
					tTryAgain = false;
					File tFile = new File(mDataDir + "agps/almanac/yuma" + tInt + ".txt");
					FileOutputStream tFileOut = new FileOutputStream(tFile);
					tFileOut.write(tMime.getBytes());
					tFileOut.flush();
					tFileOut.close();
					FFileUtils.moveFile(tFiles[1], mDataDir + "agps/almanac/archiv/yuma" + tNum + ".txt");
					FFileUtils.copyFile(mDataDir + "agps/almanac/yuma" + tInt + ".txt", mDataDir + "agps/almanac/yuma.txt");
					System.out.println("Yuma file updated : " + tFile.getAbsolutePath());
				} else {
					if (tTryAgain)
						break;
					tTryAgain = true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] pArgs) {

		FAgps tApp = new FAgps();
		tApp.init();

	}
}
