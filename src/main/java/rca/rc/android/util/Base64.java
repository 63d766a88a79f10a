package rca.rc.android.util;

public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
