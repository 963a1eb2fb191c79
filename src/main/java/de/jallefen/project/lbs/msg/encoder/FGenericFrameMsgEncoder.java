/*
 * Turns outgoing messages into byte buffers for the session: buffers go out as they are and
 * strings are sent as their bytes.
 */
package de.jallefen.project.lbs.msg.encoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class FGenericFrameMsgEncoder extends ProtocolEncoderAdapter
{

	@Override
	public void encode(IoSession pSession, Object pMsg,
			ProtocolEncoderOutput pOut) throws Exception {
		

		// String bytes use the platform default charset; an object of any other type produces no
		// output.
		if (pMsg instanceof IoBuffer) pOut.write(pMsg);
		else if (pMsg instanceof String) pOut.write(IoBuffer.wrap(((String)pMsg).getBytes()));

	}

}
