/*
 * A MINA filter that closes each new session at once when the service already manages more
 * sessions than the maximum.
 */
package de.jallefen.net.mina.filter;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;

public class ConnectionLimitFilter extends IoFilterAdapter
{

	private final int mMaxConnections;

	public ConnectionLimitFilter (int pMaxConnections) { this.mMaxConnections = pMaxConnections; }

	/**
	 * With a maximum of 100, the 101st session sees a count of 101 and is closed without being
	 * passed on, so later filters and the handler never get its sessionCreated.
	 */
	@Override
	public void sessionCreated (NextFilter pNextFilter, IoSession pSession) throws Exception
	{

		// the new session is already counted among the managed ones
		if (pSession.getService ().getManagedSessionCount () > this.mMaxConnections) pSession.closeNow ();
		else pNextFilter.sessionCreated (pSession);

	}

}
