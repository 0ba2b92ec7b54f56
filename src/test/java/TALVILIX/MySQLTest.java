/*
 * Tests the MySQL wrapper against the test database. sQuery returns whether a statement produced a
 * result set. query returns an open ResultSet, and closing it also closes its statement.
 * listTables and getRowCount read the schema, bad SQL throws, and a second constructor connects by
 * host, port, database and user taken from the JDBC URL.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.net.URI;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

public class MySQLTest
{
	@Test public void access() throws Exception
	{
		MySQL mysql = emptyMySQL();
		// CREATE gives no result set, so false; SELECT below gives true.
		assertFalse(mysql.sQuery("CREATE TABLE Klemme (id INT, name VARCHAR(20))"));
		mysql.sQuery("INSERT INTO Klemme VALUES (1, 'UK 5'), (2, 'UT 4')");
		assertTrue(mysql.sQuery("SELECT * FROM Klemme"));
		ResultSet rs = mysql.query("SELECT name FROM Klemme ORDER BY id DESC");
		assertTrue(rs.next());
		assertEquals("UT 4", rs.getString(1));
		Statement st = rs.getStatement();
		rs.close();
		assertTrue(st.isClosed()); // with its result set
		assertEquals(List.of("Klemme"), mysql.listTables());
		assertEquals(2, mysql.getRowCount("Klemme"));
		// An unknown table gives -1 instead of throwing.
		assertEquals(-1, mysql.getRowCount("Missing"));
		assertThrows(Exception.class, () -> mysql.query("SELEKT 1"));
		assertThrows(Exception.class, () -> mysql.sQuery("DROP TABLE Missing"));

		// by host, port, database and user, taken from the same setting
		URI uri = URI.create(URL.substring("jdbc:".length()));
		// After "jdbc:" is removed, the URL parses as a URI. The path without its slash names the
		// database, the regex takes the user from the query, and the password is empty.
		MySQL byHost = new MySQL(uri.getHost(), String.valueOf(uri.getPort()), uri.getPath().substring(1),
			uri.getQuery().replaceFirst(".*user=([^&]*).*", "$1"), "");
		assertEquals(2, byHost.getRowCount("Klemme"));

		Exception bad = assertThrows(Exception.class, () -> new MySQL("jdbc:nosuch://localhost/none"));
		// An unknown JDBC scheme fails with a message starting "Error in MySQL()".
		assertTrue(bad.getMessage().startsWith("Error in MySQL()"));
	}
}
