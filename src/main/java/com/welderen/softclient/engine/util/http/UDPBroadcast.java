/*
 * Sends and receives UDP text messages on one DatagramSocket. start runs the receive loop on a new
 * thread. Each datagram is decoded with the platform default charset and passed, with the sender's
 * address and port, to the registered UDPReceiverInterface, or dropped if none is set. sendMsg
 * sends from the same socket, so datagrams addressed back to its port reach the loop. close ends
 * the loop and closes the socket.
 */
package com.welderen.softclient.engine.util.http;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPBroadcast implements Runnable {

	private boolean isRun = true;
	private DatagramSocket datagramSocket = null;

	private UDPReceiverInterface udpReceiver = null;

	/**
	 * Binds to any free local port; if binding fails the socket stays null and start returns
	 * false.
	 */
	public UDPBroadcast() {
		try {
			datagramSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds to the given port, with the same null fallback when binding fails.
	 */
	public UDPBroadcast(int port) {
		try {
			datagramSocket = new DatagramSocket(port);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void setUDPReceiverInterface(UDPReceiverInterface re) {
		this.udpReceiver = re;
	}

	public boolean start() {
		boolean isStart = false;
		if (datagramSocket != null) {
			isStart = true;
			new Thread(this).start();
		}
		return isStart;
	}

	@Override
	public void run() {
		if (datagramSocket == null) {
			return;
		}
		while (isRun) {
			 // A fresh 1000-byte buffer for each datagram; longer datagrams are cut to 1000 bytes.
			 byte[] receiver = new byte[1000];
			DatagramPacket recvPacket = new DatagramPacket(receiver,
					receiver.length);
			try {
				// After a failed receive, the empty packet is skipped and not passed on to the
				// receiver.
				datagramSocket.receive(recvPacket);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}

			if (udpReceiver != null) {
				udpReceiver.receiver(
						new String(recvPacket.getData(), 0,
								recvPacket.getLength()), recvPacket
								.getAddress().getHostAddress(), recvPacket
								.getPort());
			}

		}
	}

	public void sendMsg(String hostAddress, int hostPort, String str) {
		if (hostAddress == null || hostPort <= 0) {
			return;
		}
		DatagramPacket datagramPacket = null;
		try {
			datagramPacket = new DatagramPacket(str.getBytes(),
					str.getBytes().length, InetAddress.getByName(hostAddress),
					hostPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			datagramSocket.send(datagramPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		// isRun is cleared first so that, once the blocked receive fails on the closed socket, the
		// loop ends instead of waiting again.
		isRun = false;
		datagramSocket.close();
	}

	public static interface UDPReceiverInterface {
		public void receiver(String msg, String fromIp, int fromPort);
	}
	
	
}
