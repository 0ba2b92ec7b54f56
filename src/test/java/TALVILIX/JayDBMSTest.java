/*
 * Tests how JayDBMS keeps named JayDBs with one of them in use, saves and reopens them as files,
 * and prints the tokens of a query. Creating a database makes it current, and useJayDB switches
 * between open ones. Closing the database in use leaves none in use and the manager unconnected.
 * saveAndOpen writes zipped XML and binary files to a temporary folder and reopens them, comparing
 * the name, the date and a column.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JayDBMSTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test public void createUseAndClose() throws Exception
	{
		JayDBMS dbms = new JayDBMS();
		// An empty name is refused with an exception.
		assertThrows(Exception.class, () -> dbms.createJayDB(""));
		JayDataBase a = dbms.createJayDB("A");
		JayDataBase b = dbms.createJayDB("B");
		// The database created last becomes the one in use.
		assertSame(b, dbms.getCurrentDB());
		dbms.useJayDB("A");
		assertSame(a, dbms.getCurrentDB());

		dbms.closeJayDB("B"); // not in use: A stays in use
		assertSame(a, dbms.getCurrentDB());
		assertTrue(dbms.isConnected());

		dbms.closeJayDB("A"); // in use: none is left in use
		assertNull(dbms.getCurrentDB());
		assertFalse(dbms.isConnected());
		// A closed name does not fall back to another database, so the current one stays null.
		dbms.useJayDB("A"); // closed
		assertNull(dbms.getCurrentDB());
	}

	@Test public void saveAndOpen() throws Exception
	{
		JayIO.setZIP(true);
		String name = new File(folder.getRoot(), "people").getPath();
		// Both passes save to the same path, so the binary pass overwrites the XML file, and the
		// constructor below reads the binary one.
		for (boolean xml : new boolean[] { true, false })
		{
			JayDBMS dbms = new JayDBMS();
			dbms.createJayDB(name).getTables().put("people", peopleDB().getTable("people"));
			dbms.saveJayDB(name, xml);
			JayDataBase opened = new JayDBMS().openJayDB(name, xml);
			assertEquals(name, opened.getName());
			assertEquals(dbms.getCurrentDB().getDate(), opened.getDate());
			assertEquals(List.of(31, 25, 40), opened.getTable("people").getColumn("Age"));
		}
		// the constructor opens a binary file by name
		JayDBMS byName = new JayDBMS(name);
		assertTrue(byName.isConnected());
		assertEquals(3, byName.getCurrentDB().getTable("people").getRowCount());

		// A missing file leaves the manager unconnected instead of throwing.
		JayDBMS missing = new JayDBMS(new File(folder.getRoot(), "missing").getPath());
		assertFalse(missing.isConnected());
		assertNull(missing.getCurrentDB());
	}

	@Test public void queryPrintsItsTokens() throws Throwable
	{
		String out = printed(() -> new JayDBMS().query("select name from people where age>=30"));
		// The operator ">=" is printed as two tokens, ">" and "=", and the output ends with a line
		// separator.
		assertEquals(String.join(System.lineSeparator(), "select", "name", "from", "people", "where", "age", ">", "=", "30", ""), out);
	}
}
