/*
 * Stores one satellite's almanac values, which are filled field by field through the setters, and
 * renders them as an "AGPS,SAT" sentence.
 */
package de.jallefen.object.agps;

import de.jallefen.util.FGpsUtil;

public class FGpsSat {

	public static int SAT_STATE_UNHEALTY = 0;
	public static int SAT_STATE_NOTTRACK = 1;
	public static int SAT_STATE_TRACKED = 2;
	public static int SAT_STATE_COMPUTED = 3;

	/**
	 * Fixed by the constructor; FAgps uses its decimal form as the key in its satellite table.
	 */
	int mSat_prn = 0;
	int mSat_Sate;

	int mSat_Health = 0;

	double mSat_Eccentricity = 0;
	double mSat_TOA = 0;
	double mSat_OrbitalInclination = 0;
	double mSat_Rora = 0;
	double mSat_SQRT = 0;
	double mSat_Raaw = 0;
	double mSat_ArgoPerigee = 0;
	double mSat_MeanAnom = 0;
	double mSat_Afzero = 0;
	double mSat_Afone = 0;
	int mSat_Week = 0;

	public FGpsSat(int pPRN) {
		mSat_prn = pPRN;
	}

	/**
	 * Emits the PRN followed by ten orbital values in a fixed order, framed as
	 * "$body*checksum\r\n". Health and week are stored but not written. Doubles use Java's default
	 * text, so 0.5 appears as "0.5" and 0.0001 as "1.0E-4".
	 */
	public String getAgpsSatProt() {

		String tRet = "AGPS,SAT";
		tRet += "," + mSat_prn;
		tRet += "," + mSat_Eccentricity;
		tRet += "," + mSat_TOA;
		tRet += "," + mSat_OrbitalInclination;
		tRet += "," + mSat_Rora;
		tRet += "," + mSat_SQRT;
		tRet += "," + mSat_Raaw;
		tRet += "," + mSat_ArgoPerigee;
		tRet += "," + mSat_MeanAnom;
		tRet += "," + mSat_Afzero;
		tRet += "," + mSat_Afone;

		return "$" + tRet + "*" + FGpsUtil.calc_check_sum(tRet) + "\r\n";
	}

	public void setSat_Health(int pSat_Health) {
		mSat_Health = pSat_Health;
	}

	public void setSat_Eccentricity(double pSat_Eccentricity) {
		mSat_Eccentricity = pSat_Eccentricity;
	}

	public void setSat_TOA(double pSat_TOA) {
		mSat_TOA = pSat_TOA;
	}

	public void setSat_OrbitalInclination(double pSat_OrbitalInclination) {
		mSat_OrbitalInclination = pSat_OrbitalInclination;
	}

	public void setSat_Rora(double pSat_Rora) {
		mSat_Rora = pSat_Rora;
	}

	public void setSat_SQRT(double pSat_SQRT) {
		mSat_SQRT = pSat_SQRT;
	}

	public void setSat_Raaw(double pSat_Raaw) {
		mSat_Raaw = pSat_Raaw;
	}

	public void setSat_ArgoPerigee(double pSat_ArgoPerigee) {
		mSat_ArgoPerigee = pSat_ArgoPerigee;
	}

	public void setSat_MeanAnom(double pSat_MeanAnom) {
		mSat_MeanAnom = pSat_MeanAnom;
	}

	public void setSat_Afzero(double pSat_Afzero) {
		mSat_Afzero = pSat_Afzero;
	}

	public void setSat_Afone(double pSat_Afone) {
		mSat_Afone = pSat_Afone;
	}

	public void setSat_Week(int pSat_Week) {
		mSat_Week = pSat_Week;
	}
}
