/*
 * Tests JayIO file round trips, failed saves and refused classes. A MariaDB row with many SQL
 * column types is converted, then saved in four forms (binary or XML, zipped or not) and read back
 * equal. Saves into a missing folder, of a value with no XML form, or with a blocked packing step
 * must throw. Serialized objects of other classes are refused in both formats. The @After method
 * turns zipping back on, because setZIP changes static state that the other tests share.
 */
package TALVILIX;

import static TALVILIX.TestData.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JayIOTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@After public void zipAgain() { JayIO.setZIP(true); }

	@Test public void convertedValuesComeBackEqual() throws Throwable
	{
		MySQL mysql = emptyMySQL();
		mysql.sQuery("CREATE TABLE alltypes (i INT, tb TINYINT(1), bi BIGINT, bu BIGINT UNSIGNED, f FLOAT, d DOUBLE,"
			+ " dc DECIMAL(10,2), v VARCHAR(20), t TEXT, bl BLOB, dt DATE, dtm DATETIME, ts TIMESTAMP NULL, tm TIME,"
			+ " y YEAR, bit8 BIT(8), e ENUM('a','b'), n INT)");
		// The row covers edge values: the largest unsigned BIGINT, TEXT with a control character,
		// and a NULL in column n.
		mysql.sQuery("INSERT INTO alltypes VALUES (1, 1, 5, 18446744073709551615, 1.5, 2.25, 1.50, 'v', CONCAT('t', CHAR(1)), 'blob',"
			+ " '2021-02-03', '2020-01-02 03:04:05', '2020-01-02 03:04:05', '12:34:56', 2024, 5, 'a', NULL)");
		String name = new File(folder.getRoot(), "types").getPath();
		JayDBMS dbms = new JayDBMS();
		new MySQL2JayDB().convertDB(dbms, name, URL, "all");
		// The converted row is captured once and serves as the expected values for all four forms.
		Object[] values = dbms.getCurrentDB().getTable("alltypes").getNextRecord().toVector().toArray();

		for (boolean xml : new boolean[] { false, true })
			for (boolean zip : new boolean[] { false, true })
			{
				JayIO.setZIP(zip);
				dbms.saveJayDB(name, xml);
				try (InputStream in = new FileInputStream(name))
				{
					String head = new String(in.readNBytes(5), "ISO-8859-1");
					// The first bytes show the format: "PK" for a zip archive, "<?xml" for plain
					// XML, and the Java serialization magic bytes AC ED for plain binary. Only two
					// bytes are compared unless the file is unzipped XML.
					assertEquals(zip ? "PK" : xml ? "<?xml" : "\u00ac\u00ed", head.substring(0, zip || !xml ? 2 : 5));
				}
				JayRecord back = new JayDBMS().openJayDB(name, xml).getTable("alltypes").getNextRecord();
				assertArrayEquals("xml " + xml + ", zip " + zip, values, back.toVector().toArray());
			}
	}

	@Test public void failedSavesThrow() throws Exception
	{
		File dir = folder.getRoot();
		JayDBMS dbms = new JayDBMS();
		String name = new File(dir, "people").getPath();
		dbms.createJayDB(name).getTables().put("people", peopleDB().getTable("people"));
		JayIO.setZIP(false); // the writing fails, not the packing after it
		String missing = new File(dir, "missing/people").getPath();
		dbms.createJayDB(missing);
		// Saving into a folder that does not exist throws in both formats.
		assertThrows(Exception.class, () -> dbms.saveJayDB(missing, false));
		assertThrows(Exception.class, () -> dbms.saveJayDB(missing, true));
		// a value with no XML form
		String ids = new File(dir, "ids").getPath();
		dbms.createJayDB(ids).createTable("ids", cols("id")).insert(rec(UUID.randomUUID()));
		assertThrows(Exception.class, () -> dbms.saveJayDB(ids, true));

		// packing fails: the written file stays, unzipped
		JayIO.setZIP(true);
		// A directory at name.tmp blocks the packing step, so the save throws after the plain file
		// has been written.
		new File(name + ".tmp").mkdir();
		assertThrows(Exception.class, () -> dbms.saveJayDB(name, false));
		JayIO.setZIP(false);
		// With zipping off, the reopened file shows that the unzipped binary file with all 3 rows
		// stayed on disk.
		assertEquals(3, new JayDBMS().openJayDB(name, false).getTable("people").getRowCount());
	}

	@Test public void otherClassesAreRefused() throws Exception
	{
		JayIO.setZIP(false);
		String name = new File(folder.getRoot(), "uri").getPath();
		// The file holds a serialized java.net.URI, a class that readDB must refuse.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(name))) { out.writeObject(URI.create("x")); }
		JayIO.setXML(false);
		assertThrows(Exception.class, () -> JayIO.readDB(name));
		// The same class in XMLDecoder form must be refused by readXML.
		Files.writeString(new File(name).toPath(), "<java><object class=\"java.net.URI\"><string>x</string></object></java>");
		assertThrows(Exception.class, () -> JayIO.readXML(name));
	}
}
