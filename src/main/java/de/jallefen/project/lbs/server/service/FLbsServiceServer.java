/*
 * Builds a MINA TCP acceptor on port 2223 that uses the service session handler, a
 * connection-limit filter and the project codec, and registers it with an FTcpServer under the
 * name DEVICE. start and stop bind and unbind through that FTcpServer, not on the acceptor itself.
 */
package de.jallefen.project.lbs.server.service;

import de.jallefen.module.deviceserver.server.host.FTcpServer;
import de.jallefen.net.mina.filter.ConnectionLimitFilter;
import de.jallefen.project.lbs.server.tcp.FLbsTcpCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.buffer.SimpleBufferAllocator;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class FLbsServiceServer {
	
	private final NioSocketAcceptor mAcceptor;
	private final FTcpServer mServer;
	private final FLbsServiceSessionHandler mHandler;
	

	public FLbsServiceServer ()
	{		
		// These IoBuffer settings are static and JVM-wide, so this call and the debug server's
		// identical one configure the same global allocator.
		IoBuffer.setUseDirectBuffer(false);
		IoBuffer.setAllocator(new SimpleBufferAllocator());
		
		this.mHandler = new FLbsServiceSessionHandler (this);
		this.mHandler.setIdleTime(3600);
		
		this.mAcceptor = new NioSocketAcceptor ();
		mAcceptor.setCloseOnDeactivation(true);
		mAcceptor.setHandler(mHandler);
		
		mAcceptor.getSessionConfig().setKeepAlive(true);
		mAcceptor.getSessionConfig().setReuseAddress(false);
		
		mAcceptor.getSessionConfig().setTcpNoDelay(true);
		mAcceptor.getSessionConfig().setSendBufferSize(1024);
		mAcceptor.getSessionConfig().setReceiveBufferSize(1024);
		// A linger of zero makes each close send a reset at once and drop any data not yet sent.
		mAcceptor.getSessionConfig().setSoLinger(0);
		mAcceptor.getSessionConfig().setOobInline(false);
		
		mAcceptor.setDefaultLocalAddress(new InetSocketAddress (2223));
		
		// Incoming events pass the filters in the order they were added, so the limiter acts
		// before the codec sees any data.
		mAcceptor.getFilterChain().addLast("CONNECTION_LIMITER", new ConnectionLimitFilter(100));
		mAcceptor.getFilterChain().addLast("CODECS", new ProtocolCodecFilter(new FLbsTcpCodecFactory()));
		
		mServer = new FTcpServer ();

		// Any registration exception is dropped, so the constructor always returns.
		try { this.mServer.addAcceptor("DEVICE", this.mAcceptor); }
		catch(Exception ex) {}
		
	}	
	
	public void start() throws Exception { mServer.bind(); }
	public void stop() throws Exception { mServer.unbind(); }	

}
