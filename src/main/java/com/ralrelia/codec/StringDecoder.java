/*
 * Undoes a per-character shift whose key and key length are appended to the string, and turns any
 * failure into a DecodeException.
 */
package com.ralrelia.codec;

public class StringDecoder {
	public static String decode(String s) throws DecodeException{
		return decodeInternal(s);
	}

	private static String decodeInternal(String s) throws DecodeException {
		StringBuilder buffer = new StringBuilder();
		try {
			// With input ending "xy2", p is 2, k is "xy2", and each payload char i drops by
			// k.charAt(i % 2), so the digit itself is never a key char; empty input or a p longer
			// than the string throws and is wrapped below.
			int p = Integer.parseInt(s.substring(s.length() - 1),16);
			String k = s.substring(s.length() - p -1);
			s = s.substring(0, s.length()-p-1);

			for (int i = 0; i < s.length(); i++) {
				buffer.append((char)(s.charAt(i)-k.charAt(i % p)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DecodeException();
		}
		return buffer.toString();
	}
}
