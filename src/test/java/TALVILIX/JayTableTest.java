/*
 * Tests the rows of JayTable, column access on JayRecord, and update with where conditions. insert
 * replaces an equal row, while insert_fast appends without checking; both reject a record of the
 * wrong width. Column names are matched ignoring case. update writes the named columns of a record
 * into every row that matches.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class JayTableTest
{
	@Test public void rowsAndRecords() throws Exception
	{
		JayTable t = new JayTable("people", cols("Name", "Age"));
		t.insert(rec("ann", 31));
		JayRecord again = rec("ann", 31);
		t.insert(again); // an equal row is replaced
		assertEquals(1, t.getRowCount());
		assertSame(again, t.getRecords().get(0));
		t.insert_fast(rec("ann", 31)); // no check for an equal row
		t.insert(rec("bob", 25));
		assertEquals(3, t.getRowCount());
		// Records with fewer or more values than the table's two columns throw with either insert
		// method.
		assertThrows(Exception.class, () -> t.insert(rec("cid")));
		assertThrows(Exception.class, () -> t.insert_fast(rec("cid", 40, 1)));

		t.delete(rec("ann", 31)); // the first equal row
		// Column lookup ignores case, so "NAME" finds Name; after the first "ann" is deleted, ann
		// and bob remain.
		assertEquals(List.of("ann", "bob"), t.getColumn("NAME"));

		JayRecord bob = (JayRecord)t.getRecords().get(1);
		assertEquals("bob", bob.getColumn(0));
		assertEquals(25, bob.getColumn("age"));
		assertEquals("bob", bob.getColumn("Name")); // named as created
		// An unknown column returns the string "<ERROR>" instead of throwing.
		assertEquals("<ERROR>", bob.getColumn("size"));
		// The sub record keeps only the named column and its name, so it can still be looked up by
		// name.
		JayRecord age = bob.getSubRecord(cols("Age"));
		assertEquals(List.of(25), age.toVector());
		assertEquals(25, age.getColumn("age"));
	}

	@Test public void update() throws Exception
	{
		JayTable people = peopleDB().getTable("people");
		WhereCondition bob = new WhereCondition();
		bob.addCondition("Name", "bob");
		JayRecord age = rec(26);
		age.setColumns(cols("Age"));
		// Only bob's Age changes, from 25 to 26; the Name column of the record was not named, so
		// no name changes.
		people.update(age, bob);
		assertEquals(List.of(31, 26, 40), people.getColumn("age"));
		assertEquals(List.of("ann", "bob", "cid"), people.getColumn("name"));

		WhereCondition older = new WhereCondition();
		older.addCondition("age", 30, WhereCondition.AND, WhereCondition.MORE);
		JayRecord both = rec(50, "old");
		both.setColumns(cols("age", "NAME"));
		// Both rows over 30, ann (31) and cid (40), get 50 and "old"; the record's column names
		// match in any case.
		people.update(both, older);
		assertEquals(List.of("old", "bob", "old"), people.getColumn("name"));
		assertEquals(List.of(50, 26, 50), people.getColumn("age"));

		people.update(age, null); // every row
		assertEquals(List.of(26, 26, 26), people.getColumn("age"));

		JayRecord size = rec(1);
		size.setColumns(cols("size"));
		// Updating a column the table lacks throws.
		assertThrows(Exception.class, () -> people.update(size, null));
	}
}
