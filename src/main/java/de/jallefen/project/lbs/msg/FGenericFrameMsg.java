package de.jallefen.project.lbs.msg;

/**
 * Plain holder for one frame's header fields and its payload bytes.
 */
public class FGenericFrameMsg 
{

  private byte mGroup;

  // Payload Length
  private short mlength;

  private byte mId;

  // Payload as byte array
  private byte[] mPayload;

  private byte mRCR;
  private byte mClass;
}
