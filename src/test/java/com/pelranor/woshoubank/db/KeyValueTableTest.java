/*
 * Checks the key-value table by key: inserting two rows, updating one, then deleting it leaves the
 * other row untouched.
 */
package com.pelranor.woshoubank.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.db.KeyValueTable.KeyValueEntry;

import org.junit.Test;

public class KeyValueTableTest extends AppTestBase {

	@Test
	public void rowsAreInsertedUpdatedReadAndDeletedByKey() {
		KeyValueTable.insertKeyValuePair(new KeyValueEntry("banner", "a.png"));
		// A key with an apostrophe checks that keys are stored and matched as given.
		KeyValueTable.insertKeyValuePair(new KeyValueEntry("it's", "x"));
		KeyValueTable.updateKeyValuePair(new KeyValueEntry("banner", "b.png"));
		assertEquals("b.png", KeyValueTable.getValueByKey("banner"));
		assertEquals("x", KeyValueTable.getValueByKey("it's"));
		KeyValueTable.deleteByKey("banner");
		assertNull(KeyValueTable.getValueByKey("banner"));
		assertEquals("x", KeyValueTable.getValueByKey("it's"));
	}
}
