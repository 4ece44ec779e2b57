package de.brinotec.labconn2.commons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class Tools {

	private Tools() {
	}

	/**
	 * @return a new calendar at midnight of the current day
	 */
	public static Calendar today() {
		Calendar cal = Calendar.getInstance();
		removeTime(cal);
		return cal;
	}

	/**
	 * @return a new calendar at midnight, dayOffset days from today
	 */
	public static Calendar date(int dayOffset) {
		Calendar cal = today();
		// Adding to DATE carries into month and year, so an offset of -1 on the first of a month
		// lands on the last day of the previous month.
		cal.add(Calendar.DATE, dayOffset);
		return cal;
	}

	/**
	 * @param month zero based, as in {@link Calendar#MONTH}
	 */
	public static Calendar date(int year, int month, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields that set(year, month, day) leaves alone. The calendar is
		// lenient, so month 12 rolls into January of the next year.
		cal.clear();
		cal.set(year, month, dayOfMonth);
		return cal;
	}

	public static void removeTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @return the greater value; null stands for "unbounded" and yields the other value
	 */
	public static <T extends Comparable<? super T>> T max(T a, T b) {
		// If both are null, the result is null.
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		// On a tie the first argument is returned, and min does the same.
		return a.compareTo(b) >= 0 ? a : b;
	}

	/**
	 * @return the lesser value; null stands for "unbounded" and yields the other value
	 */
	public static <T extends Comparable<? super T>> T min(T a, T b) {
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		return a.compareTo(b) <= 0 ? a : b;
	}

	public static byte[] serializeObject(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the stream's buffered block data. Reading the bytes before this would
		// miss the tail.
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Reads the first object of data; trailing bytes (e.g. cipher padding) are ignored.
	 */
	public static Object deserializeObject(byte[] data) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} catch (ClassNotFoundException cnfe) {
			throw new IOException(cnfe);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies until the end of in; closes neither stream.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	/**
	 * Writes the content of in to target and closes in.
	 */
	public static void copyStream(InputStream in, File target) throws IOException {
		// in is closed even when the copy fails, and an existing target file is replaced.
		try {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}

	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return whether file lies inside directory, after resolving "..", links and the like
	 */
	public static boolean isFileBelow(File file, File directory) throws IOException {
		Path path = file.getCanonicalFile().toPath();
		Path dir = directory.getCanonicalFile().toPath();
		// startsWith compares whole name elements, so /data2/x is not below /data. The directory
		// itself does not count as below itself.
		return path.startsWith(dir) && !path.equals(dir);
	}

	/**
	 * Deletes a file or a directory with its content; links are deleted, not followed.
	 */
	public static void recursiveDelete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which is then just
		// deleted.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				recursiveDelete(child);
			}
		}
		// A failed delete raises nothing and the entry simply stays.
		file.delete();
	}

	/**
	 * @return the CRC32 of the file's bytes
	 */
	public static long calculateChecksum(File file) throws IOException {
		CheckedInputStream in = new CheckedInputStream(new FileInputStream(file), new CRC32());
		try {
			// Reading through the CheckedInputStream is what feeds the CRC. The bytes themselves
			// are discarded.
			copyStream(in, OutputStream.nullOutputStream());
			// The value is an unsigned 32-bit number held in a long. An empty file gives 0.
			return in.getChecksum().getValue();
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the whole stream and closes it.
	 */
	public static byte[] getStreamContent(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
