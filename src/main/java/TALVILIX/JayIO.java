package TALVILIX;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class JayIO {
	
	private static boolean XML = false;	// true, if we use XML here
	private static boolean ZIP = true;	// true, if we use ZIP here
	
	public static void setXML(boolean XML0) { XML = XML0; }
	public static void setZIP(boolean ZIP0) { ZIP = ZIP0; }

	/**
	 * writes an object to disk
	 * @param object object to be written
	 * @param fileName filename of output
	 * @throws Exception 
	 */
	public static void writeDB(Object object, String fileName) throws Exception
	{
		try {
			if (XML)
			{
				writeXML(object, fileName);
			} else
			{
				OutputStream fos = new FileOutputStream(fileName);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
				oos.close();
			}
			if (ZIP)
			{
				String tmpname = pack(fileName);
				(new File(fileName)).delete();
				(new File(tmpname)).renameTo(new File(fileName));
			}

		} catch (Exception e) { System.out.println("ERROR in writeObject(): "+e); }
	}
	
	/**
	 * reads an object from disk
	 * @param fileName filename for input
	 * @return the object read from disk
	 * @throws Exception
	 */
	public static Object readDB(String fileName) throws Exception
	{
		Object object=null;
		try {
			String tmpname = fileName;
			if (ZIP)
				tmpname=unpack(fileName);
			if (XML)
			{
				object = readXML(tmpname);
			} else
			{
				FileInputStream fis = new FileInputStream(tmpname);
				ObjectInputStream ois = new ObjectInputStream(fis);
				object = ois.readObject();
				ois.close();
			}
				if (ZIP)
					(new File(tmpname)).delete();
			return object;
		} catch (Exception e) { throw e; }
	}

	/**
	 * writes an object to disk in XML format
	 * @param object object to be written
	 * @param fileName filename of output
	 */
	public static void writeXML(Object object, String fileName)
	{
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			XMLEncoder xmed = new XMLEncoder(bos);
			// values with no bean form (as MySQL hands them for DECIMAL, BIGINT UNSIGNED, DATETIME) are written by their text:
			xmed.setPersistenceDelegate(BigDecimal.class, new TextPersistenceDelegate("new"));
			xmed.setPersistenceDelegate(BigInteger.class, new TextPersistenceDelegate("new"));
			xmed.setPersistenceDelegate(LocalDateTime.class, new TextPersistenceDelegate("parse"));
			xmed.writeObject(object);
			xmed.close();
		} catch (Exception e) { System.out.println("ERROR in writeXML(): "+e); }
	}
	
	/**
	 * writes a value as a call of its class's method (a constructor for "new") with its text
	 */
	private static class TextPersistenceDelegate extends PersistenceDelegate
	{
		private String method;
		TextPersistenceDelegate(String method) { this.method = method; }
		protected Expression instantiate(Object oldInstance, Encoder out)
		{ return new Expression(oldInstance, oldInstance.getClass(), method, new Object[] { oldInstance.toString() }); }
	}

	/**
	 * reads an object from disk in XML format
	 * @param fileName filename for input
	 * @return the object read from disk
	 * @throws Exception
	 */
	public static Object readXML(String fileName) throws Exception
	{
		Object object=null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			XMLDecoder xmdd = new XMLDecoder(bis);
			object = xmdd.readObject();
			xmdd.close();
			return object;
		} catch (Exception e) { throw e; }
	}
	
	private static String pack(String fileName)
	{
		byte[] buffer = new byte[1024];
		FileInputStream fis;
		String packedFileName = fileName+".tmp";
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(packedFileName));
			zos.putNextEntry(new ZipEntry(fileName));
			// puts the original file into the zip file:
			fis = new FileInputStream(fileName);
			int len;
			while ((len=fis.read(buffer))>0)
			{ zos.write(buffer, 0, len); }
			zos.closeEntry();
			fis.close();
			zos.close();
		} catch (Exception e) { System.out.println("Error in pack():\n"+e); }
		return packedFileName;
	}
	
	private static String unpack(String fileName) throws Exception
	{
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(fileName));
			zis.getNextEntry();
			// unzip the first entry to unpackedFile and return its name (overwrites an existing file with the same name):
			String unpackedFile = fileName+".tmp";
			OutputStream fos = new FileOutputStream(unpackedFile);
			int len;
			byte[] buffer = new byte[1024];
			while ((len=zis.read(buffer))>0)
			{ fos.write(buffer, 0, len); }
			fos.close();
			zis.close();
			return unpackedFile;
		} catch (Exception e) { throw e; }
	}
}
