/*
 * Computes and checks NMEA-style checksums, the XOR of the characters between '$' and '*'.
 */
package de.jallefen.util;

public class FGpsUtil {

	// NMEA checksum: the XOR of the characters as two hex digits
	public static String calc_check_sum(String pData) {
		int tSum = 0;
		for (int i = 0; i < pData.length(); i++)
			tSum ^= pData.charAt(i);
		return String.format("%02X", tSum);
	}

	/**
	 * The guards put '$' first and '*' exactly two characters before the end, so extract_gps_data
	 * gets the text between them. For "$GPGSA*00" the star is at 6, which is 9 minus 3, but the
	 * XOR of GPGSA is 0x42, so the result is false; "$GPGSA" has no '*' and fails at once.
	 */
	public static boolean check_sum(String pLine) {
		int tStar = pLine.indexOf('*');
		return tStar > 0 && tStar == pLine.length() - 3 && pLine.startsWith("$")
				&& calc_check_sum(extract_gps_data(pLine)).equalsIgnoreCase(pLine.substring(tStar + 1));
	}

	public static String extract_gps_data(String pLine) {
		return pLine.substring(pLine.indexOf('$') + 1, pLine.indexOf('*'));
	}
}
