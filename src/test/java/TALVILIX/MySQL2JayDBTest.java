/*
 * Tests MySQL2JayDB's conversion of MariaDB tables into a JayDB. The tests fill the emptied test
 * database, run convertDB with a language code, "all" or "external", and check the printed "N
 * tables converted." line and the resulting table names. The per-language table lists are read by
 * reflection, so every listed source table exists with one row.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

public class MySQL2JayDBTest
{
	/**
	 * Both are shared by every conversion in a test; convert reads the tables of whichever JayDB
	 * is current after the call.
	 */
	private final JayDBMS dbms = new JayDBMS();
	private final MySQL2JayDB converter = new MySQL2JayDB();

	/** converts, checks the printed count and returns the names of the JayDB's tables */
	private Set<String> convert(String options, boolean internal, int count) throws Throwable
	{
		// The options string also serves as the JayDB name.
		String out = printed(() -> converter.convertDB(dbms, options, URL, options, internal));
		// The count must follow a line separator, so an expected 4 cannot match a printed 44.
		assertTrue(out, out.contains(System.lineSeparator() + count + " tables converted."));
		return new HashSet(dbms.getCurrentDB().enumTables());
	}

	@Test public void languageLists() throws Throwable
	{
		// every source table that a language list names, with one row each
		MySQL mysql = emptyMySQL();
		Set<String> sources = new TreeSet<>();
		for (String language : new String[] { "de", "en", "fr", "es" })
		{
			// The lists are private static String arrays, so get(null) reads them once they are
			// made accessible.
			Field list = MySQL2JayDB.class.getDeclaredField("tables_" + language);
			list.setAccessible(true);
			sources.addAll(Arrays.asList((String[])list.get(null)));
		}
		// The sorted set creates each table only once, even when several lists name it.
		for (String table : sources)
		{
			mysql.sQuery("CREATE TABLE " + table + " (id INT)");
			mysql.sQuery("INSERT INTO " + table + " VALUES (1)");
		}

		String out = printed(() -> converter.convertDB(dbms, "de", URL, "de"));
		assertTrue(out.contains(System.lineSeparator() + "45 tables converted."));
		assertTrue(dbms.getCurrentDB().enumTables().containsAll(List.of("Abdeckung", "Preise", "BuchsensteckerPunkte")));
		// With internal false, the count drops from 45 to 44 and Preise is left out.
		assertFalse(convert("de", false, 44).contains("Preise"));
		// The en, fr and es lists yield 41 tables each, some under other JayDB names such as
		// "Terminal Connector".
		assertTrue(convert("en", true, 41).containsAll(List.of("Terminal Connector", "Lel")));
		assertTrue(convert("fr", true, 41).containsAll(List.of("Patte de Liaison", "Pontet de Liaison")));
		assertTrue(convert("es", true, 41).containsAll(List.of("Borne Conector", "Lel", "Lel2Klemme", "LelPunkte")));
		// The converted table keeps the single row that each source table got.
		assertEquals(1, dbms.getCurrentDB().getTable("LelPunkte").getRowCount());
	}

	@Test public void allTablesCountAndProgress() throws Throwable
	{
		MySQL mysql = emptyMySQL();
		mysql.sQuery("CREATE TABLE Klemme (Id INT, name VARCHAR(10))");
		mysql.sQuery("INSERT INTO Klemme VALUES (1, 'a'), (2, 'b'), (3, NULL), (4, 'd')");
		mysql.sQuery("CREATE TABLE Preise (id INT, price DECIMAL(6,2))");
		mysql.sQuery("INSERT INTO Preise VALUES (1, 0.95), (2, 1.10)");
		mysql.sQuery("CREATE TABLE Zleer (id INT)");
		mysql.sQuery("CREATE TABLE meta_info (id INT)");
		mysql.sQuery("INSERT INTO meta_info VALUES (1)");

		String out = printed(() -> converter.convertDB(dbms, "all", URL, "all"));
		// "all" converts Klemme, Preise and Zleer, but not meta_info, which gives 3.
		assertTrue(out, out.contains(System.lineSeparator() + "3 tables converted."));
		JayDataBase jaydb = dbms.getCurrentDB();
		assertEquals(Set.of("Klemme", "Preise", "Zleer"), new HashSet(jaydb.enumTables()));
		JayTable klemme = jaydb.getTable("Klemme");
		// Column names come back lower-cased, so Id becomes id.
		assertEquals(List.of("id", "name"), klemme.getColumns());
		// The SQL NULL in row 3 becomes an empty string.
		assertEquals(List.of("a", "b", "", "d"), klemme.getColumn("name"));
		// the last table copied is the empty one, after Preise's two rows
		assertEquals("Zleer", converter.getCurrentTable());
		// Size and progress refer to that last, empty table, so both are 0.
		assertEquals(0, converter.getCurrentTableSize());
		assertEquals(0, converter.getCurrentProgress());

		// "external" leaves out Preise and keeps 2 of the 3 tables.
		assertEquals(Set.of("Klemme", "Zleer"), convert("external", false, 2));
	}
}
