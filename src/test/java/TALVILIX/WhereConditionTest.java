/*
 * Tests WhereCondition on a record ann with Name "ann" and Age 31. The match helper builds one AND
 * condition on Age with a comparison, which compares the record's value with the condition's
 * value: MORE with 30 holds because 31 > 30. Conditions combine left to right with no precedence,
 * and nested conditions print in parentheses.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static TALVILIX.WhereCondition.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WhereConditionTest
{
	/**
	 * The initializer block names the record's columns, so conditions can look them up by name.
	 */
	private final JayRecord ann = rec("ann", 31);
	{ ann.setColumns(cols("Name", "Age")); }

	private boolean match(Object age, int cmp) throws Exception
	{
		WhereCondition wc = new WhereCondition();
		wc.addCondition("Age", age, AND, cmp);
		return wc.match(ann);
	}

	@Test public void comparisonsReadFromTheRecordValue() throws Exception
	{
		assertTrue(match(31, EQUAL));
		assertFalse(match(30, EQUAL));
		// LESS with 32 holds because 31 < 32; with 31 it fails.
		assertTrue(match(32, LESS));
		assertFalse(match(31, LESS));
		assertTrue(match(30, MORE));
		assertFalse(match(31, MORE));
		assertTrue(match(31, LESSEQUAL));
		assertFalse(match(30, LESSEQUAL));
		assertTrue(match(31, MOREEQUAL));
		assertFalse(match(32, MOREEQUAL));
	}

	@Test public void andOrAndNesting() throws Exception
	{
		WhereCondition flat = new WhereCondition();
		flat.addCondition("name", "bob");
		// name=bob is false and age>30 is true, so OR gives true; toString shows the names
		// lower-cased.
		flat.addCondition("AGE", 30, OR, MORE);
		assertTrue(flat.match(ann));
		assertEquals("name=bob || age>30", flat.toString());
		flat.addCondition("name", "cid", AND); // left to right: (false || true) && false
		assertFalse(flat.match(ann));

		WhereCondition annOver30 = new WhereCondition();
		annOver30.addCondition("age", 31, AND, MOREEQUAL);
		annOver30.addCondition("name", "ann");
		WhereCondition bob = new WhereCondition();
		bob.addCondition("name", "bob");
		WhereCondition nested = new WhereCondition();
		nested.addCondition(bob);
		nested.addCondition(annOver30, OR);
		assertTrue(nested.match(ann));
		// Each nested condition prints inside " ( ... ) ".
		assertEquals(" ( name=bob ) || ( age>=31 && name=ann ) ", nested.toString());

		assertTrue(new WhereCondition().match(ann)); // empty: every record
	}

	@Test public void emptyValuesAndMismatches() throws Exception
	{
		JayRecord nulled = rec("");
		nulled.setColumns(cols("Name"));
		WhereCondition empty = new WhereCondition();
		empty.addCondition("name", "");
		assertFalse(empty.match(nulled)); // a converted SQL NULL never matches

		// The String "31" cannot be compared with the Integer 31, so match throws with "Could not
		// compare".
		Exception mismatch = assertThrows(Exception.class, () -> match("31", EQUAL));
		assertTrue(mismatch.getMessage().contains("Could not compare"));
	}
}
