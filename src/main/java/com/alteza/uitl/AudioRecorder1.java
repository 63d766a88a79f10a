package com.alteza.uitl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16-bit mono PCM at Url.SAMPLE_RATE_IN_HZ. A reader thread collects
 * the samples until setByte() empties the collection; returnData() gives what was collected.
 */
public class AudioRecorder1 {

	private AudioRecord audioRecord;

	private int sampleRate;

	private int bufferSizeInBytes;

	private volatile boolean isRecord;

	private volatile double amplitude;

	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public void init() {
		sampleRate = Url.SAMPLE_RATE_IN_HZ;
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	}

	public void startRecord() throws IOException {
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			throw new IOException("AudioRecord is not initialized");
		}
		final AudioRecord record = audioRecord;
		record.startRecording();
		new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[bufferSizeInBytes];
				while (isRecord) {
					int n = record.read(buf, 0, buf.length);
					if (n > 0) {
						synchronized (data) {
							data.write(buf, 0, n);
						}
						int peak = 0;
						for (int i = 0; i + 1 < n; i += 2) {
							peak = Math.max(peak, Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))));
						}
						amplitude = peak;
					}
				}
				record.release();
			}
		}).start();
	}

	/**
	 * Stops the microphone; while recording, the reader thread releases it when it sees isRecord
	 * false.
	 */
	public void stopRecord() {
		isRecord = false;
		if (audioRecord != null) {
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			} else {
				audioRecord.release();
			}
			audioRecord = null;
		}
	}

	public byte[] returnData() {
		synchronized (data) {
			return data.toByteArray();
		}
	}

	/**
	 * The peak sample (0..32767) of the last block read.
	 */
	public double getAmplitude() {
		return amplitude;
	}

	/**
	 * Empties the collected samples.
	 */
	public void setByte() {
		synchronized (data) {
			data.reset();
		}
	}

	public int getBufferSizeInBytes() {
		return bufferSizeInBytes;
	}

	/**
	 * The 44-byte WAV header for totalAudioLen bytes of this recorder's PCM; totalDataLen is the
	 * RIFF size (totalAudioLen + 36).
	 */
	public void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen) throws IOException {
		long byteRate = sampleRate * 2L;
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		put32(h, 4, totalDataLen);
		put(h, 8, "WAVEfmt ");
		put32(h, 16, 16);
		h[20] = 1;
		h[22] = 1;
		put32(h, 24, sampleRate);
		put32(h, 28, byteRate);
		h[32] = 2;
		h[34] = 16;
		put(h, 36, "data");
		put32(h, 40, totalAudioLen);
		out.write(h, 0, 44);
	}

	private static void put(byte[] h, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			h[at + i] = (byte) s.charAt(i);
		}
	}

	private static void put32(byte[] h, int at, long v) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) (v >> (8 * i));
		}
	}
}
