package TALVILIX;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * name2index maps lower-cased column names to positions in record.
 */
public class JayRecord implements Serializable {
	
	private Hashtable name2index;	// names to corresponding indices
	private Vector columns;		// names of the columns
	private Vector record;		// the data

	/**
	 * initialization of a default JayRecord with no fields set
	 */
	public JayRecord()
	{
		name2index = new Hashtable();
		columns = new Vector();
		record = null;
	}
	
	// setter methods for serialization
	public void setColumns(Vector columns) {
		this.columns = columns;
		// create hashtable for values from column names to indices:
		for (int i=0;i<columns.size();i++)
			name2index.put( ((String)columns.elementAt(i)).toLowerCase() , new Integer(i) );
	}
	
	public void setRecord(Vector record) { this.record = record; }

	// getter methods for serialization
	public Vector getColumns() { return columns; }
	public Vector getRecord() { return record; }

	/**
	 * initialization of a default JayRecord with the data in a vector
	 * @param data vector containing the data of the record
	 */
	public JayRecord(Vector data)
	{
		name2index = new Hashtable();
		columns = new Vector();
		// With null data, record stays null, and add, getColumn and getColumnCount throw a
		// NullPointerException.
		if (data!=null) { record = data; }
	}
	
	/**
	 * appends a field to the current record
	 * @param element the field to be appended
	 */
	public void add(Object element)
	{ record.addElement(element); } // should do some type checking vor varchar(),... 

	/**
	 * returns the object at the specified position
	 * @param index the value of the column to be returned
	 * @return the object at index
	 */
	public Object getColumn(int index)
	{
		return record.elementAt(index);
	}

	/**
	 * returns the object of the specified column
	 * @param columnName the value of the column to be returned
	 * @return the object of the column if it exists, the string "<ERROR>" otherwise
	 */
	public Object getColumn(String columnName)
	{
		// Lookup ignores case: "Name" and "NAME" reach the same column.
		if (name2index.containsKey(columnName.toLowerCase())) {
			return record.elementAt( ((Integer)name2index.get(columnName.toLowerCase())).intValue() );
		}
		// An unknown name yields this marker value rather than an exception.
		return new String("<ERROR>");
	}

	/**
	 * returns a subrecord of the current, containing only the specified columns
	 * @param columnNames the columns to show from the current record
	 * @return a new record consisting of the columnNames specified columns
	 */
	public JayRecord getSubRecord(Vector columnNames) throws Exception
	{
		Vector rec = new Vector();
		for (int i=0;i<columnNames.size();i++)
		{
			// Every name is checked before its value is copied, so a wrong name never yields a
			// partial record.
			if (!name2index.containsKey(((String)columnNames.elementAt(i)).toLowerCase())) { throw new Exception("Error in JayRecord::getSubRecord(): wrong column name.\n"); }
			rec.add(getColumn((String)columnNames.elementAt(i)));
		}
		JayRecord jr = new JayRecord(rec);
		// The sub-record keeps the given names, in the given order and case.
		jr.setColumns(columnNames);
		return jr;
	}

	/**
	 * transforms the record into a vector
	 * @return vector of the record.
	 */
	public Vector toVector()
	{ return record; }
	
	/**
	 * returns the number of columns
	 * @return number of columns of the record
	 */
	public int getColumnCount() { return record.size(); }
	
	/**
	 * checks equality of two records
	 * @return true if obj is a record with same content
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Compares values only, not column names. JayTable.insert and delete find rows through
		// this method.
		if (obj instanceof JayRecord)
			return record.equals(((JayRecord)obj).getRecord());
		return false;
	}

}
