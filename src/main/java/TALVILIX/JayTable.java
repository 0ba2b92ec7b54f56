package TALVILIX;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * index is one cursor shared by every reader of the table. getTable and update reset it.
 */
public class JayTable implements Serializable {
	
	private String name;					// name of the table
	private Vector columns = new Vector();	// names of the columns
	private Vector records = new Vector();	// vector of the table records (rndAccess!)
	private Hashtable name2index;	// names to corresponding indices
	private int index;				// index of the last accessed record

	// setter methods for serialization
	public void setName(String name) { this.name = name; }
	/**
	 * name2index must already exist. Both constructors create it.
	 */
	public void setColumns(Vector columns)	// also sets name2index
	{
		this.columns = columns;
		// create hashtable for values from column names to indices:
		for (int i=0;i<columns.size();i++)
			name2index.put( ((String)columns.elementAt(i)).toLowerCase() , new Integer(i) );
	}
	public void setRecords(Vector records) { this.records = records; }
	/**
	 * Replaces the map outright. setColumns adds into whichever map is present.
	 */
	public void setName2Index(Hashtable name2Index) { name2index = name2Index; }
	public void setIndex(int index) { this.index = index; }
	
	// getter methods for serialization
	public String getName() { return name; }
	public Vector getColumns() { return columns; }
	public Vector getRecords() { return records; }
	public Hashtable getName2Index() { return name2index; }
	public int getIndex() { return index; }

	/**
	 * creates a default JayTable with name "DefaultTable"
	 */
	public JayTable()
	{
		name = "DefaultTable";
		name2index = new Hashtable();
	}
	
	/**
	 * creates an empty table named name with columns, containing no records
	 *  (throws an exception in case the columns-list is empty or null)
	 * @param name name of the new table
	 * @param columns vector of Strings for columns
	 */
	public JayTable(String name, Vector columns) throws Exception
	{
		name2index = new Hashtable();
		if (columns==null) { throw new Exception("Error in JayTable(): no columns are specified.\n"); }
		if (columns.size()==0) { throw new Exception("Error in JayTable(): no columns are specified.\n"); }
		this.name = name;
		// The Vector is stored as given, so a result table from select shares it.
		this.columns = columns;
		// create hashtable for values from column names to indices:
		for (int i=0;i<columns.size();i++)
			name2index.put( ((String)columns.elementAt(i)).toLowerCase() , new Integer(i) );
	}

	/**
	 * inserts the record into the table (an equal record already contained gets replaced)
	 * @param record the new record to be inserted into the table
	 * @throws Exception throws an exception if the number of columns do not fit
	 */
	public void insert(JayRecord record) throws Exception
	{
		if (record.getColumnCount()==columns.size()) {
			record.setColumns(columns); // needed to be able to access the row by column name!
			// indexOf uses JayRecord.equals, so a row is replaced only when all its values are
			// equal.
			int i = records.indexOf(record);
			if (i==-1) { // new row:
				records.addElement(record);
				return;
			} else { // replace old row with new values:
				records.setElementAt(record,i);
				return;
			}
		} else { throw new Exception("Error in JayTable::insert(): record does not fit column size.\n"); }
	}
	
	/**
	 * fast inserts the record at the end of the table (no check for an equal record)
	 * @param record the new record to be inserted into the table
	 * @throws Exception throws an exception if the number of columns do not fit
	 */	
	public void insert_fast(JayRecord record) throws Exception
	{
		if (record.getColumnCount()==columns.size()) {
			// The table's column list replaces the record's own, giving the record the table's
			// names.
			record.setColumns(columns); // needed to be able to access the row by column name!
			records.addElement(record);
		} else { throw new Exception("Error in JayTable::insert_fast(): record does not fit column size.\n"); }
	}
	
	/**
	 * updates the rows indicated by the whereCondition to contain the now specified values
	 * @param newValues values to be changed in the table (all other values remain the same)
	 *  as a record with its columns set, like JayRecord.getSubRecord() builds it
	 * @param condition the condition, which tells which rows are to be updated (null: all rows)
	 */
	public void update(JayRecord newValues, WhereCondition condition) throws Exception
	{
		Vector cols = newValues.getColumns();
		JayRecord record;
		// The scan leaves the cursor at the end of the table.
		reset();
		while ((record=getNextRecord())!=null)
		{
			if (condition==null||condition.match(record)) // is the record a match
			{
				for (int i=0;i<cols.size();i++)
				{
					Integer col = (Integer)name2index.get(((String)cols.elementAt(i)).toLowerCase());
					if (col==null) { throw new Exception("Error in JayTable::update(): no such column: "+cols.elementAt(i)+"\n"); }
					// newValues is read by position, so its values must follow the order of its
					// columns. Rows are changed in place, and rows updated before a bad column
					// name throws stay changed.
					record.toVector().setElementAt(newValues.getColumn(i), col.intValue());
				}
			}
		}
	}
	
	/**
	 * deletes the first row from the table which equals the given record
	 * @param record the record to be deleted
	 */
	public void delete(JayRecord record)
	{
		// Removes the first row with equal values.
		records.remove(record);
	}

	/**
	 * returns the number of rows in the table
	 * @return rowcount
	 */
	public int getRowCount()
	{ return getRecords().size(); }
	
	/**
	 * returns the next record from the JayTable
	 * @return next record, null if there are no more records
	 */
	public JayRecord getNextRecord()
	{
		// Once at the end, this returns null until reset() is called.
		if (index<records.size())
			return ((JayRecord)records.elementAt(index++));
		return null;
	}
	
	/**
	 * resets the index to 0
	 */
	public void reset()
	{ index=0; }
	
	/**
	 * returns the same column of all rows as a vector
	 * @param column the name of the column to be returned
	 * @return the values of the column as a vector
	 */
	public Vector getColumn(String column) throws Exception
	{
		try {
			if (!name2index.containsKey(column.toLowerCase())) { throw new Exception("Error in JayTable::getColumn(): no such column: "+column+"\n"); }
			Vector data = new Vector();
			JayRecord record;
			// The cursor is restored afterwards, so a caller's scan carries on where it was.
			int last = index; // the place of a getNextRecord() iteration in progress
			reset();
			while ((record=getNextRecord())!=null)
			{ data.add(record.getColumn(column.toLowerCase())); }	// al column names are in lowercase!
			index = last;
			return data;
		} catch (Exception e) { throw new Exception("Error in JayTable::getColumn(): no such column: "+column+"\n"); }
	}

}
