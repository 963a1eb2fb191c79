/*
 * Forwards debug messages, plain or with one format argument, to a wrapped slf4j Logger that only
 * same-package code can supply.
 */
package de.jallefen.logging;

import org.slf4j.Logger;

public class FLogger
{

	private final Logger mLogger;

	FLogger (Logger pLogger) { this.mLogger = pLogger; }

	public void debug (String pMsg) { this.mLogger.debug (pMsg); }

	public void debug (String pFormat, Object pArg) { this.mLogger.debug (pFormat, pArg); }

}
