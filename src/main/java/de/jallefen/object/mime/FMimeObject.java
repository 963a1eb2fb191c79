/*
 * Holds a byte array as given; getBytes returns that same array, uncopied.
 */
package de.jallefen.object.mime;

public class FMimeObject {

	private final byte[] mBytes;

	public FMimeObject(byte[] pBytes) {
		mBytes = pBytes;
	}

	public byte[] getBytes() {
		return mBytes;
	}
}
