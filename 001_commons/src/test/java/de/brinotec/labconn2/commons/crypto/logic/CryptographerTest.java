/*
 * Tests the Cryptographer with freshly generated key pairs. A random order encrypted with a public
 * key must decrypt with the private key to the same id, date, patient name, doctor city and first
 * test identifier. The pretty-printed checksum of a public key must have a fixed grouped hex
 * shape, repeat for the same key and differ for another key.
 */
package de.brinotec.labconn2.commons.crypto.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;

import org.junit.Test;

import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.test.RandomOrderFactory;

public class CryptographerTest {

	@Test
	public void orderEncryptedWithPublicKeyDecryptsWithPrivateKey() throws Exception {
		KeyPair keyPair = Cryptographer.generateKeyPair();
		Order order = RandomOrderFactory.createOrder();
		Cryptographer cryptographer = new Cryptographer();

		// Decrypt returns a plain object, so the cast restores the Order, and selected fields are
		// compared rather than the whole objects.
		Order decrypted = (Order) cryptographer.decrypt(cryptographer.encrypt(order, keyPair.getPublic()),
				keyPair.getPrivate());

		assertEquals(order.getOrderId(), decrypted.getOrderId());
		assertEquals(order.getOrderDate(), decrypted.getOrderDate());
		assertEquals(order.getPatient().getLastName(), decrypted.getPatient().getLastName());
		assertEquals(order.getDoctor().getSurgery().getAddress().getCity(),
				decrypted.getDoctor().getSurgery().getAddress().getCity());
		assertEquals(order.getTests().get(0).getIdentifier(), decrypted.getTests().get(0).getIdentifier());
	}

	@Test
	public void keyChecksumIsStableForOneKeyAndDiffersForAnother() {
		KeyPair keyPair = Cryptographer.generateKeyPair();
		String checksum = Cryptographer.getPrettyPrintedKeyChecksum(keyPair.getPublic());

		// The pattern demands ten groups of four lowercase hex digits separated by single spaces,
		// 49 characters in all, for example "0123 4567 89ab cdef 0123 4567 89ab cdef 0123 4567";
		// the checksum itself is the failure message.
		assertTrue(checksum, checksum.matches("([0-9a-f]{4} ){9}[0-9a-f]{4}"));
		assertEquals(checksum, Cryptographer.getPrettyPrintedKeyChecksum(keyPair.getPublic()));
		assertNotEquals(checksum, Cryptographer.getPrettyPrintedKeyChecksum(Cryptographer.generateKeyPair().getPublic()));
	}
}
