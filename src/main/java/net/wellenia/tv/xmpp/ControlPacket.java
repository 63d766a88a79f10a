/*
 * A Smack packet that keeps a target address and a millisecond id of its own, while its XML form
 * is null.
 */
package net.wellenia.tv.xmpp;

import org.jivesoftware.smack.packet.Packet;

public class ControlPacket extends Packet {

	private String mTo = null;
	private long mMid = -1L;
	public ControlPacket(String to) {
		setTo(to);
		// The id is the wall-clock time at construction, so two packets built in the same
		// millisecond share it.
		mMid = System.currentTimeMillis();
	}

	@Override
	public void setTo(String to) {
		mTo = to;
	}

	@Override
	public String toXML() {
		return null;
	}

}
