/*
 * Keeps MINA acceptors by name so they can all be bound or unbound together, in the table's
 * unspecified order.
 */
package de.jallefen.module.deviceserver.server.host;

import java.util.Hashtable;

import org.apache.mina.core.service.IoAcceptor;

public class FTcpServer
{

	private final Hashtable<String, IoAcceptor> mAcceptors = new Hashtable<String, IoAcceptor> ();

	/**
	 * Adding under a name already in use replaces the earlier acceptor.
	 */
	public void addAcceptor (String pName, IoAcceptor pAcceptor) { this.mAcceptors.put (pName, pAcceptor); }

	public void bind () throws Exception
	{
		// If one bind throws, acceptors not yet reached stay unbound while those already bound
		// stay bound.
		for (IoAcceptor tAcceptor : this.mAcceptors.values ()) tAcceptor.bind ();
	}

	public void unbind ()
	{
		for (IoAcceptor tAcceptor : this.mAcceptors.values ()) tAcceptor.unbind ();
	}

}
