/*
 * Computes MD5 digests of byte arrays, streams and files with one static MessageDigest created at
 * class load. The stream path pumps data through a DigestInputStream and then finishes the digest,
 * which also resets the shared instance for the next call; because that instance is shared, calls
 * must not overlap across threads.
 */
package com.evmeria.android.guestfeedback.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {

	private static MessageDigest md5Digest = null;
	static {
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Escapes the static initializer, so the class fails to load.
			throw new RuntimeException("no md5 algorithm", e);
		}
	}

	public static final byte[] digest(final byte[] src) {
		return md5Digest.digest(src);
	}

	public static final byte[] digestStream(final InputStream input) {
		DigestInputStream dis = null;
		byte[] digested = null;
		dis = new DigestInputStream(input, md5Digest);
		// the digest is only updated while the stream is read
		try {
			// A null stream yields the digest of empty input.
			if (input != null) {
				byte[] buffer = new byte[4096];
				while (dis.read(buffer) != -1) {
				}
			}
			digested = md5Digest.digest();
		} catch (IOException e) {
			// a stream that fails part way has no digest
			e.printStackTrace();
			md5Digest.reset();
		}
		try {
			if (input != null) {
				input.close();
			}
			if (dis != null) {
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when reading failed.
		return digested;
	}

	public static final byte[] digestFile(final File file) throws FileNotFoundException {
		FileInputStream fis = new FileInputStream(file);
		return digestStream(fis);
	}
}
