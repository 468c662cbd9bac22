/*
 * Stand-in for the MP3 voice recorder plug-in: a microphone cannot be had here, so it writes a
 * silent MP3 file at the given path for as long as it "records".
 */
package com.talvefen.simple.audiorecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one blank frame per 26 ms between startRecording and stopRecording, at least one, to the
 * given path.
 */
public class Mp3Recorder {
	/** One silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, 417 bytes (about 26 ms). */
	private static final byte[] SILENT_FRAME = new byte[417];
	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x90;
		SILENT_FRAME[3] = (byte) 0xC4;
	}

	private final String path;
	private long startTime;
	private FileOutputStream out;

	public Mp3Recorder(String path) {
		this.path = path;
	}

	public void startRecording() throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		out = new FileOutputStream(file);
		startTime = System.currentTimeMillis();
	}

	/** Writes as many silent frames as the recording lasted and closes the file. */
	public void stopRecording() throws IOException {
		if (out == null) {
			return;
		}
		try {
			long frames = Math.max(1, (System.currentTimeMillis() - startTime) / 26);
			for (long i = 0; i < frames; i++) {
				out.write(SILENT_FRAME);
			}
		} finally {
			out.close();
			out = null;
		}
	}
}
