/*
 * Runs two TCP listeners side by side, a service listener and a debug listener. Both are built in
 * the constructor and are started or stopped together.
 */
package de.jallefen.project.lbs.server;

import de.jallefen.project.lbs.server.debug.FLbsDebugServer;
import de.jallefen.project.lbs.server.service.FLbsServiceServer;

public class FLbsServer {

	protected FLbsServiceServer mLbsServiceServer;
	protected FLbsDebugServer mLbsDebugServer;
	
	public FLbsServer()
	{
		mLbsServiceServer = new FLbsServiceServer();
		mLbsDebugServer = new FLbsDebugServer();
	}
	
	public void startServer()
	{
		// Each listener starts in its own try block, so if the first fails, for example because
		// its port is taken, the error is printed and the second still starts.
		try 
		{
			mLbsServiceServer.start();
		} catch (Exception e) {e.printStackTrace();}

		try 
		{
			mLbsDebugServer.start();
		} catch (Exception e) {e.printStackTrace();}
		
	}
	
	public void stopServer()
	{
		try 
		{
			mLbsServiceServer.stop();
		} catch (Exception e) {e.printStackTrace();}

		try 
		{
			mLbsDebugServer.stop();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public static void main(String[] args) 
	{
		FLbsServer tServer = new FLbsServer();
		tServer.startServer();
	}

}
