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
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The format and zip flags are static and shared by all callers, so set them right before each
 * read or write.
 */
public class JayIO {
	
	private static boolean XML = false;	// true, if we use XML here
	private static boolean ZIP = true;	// true, if we use ZIP here
	
	public static void setXML(boolean xml) { XML = xml; }
	public static void setZIP(boolean zip) { ZIP = zip; }

	// the packages of the classes that a stored database holds; reading refuses others, as deserializing creates whatever a file names
	private static final ObjectInputFilter CLASSES = ObjectInputFilter.Config.createFilter("TALVILIX.*;java.lang.*;java.math.*;java.time.*;java.util.*;java.sql.*;!*");
	// the XML elements, and the classes, methods and properties, that writeXML writes for a database
	private static final Set<String> XML_ELEMENTS = Set.of("java", "object", "void", "array", "null", "string", "boolean", "char", "byte", "short", "int", "long", "float", "double");
	/**
	 * A bare entry allows that attribute with any value. An "attribute=value" entry allows only
	 * that value.
	 */
	private static final Set<String> XML_NAMES = Set.of("version", "id", "idref", "index", "length", "code", "class=java.beans.XMLDecoder",
		"class=TALVILIX.JayDataBase", "class=TALVILIX.JayTable", "class=TALVILIX.JayRecord", "class=java.util.Hashtable", "class=java.util.Vector",
		"class=java.math.BigDecimal", "class=java.math.BigInteger", "class=java.time.LocalDateTime", "class=java.util.Date", "class=java.sql.Date",
		"class=java.sql.Time", "class=java.sql.Timestamp", "class=byte", "method=add", "method=put", "method=parse", "property=name", "property=date",
		"property=tables", "property=columns", "property=records", "property=name2Index", "property=index", "property=record", "property=nanos");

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
				// The plain file is written first under fileName; zipping then replaces it.
				writeXML(object, fileName);
			} else
			{
				try (OutputStream fos = new FileOutputStream(fileName); ObjectOutputStream oos = new ObjectOutputStream(fos))
				{ oos.writeObject(object); }
			}
			if (ZIP)
			{
				// pack writes the zip to fileName+".tmp". Deleting and renaming then leaves the
				// zip under fileName.
				String tmpname = pack(fileName);
				(new File(fileName)).delete();
				(new File(tmpname)).renameTo(new File(fileName));
			}

		} catch (Exception e) { throw new Exception("ERROR in writeObject(): "+e); }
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
			// unpack writes a plain copy to fileName+".tmp", which is deleted after reading.
			if (ZIP)
				tmpname=unpack(fileName);
			if (XML)
			{
				object = readXML(tmpname);
			} else
			{
				try (FileInputStream fis = new FileInputStream(tmpname); ObjectInputStream ois = new ObjectInputStream(fis))
				{
					// The filter must be set before readObject. A class outside the listed
					// packages makes the read fail with an InvalidClassException.
					ois.setObjectInputFilter(CLASSES);
					object = ois.readObject();
				}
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
	 * @throws Exception if the file can't be written or a value can't be written as XML
	 */
	public static void writeXML(Object object, String fileName) throws Exception
	{
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// Closing the encoder flushes and closes bos and fos as well.
			XMLEncoder encoder = new XMLEncoder(bos);
			// values with no bean form (as MySQL hands them for DECIMAL, BIGINT UNSIGNED, DATETIME) are written by their text:
			encoder.setPersistenceDelegate(BigDecimal.class, new TextPersistenceDelegate("new"));
			encoder.setPersistenceDelegate(BigInteger.class, new TextPersistenceDelegate("new"));
			// LocalDateTime.toString gives the ISO form that parse reads back.
			encoder.setPersistenceDelegate(LocalDateTime.class, new TextPersistenceDelegate("parse"));
			Exception[] failure = new Exception[1]; // the encoder hands its errors on to this instead of throwing them
			// Only the first error is kept.
			encoder.setExceptionListener(e -> { if (failure[0]==null) failure[0] = e; });
			encoder.writeObject(object);
			encoder.close();
			// The file is closed before the first collected error is rethrown.
			if (failure[0]!=null) throw failure[0];
		} catch (Exception e) { throw new Exception("ERROR in writeXML(): "+e); }
	}
	
	/**
	 * writes a value as a call of its class's method (a constructor for "new") with its text
	 */
	private static class TextPersistenceDelegate extends PersistenceDelegate
	{
		private String method;
		TextPersistenceDelegate(String method) { this.method = method; }
		/**
		 * Builds the call method(toString()) on the value's class. For "new" this is the
		 * constructor taking the text.
		 */
		protected Expression instantiate(Object oldInstance, Encoder out)
		{ return new Expression(oldInstance, oldInstance.getClass(), method, new Object[] { oldInstance.toString() }); }
	}

	/**
	 * refuses an XML file with other elements, classes, methods or properties than writeXML writes
	 * for a database, since XMLDecoder creates and calls whatever the file names
	 * @param fileName filename for input
	 * @throws Exception
	 */
	private static void checkXML(String fileName) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// A DOCTYPE is refused outright, so no entities are declared or expanded.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.newSAXParser().parse(new File(fileName), new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				// Every element and every attribute must be known. For example, <object
				// class="TALVILIX.JayTable"> passes, but <object class="java.io.File"> stops the
				// parse.
				boolean known = XML_ELEMENTS.contains(qName);
				for (int i=0;i<attributes.getLength();i++)
					known &= XML_NAMES.contains(attributes.getQName(i)) || XML_NAMES.contains(attributes.getQName(i)+"="+attributes.getValue(i));
				if (!known) throw new SAXException("not a JayDB element: <"+qName+">");
			}
		});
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
			// The whole file is checked before the decoder reads any of it.
			checkXML(fileName);
			FileInputStream fis = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			try (XMLDecoder decoder = new XMLDecoder(bis))
			{ object = decoder.readObject(); }
			return object;
		} catch (Exception e) { throw e; }
	}
	
	private static String pack(String fileName) throws Exception
	{
		byte[] buffer = new byte[1024];
		String packedFileName = fileName+".tmp";
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(packedFileName)); FileInputStream fis = new FileInputStream(fileName)) {
			// The entry is named by the full fileName given.
			zos.putNextEntry(new ZipEntry(fileName));
			// puts the original file into the zip file:
			int len;
			while ((len=fis.read(buffer))>0)
			{ zos.write(buffer, 0, len); }
			zos.closeEntry();
		} catch (Exception e) { throw new Exception("Error in pack():\n"+e); }
		return packedFileName;
	}
	
	private static String unpack(String fileName) throws Exception
	{
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(fileName))) {
			// Only the first entry is read. Its name is not used.
			zis.getNextEntry();
			// unzip the first entry to unpackedFile and return its name (overwrites an existing file with the same name):
			String unpackedFile = fileName+".tmp";
			try (OutputStream fos = new FileOutputStream(unpackedFile))
			{
				int len;
				byte[] buffer = new byte[1024];
				while ((len=zis.read(buffer))>0)
				{ fos.write(buffer, 0, len); }
			}
			return unpackedFile;
		} catch (Exception e) { throw e; }
	}
}
