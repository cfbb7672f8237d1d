package com.jalnolia.utils;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a CSV table by its header names, as the loaders call it: readHeaders() once, then
 * readRecord() per row and get(header) for a cell.
 * Fields are separated by commas and trimmed; a field in double quotes may hold commas, line
 * breaks and doubled quotes. Empty lines are skipped. A UTF-8 byte order mark before the first
 * header is dropped. An unknown header or a missing cell reads as "".
 */
public class CsvReader {
	private final Reader reader;
	private final HashMap<String, Integer> headers = new HashMap<String, Integer>();
	private String[] values = new String[0];
	private int next = -2;

	public CsvReader(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the first record as the header names. Returns false when the input is empty.
	 */
	public boolean readHeaders() throws IOException {
		if (!readRecord()) {
			return false;
		}
		headers.clear();
		for (int i = 0; i < values.length; i++) {
			String name = values[i];
			if (i == 0 && name.length() > 0 && name.charAt(0) == '\uFEFF') {
				name = name.substring(1).trim();
			}
			if (!headers.containsKey(name)) {
				headers.put(name, i);
			}
		}
		values = new String[0];
		return true;
	}

	/**
	 * Reads the next non-empty record. Returns false at the end of the input.
	 */
	public boolean readRecord() throws IOException {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false, wasQuoted = false, any = false;
		int c = read();
		while (true) {
			if (c == -1) {
				if (!any) {
					values = new String[0];
					return false;
				}
				break;
			}
			if (quoted) {
				if (c == '"') {
					c = read();
					if (c == '"') {
						field.append('"');
					} else {
						quoted = false;
						continue;
					}
				} else {
					field.append((char) c);
				}
			} else if (c == '"' && field.toString().trim().length() == 0 && !wasQuoted) {
				field.setLength(0);
				quoted = true;
				wasQuoted = true;
				any = true;
			} else if (c == ',') {
				fields.add(wasQuoted ? field.toString() : field.toString().trim());
				field.setLength(0);
				wasQuoted = false;
				any = true;
			} else if (c == '\r' || c == '\n') {
				if (c == '\r') {
					int n = read();
					if (n != '\n') {
						next = n;
					}
				}
				if (any) {
					break;
				}
				field.setLength(0);
			} else {
				field.append((char) c);
				if (!Character.isWhitespace(c)) {
					any = true;
				}
			}
			c = read();
		}
		fields.add(wasQuoted ? field.toString() : field.toString().trim());
		values = fields.toArray(new String[fields.size()]);
		return true;
	}

	/**
	 * The cell of the current record under the given header, or "" when there is none.
	 */
	public String get(String header) throws IOException {
		Integer index = headers.get(header);
		if (index == null || index >= values.length) {
			return "";
		}
		return values[index];
	}

	/**
	 * Closes the underlying reader.
	 */
	public void close() {
		StreamUtils.closeQuietly(reader);
	}

	private int read() throws IOException {
		if (next != -2) {
			int c = next;
			next = -2;
			return c;
		}
		return reader.read();
	}
}
