/*
 * Passes received bytes upward unchanged: each time data has arrived, all remaining bytes are
 * copied into a new buffer and forwarded as one message, with no framing.
 */
package de.jallefen.project.lbs.msg.decoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FGenericFrameMsgDecoder extends CumulativeProtocolDecoder
{
	
	private final byte[] sSyncBytes = new byte[] {'\n', '\013'};	
	
	protected boolean doDecode(IoSession pSession,
			IoBuffer pIn, ProtocolDecoderOutput pOut) throws Exception {

		byte[] tData = new byte[pIn.remaining()];
		pIn.get(tData);
		pOut.write(IoBuffer.wrap(tData));
		
		// Returning true makes the base class loop again, but the input is already empty, so
		// decoding stops here.
		return true;
	}

}
