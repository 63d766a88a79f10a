package rca.rc.android.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file as a decimal string, sent to the upload server as crc=; "" if it cannot be read.
 */
public class FileOperate {

	/** Checksum of one upload block file. */
	public static String doChecksum(String path) {
		return doBigChecksum(path);
	}

	/** Checksum of a whole file, read in 64 KB pieces. */
	public static String doBigChecksum(String path) {
		CRC32 crc = new CRC32();
		byte[] buf = new byte[64 * 1024];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int len;
			while ((len = in.read(buf)) != -1) {
				crc.update(buf, 0, len);
			}
			return String.valueOf(crc.getValue());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}
}
