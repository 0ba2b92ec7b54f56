/*
 * Tests table management and select on JayDataBase. The tables test checks that createTable needs
 * a non-empty column list and that dropTable removes a table from enumTables. The select test
 * checks which columns are chosen, how their names are matched, filtering by a where condition and
 * the error for an unknown table.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class JayDataBaseTest
{
	@Test public void tables() throws Exception
	{
		JayDataBase db = new JayDataBase("db");
		// An empty and a null column list both throw.
		assertThrows(Exception.class, () -> db.createTable("t", new Vector()));
		assertThrows(Exception.class, () -> db.createTable("t", null));
		JayTable t = db.createTable("t", cols("a"));
		db.createTable("u", cols("b"));
		assertSame(t, db.getTable("t"));
		assertEquals(Set.of("t", "u"), new HashSet(db.enumTables()));
		db.dropTable("t");
		assertNull(db.getTable("t"));
		assertEquals(List.of("u"), db.enumTables());
	}

	@Test public void select() throws Exception
	{
		JayDataBase db = peopleDB();
		WhereCondition older = new WhereCondition();
		older.addCondition("Age", 30, WhereCondition.AND, WhereCondition.MORE);

		// Null columns and a null condition return all 3 rows.
		assertEquals(3, db.select(null, "people", null).getRowCount());
		// An empty column string still gives a table with a name column, filtered by Age > 30 to
		// ann (31) and cid (40).
		assertEquals(List.of("ann", "cid"), db.select("", "people", older).getColumn("name"));
		// a column named as the table was created, or lower-cased
		assertEquals(List.of("ann", "cid"), db.select("Name", "people", older).getColumn("Name"));
		assertEquals(List.of("ann", "cid"), db.select("name", "people", older).getColumn("name"));
		JayTable two = db.select(cols("Age", "Name"), "people", older);
		// Columns come back in the order they were asked for, Age before Name, not in the table's
		// order.
		assertEquals(List.of(List.of(31, "ann"), List.of(40, "cid")), two.getRecords().stream().map(r -> ((JayRecord)r).toVector()).toList());

		Exception wrong = assertThrows(Exception.class, () -> db.select(null, "nobody", null));
		assertTrue(wrong.getMessage().contains("wrong tablename"));
	}
}
