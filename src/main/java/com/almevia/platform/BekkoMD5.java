/*
 * Returns the lowercase hex MD5 of a string's bytes in the platform default charset. It returns an
 * empty string if hashing throws. It produces the sign values used by the request builders.
 */
package com.almevia.platform;

import java.security.MessageDigest;

public class BekkoMD5 {

	public static String encode(String str) {
		try {
			MessageDigest	digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				int number = messageDigest[i];
				// Java bytes are signed, so -1 becomes 255 and is written as "ff".
				if (number < 0)
					number = 256 + number;
				// Values below 16 get a leading zero, so 10 becomes "0a" and every byte takes two
				// characters.
				if (number < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(number));
			}
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
