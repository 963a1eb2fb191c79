/*
 * Handles device-port sessions. It sets a reader-idle timeout when each session opens, and it
 * closes the session when that timeout fires or any exception is raised. It logs traffic without
 * sending replies. A session may carry a partner IoSession as its attachment, and closing one also
 * closes the other.
 */
package de.jallefen.project.lbs.server.service;

import de.jallefen.logging.FLogger;
import de.jallefen.logging.FLoggerFactory;
import de.jallefen.net.mina.common.SessionConfig;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class FLbsServiceSessionHandler extends IoHandlerAdapter
{	
	FLogger mLogger = FLoggerFactory.getLogger (this.getClass ());
	
	FLbsServiceServer mServer;

	private int mIdleTime = 3600;
	
	public FLbsServiceSessionHandler (FLbsServiceServer pServer) { this.mServer = pServer; }
		
	/**
	 * Negative values are rejected and zero disables the idle close. Because sessionOpened reads
	 * the value, only sessions opened after the change use it.
	 */
	public void setIdleTime (int time)
	{
		
		if (time < 0) throw new IllegalArgumentException ("Idle time must be greater or equal to zero.");
		
		this.mLogger.debug ("Local tcp session idle time changed to {} seconds.", time);
		this.mIdleTime = time;		
		
	}

	public int getIdleTime () { return this.mIdleTime; }
	
	@Override
	public void sessionClosed (IoSession pSession) throws Exception
	{

		// The partner's back-reference is cleared first. A handler like this one then finds null
		// when the partner closes and does not close this session a second time.
		if (pSession.getAttachment () != null)
		{

			((IoSession)pSession.getAttachment ()).setAttachment (null);
			((IoSession)pSession.getAttachment ()).close ();
			pSession.setAttachment (null);

		}

		super.sessionClosed(pSession);
		this.mLogger.debug ("Local tcp session closed");
		
	}

	@Override
	public void sessionCreated (IoSession pSession) throws Exception 
	{

		super.sessionCreated (pSession);

		// Each session is given its own new SessionConfig, stored under the key CONFIG.
		pSession.setAttribute("CONFIG", new SessionConfig ());
		this.mLogger.debug ("Local tcp session created");

	}

	@Override
	public void sessionOpened (IoSession pSession) throws Exception 
	{		

		// With the default of 3600 seconds, a session that receives nothing for an hour raises
		// READER_IDLE and is closed in sessionIdle.
		pSession.getConfig().setIdleTime(IdleStatus.READER_IDLE, this.mIdleTime);		
		super.sessionOpened(pSession);	
		this.mLogger.debug ("Local tcp session opened");
		
	}	

	@Override
	public void exceptionCaught (IoSession pSession, Throwable pCause) throws Exception 
	{

		pCause.printStackTrace ();
		pSession.close ();
		this.mLogger.debug ("Local tcp session raised exception: {}", pCause);
		

	}

	@Override
	public void sessionIdle (IoSession pSession, IdleStatus pStatus) throws Exception 
	{

	  if (pStatus == IdleStatus.READER_IDLE && this.mIdleTime != 0) 
	  {

			pSession.close ();
			this.mLogger.debug ("Local tcp session closed through session timeout");

	  }
		
		super.sessionIdle (pSession, pStatus);

	}
	
	@Override
	public void messageSent(IoSession pSession, Object pMsg) throws Exception {
					
		super.messageSent(pSession, pMsg);
		this.mLogger.debug ("Outgoing tcp message");

	}

	/**
	 * No reply is written; each message is only logged, with the branch chosen by its runtime
	 * type.
	 */
	public void messageReceived (IoSession pSession, Object pMsg) throws Exception
	{
						
		if (pMsg instanceof IoBuffer) this.mLogger.debug ("Incoming tcp message as bytebuffer: {}", pMsg.toString ());
		else if (pMsg instanceof String) this.mLogger.debug ("Incoming tcp message as string: {}", pMsg.toString ());
		else this.mLogger.debug ("Unknown incoming tcp message object type: {}", pMsg.toString ());

	}
	
}
