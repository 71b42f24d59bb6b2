/*
 * A random UUID as 32 lowercase hex digits, with the four hyphens of its text form removed.
 */
package com.dallerio.util;

import java.util.UUID;

public class UUIDHexGenerator {

	/** 32位十六进制的UUID。 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
