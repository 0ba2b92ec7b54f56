package TALVILIX;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class JayDBMS {
	
	private Hashtable talvilix = new Hashtable(); // the set of databases
	private JayDataBase current = null; // the current db in use
	private boolean connected = false; // flag wether a database is in use or not
	
	/**
	 * initializes the talvilix
	 */
	public JayDBMS()
	{
		talvilix = new Hashtable();
		current = null;
		connected=false;
	}
	
	// setter functions
	public void setTalvilix(Hashtable talvilix) { this.talvilix = talvilix; }
	public void setCurrent(JayDataBase current) { this.current = current; }
	public void setConnected(boolean connected) { this.connected = connected; }
	
	// getter functions
	public Hashtable getTalvilix() { return talvilix; }
	public JayDataBase getCurrent() { return current; }
	public boolean isConnected() { return connected; }
	
	/**
	 * Opens a stored database in binary form. Any failure leaves this DBMS empty and not connected
	 * instead of throwing.
	 */
	public JayDBMS(String fileName)
	{
		try
		{ openJayDB(fileName, false); }
		catch (Exception e) { connected=false; }
	}

	/**
	 * creates a new JayDataBase and inserts it into the JayDBMS
	 * @param name name of the new database
	 * @return a reference to the new database object
	 * @throws Exception
	 */
	public JayDataBase createJayDB(String name) throws Exception
	{
		JayDataBase jdb = new JayDataBase(name);
		talvilix.put(name, jdb);
		// useJayDB makes the new database current and connected. An existing database of the same
		// name is replaced by this empty one.
		useJayDB(name);
		return current;
	}

	/**
	 * reads a JayDataBase from disk and inserts it into the JayDBMS
	 * @param dbname dataBaseName
	 * @param xml true if the DB is stored in XML format.
	 * @return a reference to the opened database object
	 * @throws Exception
	 */
	public JayDataBase openJayDB(String dbname, boolean xml) throws Exception
	{
		try
		{
			// JayIO keeps its format flag in a static field, so it is set before every read and
			// stays set for later calls.
			JayIO.setXML(xml);
			JayDataBase jdb = (JayDataBase)JayIO.readDB(dbname);
			String name = jdb.getName();
			talvilix.put(name, jdb);
			// The database is stored under the name saved inside it, which need not match dbname.
			useJayDB(name);
			return current;
		} catch (Exception e)
		{
			// On failure the current database is cleared and the exception is passed on.
			current = null;
			throw e;
		}
	}

	/**
	 * closes the database (without saving); if it is in use, then no database is set for use
	 * @param dbname dataBaseName
	 */
	public void closeJayDB(String dbname)
	{
		if (!dbname.equals("")&&talvilix.containsKey(dbname))
		{
			// Hashtable.remove returns the removed database. The DBMS disconnects only when that
			// database is the one in use.
			if (talvilix.remove(dbname)==current)
			{
				current = null;
				connected=false;
			}
		}
	}

	/**
	 * saves the database to disk
	 * @param dbname dataBaseName
	 * @param xml true if the DB should be saved as XML.
	 * @throws Exception
	 */
	public void saveJayDB(String dbname, boolean xml) throws Exception
	{
		try
		{
			if ( !dbname.equals("")&&talvilix.containsKey(dbname) )
			{
				JayDataBase jdb = (JayDataBase) talvilix.get(dbname);
				// set the date of the last save:
				GregorianCalendar calendar = new GregorianCalendar();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				int sec = calendar.get(Calendar.SECOND);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH)+1;
				int year = calendar.get(Calendar.YEAR);
				// 14 zero-padded digits in local time: four for the year, then two each for month,
				// day, hour, minute and second. MONTH is 0-based, hence the +1.
				String strdate = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, min, sec);
				jdb.setDate(strdate);
				System.out.println("saving DB "+dbname+" on "+strdate+"...");
				JayIO.setXML(xml);
				// dbname is used as the file name.
				JayIO.writeDB(jdb, dbname);
			}
		} catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * sets the specified database as a current database for use
	 * @param dbname dataBaseName
	 */
	public void useJayDB(String dbname)
	{
		// An empty or unknown name leaves current and connected unchanged.
		if (!dbname.equals("")&&talvilix.containsKey(dbname))
		{
			current = (JayDataBase)talvilix.get(dbname);
			if (current!=null)
				connected=true;
		}
	}

	/**
	 * returns the current database with which we work
	 * @return current selected database
	 */
	public JayDataBase getCurrentDB()
	{ return current; }

	public void query(String query)
	{
		// With delimiters returned, each operator comes back as its own one-character token, so
		// "a<=b" yields a, <, =, b. Spaces are skipped.
		StringTokenizer tokenizer = new StringTokenizer(query, " <>=+-*/!", true);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals(" ")==false)
				System.out.println(token);
		}
	}

}
