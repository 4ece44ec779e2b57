/*
 * Reads an XDT stream as fields made of a four-digit id and trimmed content; subclasses decide
 * which fields are package headers and charset codes. Lines are read ahead into a buffer whose
 * head is the current line, and each line is decoded only when it is parsed. Peeking a package
 * header triggers a scan ahead for a charset field that switches the decoder, so buffered lines
 * are decoded again with the new charset. All reading goes through peekField.
 */
package de.brinotec.labconn2.commons.xdt;

import de.brinotec.labconn2.commons.localization.Local;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class XDTFileReader {
	/**
	 * Splits the stream into lines through a 1024-byte buffer, where offset and length mark the
	 * part not yet read.
	 */
	private static class LineByteReader {
		private final byte[] buffer = new byte[1024];
		private int offset;
		private int length;
		private final InputStream is;
		
		public LineByteReader(InputStream is) {
			this.is = is;
		}
		
		private boolean buffer() throws IOException {
			offset = 0;
			return (length = is.read(buffer)) != -1;
		}
		
		// Reads the raw bytes of the next non-empty line; LF, CR and SUB (0x1A) act as separators.
		// Returns null at end of stream.
		public List<Byte> readLine() throws IOException {
			List<Byte> line = new ArrayList<>();
			boolean empty = true;
			// Refills only when the buffer is used up; leading separators are skipped, so a CR LF
			// pair never yields an empty line.
			while(offset < length || buffer()) {
				byte next = buffer[offset];
				offset++;
				if(next != 0x0A && next != 0x0D && next != 0x1A) {
					line.add(next);
					empty = false;
				} else if(!empty) {
					break;
				}
			}
			return empty ? null : line;
		}
	}
	
	
	// 3-digit field length, 4-digit field id, field content
	private final static Pattern PATTERN = Pattern.compile(String.format("^[0-9]{3}([0-9]{4})(.*)$"));
	
	private final LineByteReader reader;
	/**
	 * Lines read ahead but not yet consumed; index 0 is the line numbered currentLine.
	 */
	private final List<List<Byte>> lineBuffer = new ArrayList<>();
	private CharsetDecoder decoder;
	private int currentLine;
	/**
	 * Line number of the last charset field found; package headers at or before it start no new
	 * scan.
	 */
	private int lastEncodingLine;
	
	protected XDTFileReader(InputStream is) throws IOException {
		reader = new LineByteReader(is);
		currentLine = 1;
		lastEncodingLine = 0;
		// Until a charset field is seen, the platform default charset is used, and its decoder
		// reports malformed input as CharacterCodingException.
		decoder = Charset.defaultCharset().newDecoder();
	}
	
	// Reads ahead into the line buffer until a charset code field is found and switches the decoder to it.
	private void detectEncoding() throws IOException {
		XDTField field = null;
		do {
			try {
				List<Byte> line = bufferLine();
				if(line == null) {
					break;
				}
				// Each scanned line stays in lineBuffer, so after the switch it is decoded again
				// once it becomes the head.
				field = parse(line, getNumberOfReadLines());
				if(field != null && isCharsetCodeField(field)) {
					changeCharset(getCharset(field.getContent()));
					lastEncodingLine = getNumberOfReadLines();
					break;
				}
			} catch(CharacterCodingException cce) {
				continue;
			} catch(ParseException pe) {
				throw new XDTIOException(pe);
			}			
		} while(true);
	}
	
	protected abstract boolean isCharsetCodeField(XDTField field);
	protected abstract Charset getCharset(String content);

	private void changeCharset(Charset charset) {
		decoder = charset.newDecoder();
	}
	
	protected boolean hasMoreFields() throws IOException {
		return peekField() != null;
	}
	
	protected XDTField peekField() throws IOException {
		try {
			if(lineBuffer.isEmpty() && bufferLine() == null) {
				return null;
			}
			
			XDTField field = parse(lineBuffer.get(0), getLineNumber());
			
			if(isPackageHeader(field) && getLineNumber() > lastEncodingLine) {
				detectEncoding();
			}
			
			return field;
		} catch(ParseException pe) {
			throw new XDTIOException(pe);
		}

	}
	
	protected abstract boolean isPackageHeader(XDTField field);

	protected XDTField readField() throws IOException {
		XDTField field = peekField();
		if(field != null) {
			lineBuffer.remove(0);
			currentLine++;
		}
		return field;
	}
	
	protected String readField(String id) throws IOException {
		return readField(id, false);
	}
	
	protected String readField(String id, boolean mandatory) throws IOException {
		XDTField nextField = peekField();
		String nextFieldId = nextField == null ? null : nextField.getId();
		// The next field is consumed only when its id matches; at end of input nextFieldId is null
		// and never matches.
		if(id.equals(nextFieldId)) {
			return readField().getContent();
		} else if(mandatory) {
			throw new XDTIOException(Local.getMessage("ldt.reader.error.mandatory-field-not-found", id, nextFieldId, getLineNumber()));
		}
		return null;
	}
	
	protected int getLineNumber() {
		return currentLine;
	}
	
	private int getNumberOfReadLines() {
		// Number of the last buffered line: with currentLine 5 and three buffered lines it is 7.
		return getLineNumber() + lineBuffer.size() - 1;
	}

	private List<Byte> bufferLine() throws IOException {
		List<Byte> line = reader.readLine();
		if(line != null && !line.isEmpty()) {
			lineBuffer.add(line);
		}
		return line;
	}
	
	private XDTField parse(List<Byte> line, int lineNumber) throws ParseException, CharacterCodingException {
		byte[] buf = new byte[line.size()];
		for(int i = 0; i < line.size(); i++) {
			buf[i] = line.get(i);
		}
		String field = decoder.decode(ByteBuffer.wrap(buf)).toString();

		Matcher matcher = PATTERN.matcher(field);
		if(!matcher.matches()) {
			throw new ParseException(Local.getMessage("ldt.reader.error.illegal-field-format", field, lineNumber), 0);
		}

		return new XDTField(matcher.group(1), matcher.group(2).trim());
	}

}
