/*
 * Creates a new FLogger on every call, wrapping the slf4j logger for the given class.
 */
package de.jallefen.logging;

import org.slf4j.LoggerFactory;

public class FLoggerFactory
{

	public static FLogger getLogger (Class<?> pClass) { return new FLogger (LoggerFactory.getLogger (pClass)); }

}
