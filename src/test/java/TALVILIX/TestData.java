package TALVILIX;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.function.ThrowingRunnable;

/**
 * Fixtures of the tests: rows, the people table, printed output and the local MariaDB test database.
 */
class TestData
{
	/** JDBC URL of the MariaDB test database; the setting jaydb.url (mvn -Djaydb.url=...) points elsewhere */
	static final String URL = System.getProperty("jaydb.url", "jdbc:mysql://localhost:3306/jaydb_test?user=jaydb");

	/**
	 * Copies the names into a new Vector, so the caller may change it.
	 */
	static Vector cols(String... names) { return new Vector(Arrays.asList(names)); }

	/**
	 * The record has no column names; tests that look values up by name call setColumns.
	 */
	static JayRecord rec(Object... values) { return new JayRecord(new Vector(Arrays.asList(values))); }

	/** a database "db" with the table people(Name, Age): ann 31, bob 25, cid 40 */
	static JayDataBase peopleDB() throws Exception
	{
		JayDataBase db = new JayDataBase("db");
		JayTable people = db.createTable("people", cols("Name", "Age"));
		people.insert(rec("ann", 31));
		people.insert(rec("bob", 25));
		people.insert(rec("cid", 40));
		return db;
	}

	/** runs the code and returns what it printed */
	static String printed(ThrowingRunnable code) throws Throwable
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes every print reach the buffer; finally restores System.out even when the
		// code throws.
		System.setOut(new PrintStream(buffer, true));
		try { code.run(); } finally { System.setOut(out); }
		return buffer.toString();
	}

	/** connects to the test database and drops all its tables */
	static MySQL emptyMySQL() throws Exception
	{
		MySQL db = new MySQL(URL);
		for (Object table : db.listTables())
			db.sQuery("DROP TABLE `" + table + "`");
		return db;
	}
}
