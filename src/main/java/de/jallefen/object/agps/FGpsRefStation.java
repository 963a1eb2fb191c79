/*
 * Holds one reference station read from a node: its position, a header built once in the
 * constructor for the protocol, and the receiver connections marked as used, which share this
 * station's satellite table.
 */
package de.jallefen.object.agps;

import de.jallefen.object.tree.FNode;
import de.jallefen.util.FUtil;

import java.util.Vector;

public class FGpsRefStation {

	protected String mName;
	protected String mDispName;
	protected String mRefStatProtHeader;

	private final java.util.Hashtable<String, FGpsRefConnection> mConnections = new java.util.Hashtable<String, FGpsRefConnection>();
	private final java.util.Hashtable<String, FGpsSat> mSat = new java.util.Hashtable<String, FGpsSat>();

	protected double mLon = 0;
	protected double mLat = 0;
	protected double mAlt = 0;

	protected int mState = 0;

	public FGpsRefStation(FNode pNode) {

		mName = pNode.getName();
		mDispName = pNode.property("name");
		mLon = Double.parseDouble(pNode.property("position_lon"));
		mLat = Double.parseDouble(pNode.property("position_lat"));
		mAlt = Double.parseDouble(pNode.property("position_alt"));

		// Built only here, so later changes to the position or mState do not appear in
		// getRefStatProt. Each coordinate is formatted by FUtil.printf with its own widths.
		mRefStatProtHeader = mState + "," + mName + "," + mDispName + "," + FUtil.printf(mLon, 3, 5, false) + "," + FUtil.printf(mLat, 2, 5, false) + ","
				+ FUtil.printf(mAlt, 4, 1, false);

		// Connections
		@SuppressWarnings("unchecked")
        Vector<FNode> tConnections = pNode.node("connection").getAllNodes();

		for (FNode tNode : tConnections) {

			// Only connections with used="1" are created, and each one starts its reading thread
			// inside its constructor.
			if (tNode.property("used").equals("1")) {
				FGpsRefConnection tCon = new FGpsRefConnection(tNode, mSat);
				mConnections.put(tCon.getName(), tCon);
			}

		}

	}

	public String getName() {
		return mName;
	}

	public String getRefStatProt() {
		return mRefStatProtHeader;
	}

}
