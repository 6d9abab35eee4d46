// Stand-in for com.parse.codec.binary.Base64 (the Apache Commons Codec copy inside the Parse Android SDK 1.x).
package com.parse.codec.binary;

public class Base64 {

	/** Like Commons Codec: reads both alphabets, skips any other character and stops at the padding. */
	public static byte[] decodeBase64(String base64String) {
		if (base64String == null) return null;
		StringBuilder data = new StringBuilder();
		for (char c : base64String.toCharArray()) {
			if (c == '=') break;
			if (c == '-') c = '+';
			else if (c == '_') c = '/';
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') data.append(c);
		}
		if (data.length() % 4 == 1) data.setLength(data.length() - 1);
		return java.util.Base64.getDecoder().decode(data.toString());
	}
}
