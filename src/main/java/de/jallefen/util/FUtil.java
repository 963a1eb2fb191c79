package de.jallefen.util;

import java.util.Locale;

public class FUtil {

	/**
	 * Zero-pads to pDigits, and a minus sign counts toward that width: printf(7, 3) gives "007",
	 * printf(-7, 3) gives "-07".
	 */
	public static String printf(int pValue, int pDigits) {
		return String.format("%0" + pDigits + "d", pValue);
	}

	// integer part zero-padded to pDigits, pDecimals decimals, "+" only with pSign
	public static String printf(double pValue, int pDigits, int pDecimals, boolean pSign) {
		// The sign is added outside the format, so the width covers digits and point only.
		// printf(-3.5, 3, 2, true) formats 3.5 with %06.2f as "003.50" and returns "-003.50";
		// Locale.ROOT keeps the point a '.'.
		String tSign = pValue < 0 ? "-" : pSign ? "+" : "";
		int tWidth = pDecimals > 0 ? pDigits + 1 + pDecimals : pDigits;
		return tSign + String.format(Locale.ROOT, "%0" + tWidth + "." + pDecimals + "f", Math.abs(pValue));
	}

	/**
	 * Returns the trimmed text after the first occurrence of pToken: getToEnd("port = 80 ", "=")
	 * gives "80".
	 */
	public static String getToEnd(String pText, String pToken) {
		return pText.substring(pText.indexOf(pToken) + pToken.length()).trim();
	}

	public static String replace(String pText, String pFrom, String pTo) {
		return pText.replace(pFrom, pTo);
	}
}
