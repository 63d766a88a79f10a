/*
 * A Smack packet subclass with no fields whose toXML returns null.
 */
package net.wellenia.tv.xmpp;

import org.jivesoftware.smack.packet.Packet;

public class RemoteControl extends Packet {

	@Override
	public String toXML() {
		return null;
	}

	

}
