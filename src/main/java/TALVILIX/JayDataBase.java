package TALVILIX;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stored both by Java serialization and as XML beans. XMLDecoder rebuilds it through the
 * no-argument constructor and the setters.
 */
public class JayDataBase implements Serializable {
	
	private String name = ""; // name of the database
	private Hashtable tables = new Hashtable(); // the set of tables
	private String date = ""; // date of the last SAVE on the Database

	// setter/getters for serialization!
	public void setName(String name) { this.name = name; }
	public void setTables(Hashtable tables) { this.tables = tables; }
	public void setDate(String date) { this.date = date; }
	public String getName() { return name; }
	public Hashtable getTables() { return tables; }
	public String getDate() { return date; }

	/**
	 * initialization of a JayDataBase without any tables
	 */
	public JayDataBase()
	{
		name = "DefaultDB";
		tables = new Hashtable();
	}
	
	/**
	 * creates a default database
	 * @param name name of the database
	 * @throws Exception
	 */
	public JayDataBase(String name) throws Exception
	{
		if (name==null||name.equals("")) { throw new Exception("Error in JayDataBase(): no name specified.\n"); }
		this.name = name;
		tables = new Hashtable();
	}

	/**
	 * columns may be a non-empty String (one column) or a non-empty Vector of names. Null, an
	 * empty value or any other type selects all columns.
	 */
	public JayTable select(Object columns, String tablename, WhereCondition condition) throws Exception
	{
		// getTable resets the table's cursor, so both loops below start at the first row.
		JayTable table = getTable(tablename);
		if (table==null) { throw new Exception("Error in JayDataBase::select(): wrong tablename: "+tablename+"\n"); }

		// check the columns:
		Vector cols = null;
		if (columns!=null)
		{
			if (columns instanceof String && columns.toString().equals("")==false)
			{
				cols = new Vector();
				cols.add(columns);
			}
			else if (columns instanceof Vector && ((Vector)columns).size()!=0)
			{ cols = (Vector)columns; }
		}
		
		try {
			// no column information is given => default column output (all)
			if (cols==null)
			{
				// The result table shares the source's column Vector.
				JayTable output = new JayTable(tablename+"Result",table.getColumns());
				JayRecord record;
				while ((record=table.getNextRecord())!=null)
				{
					if (condition==null||condition.match(record)) // is the record a match
						output.insert_fast(record); // insert should check, if the pkey is unique!
				}
				return output;
			} else // a special set of columns are given!
			{
				JayTable output = new JayTable(tablename+"Result",cols);
				JayRecord record;
				while ((record=table.getNextRecord())!=null)
				{
					// The sub-record is built before the condition is tested, so an unknown column
					// name throws on the first row even if that row does not match.
					JayRecord outrec = record.getSubRecord(cols);
					// The condition is tested on the full record, so it may use columns that are
					// not selected.
					if (condition==null||condition.match(record)) // is the record a match
						output.insert_fast(outrec); // insert should check, if the pkey is unique!
				}
				return output;
			}
		} catch (Exception e) { throw e; }
	}

	/**
	 * creates a table
	 * @param tablename name of the table
	 * @param columns columns as strings of vector
	 * @return a reference to the newly created table
	 * @throws Exception
	 */
	public JayTable createTable(String tablename, Vector columns) throws Exception
	{
		if (!tablename.equals(""))
		{
			// An existing table of the same name is replaced.
			JayTable jt = new JayTable(tablename, columns); // should check if table exists
			tables.put(tablename, jt);
			return jt;
		}
		throw new Exception("Error in JayDataBase::createTable(): no tablename specified.\n");
	}

	/**
	 * drops the specified table from the current database
	 * @param tablename name of the table
	 */
	public void dropTable(String tablename)
	{
		if (!tablename.equals("")&&tables.containsKey(tablename))
		{
			tables.remove(tablename);
		}
	}

	/**
	 * returns the specified table from the current database
	 * @param tablename name of the table
	 * @return a reference to the table if exists, null otherwise
	 */
	public JayTable getTable(String tablename)
	{
		if (!tablename.equals("")&&tables.containsKey(tablename))
		{
			JayTable table = (JayTable)tables.get(tablename);
			table.reset();
			return table;
		}
		return null;
	}
	
	/**
	 * returns a vector of all table names
	 * @return the table names
	 */
	public Vector enumTables()
	{
		// Names come in Hashtable key order, not in creation order.
		Vector vec = new Vector();
		Enumeration et = tables.keys();
		while (et.hasMoreElements())
		{
			vec.add(et.nextElement());
		}
		return vec;
	}

}
