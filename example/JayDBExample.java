import java.util.Vector;

import TALVILIX.JayDBMS;
import TALVILIX.JayDataBase;
import TALVILIX.JayRecord;
import TALVILIX.JayTable;
import TALVILIX.MySQL2JayDB;
import TALVILIX.WhereCondition;

/**
 * Converts the MariaDB database named by the JDBC URL argument into a JayDB, prints its tables,
 * selects the grey terminals of table Klemme, saves the JayDB and opens the saved file again.
 */
public class JayDBExample
{
	/**
	 * Needs the JDBC URL of the MariaDB database as the first argument; without one, args[0]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception
	{
		JayDBMS dbms = new JayDBMS();
		new MySQL2JayDB().convertDB(dbms, "example.jaydb", args[0], "all");
		printTables(dbms.getCurrentDB());

		WhereCondition grey = new WhereCondition();
		grey.addCondition("color", "grey");
		Vector columns = new Vector();
		columns.add("name");
		columns.add("width");
		JayTable result = dbms.getCurrentDB().select(columns, "Klemme", grey);
		System.out.println("\nKlemme where " + grey + ":");
		JayRecord record;
		while ((record = result.getNextRecord()) != null)
			System.out.println("  " + record.toVector());

		// The false flag writes the binary form rather than XML, which the one-argument
		// constructor below reads back.
		dbms.saveJayDB("example.jaydb", false);
		JayDBMS reopened = new JayDBMS("example.jaydb");
		System.out.println("\nreopened " + reopened.getCurrentDB().getName() + ", saved " + reopened.getCurrentDB().getDate() + ":");
		printTables(reopened.getCurrentDB());
	}

	private static void printTables(JayDataBase jaydb)
	{
		// enumTables yields plain Objects, so each name is cast back to String for getTable.
		for (Object name : jaydb.enumTables())
			System.out.println("  " + name + ": " + jaydb.getTable((String)name).getRowCount() + " rows");
	}
}
