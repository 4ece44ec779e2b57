package de.brinotec.labconn2.commons.updater;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A jar of a library repository: its file name, size in bytes and CRC32 checksum.
 */
@Getter
@AllArgsConstructor
public class Library implements Serializable {

	private static final long serialVersionUID = 643672895854926174L;

	/**
	 * Field order is the constructor's argument order. length and checksum are both long, so
	 * swapping them would still compile.
	 */
	private final String name;
	private final long length;
	private final long checksum;
}
