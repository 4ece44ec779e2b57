/*
 * Wraps an input stream and, after each read, reports to the monitor what percentage of
 * streamLength has been read so far. Data passes through unchanged, and a null monitor just
 * disables reporting.
 */
package de.brinotec.labconn2.commons.swing.progressmonitor;

import java.io.IOException;
import java.io.InputStream;

public class ProgressMonitoringStream extends InputStream {

	private InputStream is;

	private TaskProgressMonitor tpm;

	private long streamLength;

	private long readBytes;

	public ProgressMonitoringStream(InputStream is, TaskProgressMonitor tpm, long streamLength) {
		this.is = is;
		this.tpm = tpm;
		this.streamLength = streamLength;
		readBytes = 0;
	}

	private void updateProgress(int bytes) {
		// A bulk read returning -1 at end of stream adds nothing to the count.
		if (bytes != -1) {
			readBytes += bytes;
		}
		// an empty stream has no meaningful percentage
		if (tpm != null && streamLength > 0) {
			// E.g. 250 of 1000 bytes gives 25; multiplying first keeps small ratios from
			// truncating to zero.
			tpm.setProgress((int) ((readBytes * 100) / streamLength));
		}
	}

	@Override
	public int read() throws IOException {
		updateProgress(1);
		return is.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		int result = is.read(b);
		updateProgress(result);
		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int result = is.read(b, off, len);
		updateProgress(result);
		return result;
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

}
