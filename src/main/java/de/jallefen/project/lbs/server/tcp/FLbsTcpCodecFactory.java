/*
 * Supplies Apache MINA's codec filter with the generic frame decoder and encoder for TCP sessions,
 * creating new instances on every call so no codec object is shared.
 */
package de.jallefen.project.lbs.server.tcp;

import de.jallefen.project.lbs.msg.decoder.FGenericFrameMsgDecoder;
import de.jallefen.project.lbs.msg.encoder.FGenericFrameMsgEncoder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class FLbsTcpCodecFactory
  implements ProtocolCodecFactory
{

  @Override
  public ProtocolDecoder getDecoder(IoSession pSession)
    throws Exception
  {
    // The session argument is not used.
    return new FGenericFrameMsgDecoder();
  }

  @Override
  public ProtocolEncoder getEncoder(IoSession pSession)
    throws Exception
  {
    // Same for outgoing messages.
    return new FGenericFrameMsgEncoder();
  }

}
