/*
 * Encrypts any Serializable object with an RSA public key and decrypts it back with the matching
 * private key. The object is first serialized to bytes by Tools, then enciphered in fixed-size
 * chunks, because one RSA operation only takes a limited input. The static helpers create 1024-bit
 * key pairs and print a short checksum of a public key for display.
 */
package de.brinotec.labconn2.commons.crypto.logic;

import de.brinotec.labconn2.commons.Tools;

import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Cryptographer {

	static {
		// Registering Bouncy Castle once at class load lets the constructor look up the "BC"
		// provider by name.
		Security.addProvider(new BouncyCastleProvider());
	}

	public static KeyPair generateKeyPair() {
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			// A 1024-bit key yields 128-byte RSA blocks, which is the decryption chunk length
			// hard-coded in blockCipher, so the two must change together.
			keyPairGenerator.initialize(1024);
			return keyPairGenerator.generateKeyPair();
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		}
	}

	/**
	 * Hashes the encoded key with SHA-1 (20 bytes) and prints it as ten space-separated groups of
	 * four hex digits.
	 */
	public static String getPrettyPrintedKeyChecksum(PublicKey publicKey) {

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("sha-1");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException(e1);
		}
		md.update(publicKey.getEncoded());

		StringBuilder sb = new StringBuilder();

		byte[] checksum = md.digest();

		for (int i = 0; i < checksum.length; i += 2) {
			// Each signed byte is shifted by 128 into 0..255 before two are paired, so the digits
			// differ from the raw digest hex: bytes 0 and -1 give (128<<8)+127 = 32895, printed
			// "807f".
			int b = (((128 + checksum[i]) << 8) + (128 + checksum[i + 1]));
			sb.append(String.format("%04x ", b));
		}
		return sb.toString().trim();
	}

	/**
	 * Shared by encrypt and decrypt, which re-initialise it on every call, so calls on one
	 * instance must not run concurrently.
	 */
	private Cipher cipher;

	public Cryptographer() {
		super();
		try {
			this.cipher = Cipher.getInstance("RSA", "BC");
		} catch (GeneralSecurityException nspe) {
			throw new RuntimeException(nspe);
		}
	}

	public byte[] encrypt(Serializable object, PublicKey key) throws IOException {
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
		return blockCipher(Tools.serializeObject(object), Cipher.ENCRYPT_MODE);
	}

	/**
	 * The random padding added to the last chunk during encryption is not removed here; the full
	 * padded byte array goes to Tools.deserializeObject.
	 */
	public Object decrypt(byte[] input, PrivateKey key) throws IOException {
		try {
			cipher.init(Cipher.DECRYPT_MODE, key);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
		return Tools.deserializeObject(blockCipher(input, Cipher.DECRYPT_MODE));
	}

	/**
	 * Example: 250 serialized bytes become three 100-byte chunks, the last with 50 random bytes,
	 * and encrypt to 3 × 128 = 384 bytes; decrypting those yields three chunks of 100 bytes, 300
	 * bytes in all.
	 */
	private byte[] blockCipher(byte[] bytes, int mode) {
		List<byte[]> chunks = new LinkedList<byte[]>();

		int chunkLength = 0;
		int totalChunksLength = 0;

		if (mode == Cipher.ENCRYPT_MODE) {
			chunkLength = 100;
		} else {
			chunkLength = 128;
		}
		for (int currentPos = 0; currentPos < bytes.length; currentPos += chunkLength) {
			byte[] tmpChunk = new byte[chunkLength];

			// copy as much input bytes as possible to the current chunk
			System.arraycopy(bytes, currentPos, tmpChunk, 0, Math.min(chunkLength, bytes.length - currentPos));

			// fill the remainder of the buffer with random bytes
			for (int i = bytes.length - currentPos; i < chunkLength; i++) {
				tmpChunk[i] = (byte) (256d * Math.random());
			}

			byte[] chipheredChunk;
			try {
				chipheredChunk = cipher.doFinal(tmpChunk);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}

			// decrypted chunks may be shorter than 100 bytes; prepend zero bytes
			// to restore the original chunk size
			if (mode == Cipher.DECRYPT_MODE) {
				int missingChunkBytes = 100 - chipheredChunk.length;
				if (missingChunkBytes > 0) {
					chunks.add(new byte[missingChunkBytes]);
					totalChunksLength += missingChunkBytes;
				}
			}
			chunks.add(chipheredChunk);
			totalChunksLength += chipheredChunk.length;
		}

		// concat chuncks
		byte[] toReturn = new byte[totalChunksLength];
		int offset = 0;
		for (byte[] chunk : chunks) {
			System.arraycopy(chunk, 0, toReturn, offset, chunk.length);
			offset += chunk.length;
		}

		return toReturn;
	}
}
