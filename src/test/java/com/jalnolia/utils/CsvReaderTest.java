/*
 * Feeds CsvReader a header with a byte-order mark and a padded name, a blank line, a quoted cell
 * containing a comma, and a short row. Cells are found by trimmed header name, and absent columns
 * or missing cells read as an empty string.
 */
package com.jalnolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class CsvReaderTest {
	@Test
	public void readsCellsByHeaderName() throws IOException {
		CsvReader reader = new CsvReader(new StringReader(
				"\uFEFFkey, type ,audio\r\n\r\nmenu,0,\"menu, loop.ogg\"\nBtn01,1\n"));
		assertTrue(reader.readHeaders());
		assertTrue(reader.readRecord());
		assertEquals("0", reader.get("type"));
		assertEquals("menu", reader.get("key"));
		assertEquals("menu, loop.ogg", reader.get("audio"));
		assertEquals("", reader.get("missing"));
		assertTrue(reader.readRecord());
		assertEquals("Btn01", reader.get("key"));
		assertEquals("", reader.get("audio"));
		assertFalse(reader.readRecord());
	}
}
