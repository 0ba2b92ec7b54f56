package TALVILIX;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class MySQL
{
	
	Connection con;
	
	
	/**
	 * Creates an access to a database by a URL
	 * @param url url of the database
	 * @throws Exception connection error
	 */
	public MySQL(String url) throws Exception
	{
		con=null;
		System.out.println("MySQL Database Access:");
		try {
			 // Loading the driver class lets DriverManager find it for the URL.
			 Class.forName("com.mysql.jdbc.Driver").newInstance();
			 System.out.println("connect to "+url+" ...");
			 con = DriverManager.getConnection(url);
			 System.out.println("... connection established.\n");
		} catch (Exception e)
			{ throw new Exception("Error in MySQL(): "+e+"\n"); }
	}

	/**
	 * Used for direct access the database
	 * @param ip the ip of the database server (localhost if left empty)
	 * @param port the port of the database server (3306 if left empty)
	 * @param dbname the name of the database which is to be opened
	 * @param user the username to access the database
	 * @param password the password for the username (not used)
	 * @throws Exception connection error
	 */
	public MySQL(String ip, String port, String dbname, String user, String password) throws Exception
	{
		con=null;
		// An empty ip or port is replaced by its default. A null one throws a
		// NullPointerException.
		if (ip.equals("")) ip="127.0.0.1";
		if (port.equals("")) port="3306";
		System.out.println("MySQL Database Access:");
		try {
		     Class.forName("com.mysql.jdbc.Driver").newInstance();
		     // Only the user goes into the URL; the password is not passed to the connection.
		     String urlstring="jdbc:mysql://"+ip+":"+port+"/"+dbname+"?user="+user;
			 System.out.println("connect to "+urlstring+" ...");
			 con = DriverManager.getConnection(urlstring);
			 System.out.println("... connection established.\n");
		} catch (Exception e)
			{ throw new Exception("Error in MySQL(): "+e+"\n"); }
	}

	/**
	 * sends a query to the selected database
	 * @param query SQL query
	 * @return the result of the query, to be closed by the caller
	 * @throws Exception engine exception
	 */
	public ResultSet query(String query) throws Exception
	{		
		Statement st = null;
		try {
			st = con.createStatement();
			// The caller closes the result set, which then closes this statement.
			st.closeOnCompletion(); // the statement is closed with its result set
			return st.executeQuery(query);
		} catch (Exception e) { if (st!=null) st.close(); throw new Exception("Error in MySQL::query(): "+e+"\n"); }
	}

	/**
	 * sends a single SQL statement to the selected database
	 * @param query SQL query/update
	 * @return true if the first result is a ResultSet, false otherwise
	 * @throws Exception engine exception
	 */
	public boolean sQuery(String query) throws Exception
	{
		try (Statement st = con.createStatement()) {
			// The statement is closed on return, so any result set it produced is discarded.
			return st.execute(query);
		} catch (Exception e) { throw new Exception("Error in MySQL::query(): "+e+"\n"); }
	}

	/**
	 * lists all tables of the selected database
	 * @return the vector
	 * @throws Exception engine exception
	 */
	public Vector listTables() throws Exception
	{
		Vector vec = new Vector();
		// Closing rs also closes its statement through closeOnCompletion.
		try (ResultSet rs = this.query("show tables;")) {
			while (rs.next())
			{
				vec.add(rs.getObject(1).toString());
			}
		} catch (Exception e) { throw new Exception("Error in MySQL::listTables(): "+e+"\n"); }
		return vec;
	}

	/**
	 * returns the size of a table
	 * @param tableName name of the table
	 * @return the size, -1 on error
	 */
	public int getRowCount(String tableName)
	{
		int size=-1;
		try (ResultSet rs = this.query("SELECT COUNT(*) FROM "+tableName+";")) {
			// COUNT(*) always returns exactly one row. Any error is printed and -1 is returned.
			rs.next();
			size=rs.getInt(1);
		} catch (Exception e) { System.out.println("Error in MySQL::getResultSetSize(): "+e+"\n"); }
		return size;
	}

}
