/*
 * Copies tables from a MySQL database into a newly created JayDataBase, one table at a time. A
 * convertDB call opens the MySQL connection and creates the target database in the two static
 * fields. It then picks a table list by the language code in options: each source table is read by
 * convertTable and written under the name at the same index in the matching name array. For any
 * other code, every MySQL table not prefixed meta_ is copied under its own name. convertTable
 * keeps the current table name, its row count and the rows copied so far in instance fields that
 * the three getters return, and the MySQL connection is closed when convertDB ends, whether it
 * succeeded or failed.
 */
package TALVILIX;

import java.sql.ResultSet;
import java.util.Vector;

public class MySQL2JayDB
{
   /**
    * Static, so shared by every instance; convertTable reads both fields, so it only works after a
    * convertDB call has assigned them.
    */
   private static MySQL     mysqldb;
   private static JayDataBase jaydb;

   
   /**
    * Table left out by the five-argument convertDB when internal is false; it appears in every
    * fixed table list, so the exclusion applies to all four languages.
    */
   private static final String PREISLISTE  = "Preise";
   
   /**
    * Name of the MySQL table being converted; an empty string until the first convertTable call,
    * and it keeps the last table's name after conversion ends.
    */
   private String  current_table      = "";
   /**
    * Row count reported by MySQL for the current table, fetched before its rows are read, so it
    * can be set against current_progress to show how far a table has got.
    */
   private int     current_tablesize  = 0;
   private int     current_progress   = 0;

   /**
    * German list, used as both source and target names for the de code. Besides the 24 part tables
    * and the 17 connection tables shared with the other lists, it also holds four Buchsenstecker
    * tables that the other lists do not contain, 45 entries in all.
    */
   private static String tables_de[] = {
      "Abdeckung"               ,"Anschlussklemme"          ,        "Bezeichnungsschild"       ,    "Bezeichnungsschildtraeger"      ,"Diodenstecker",
      "Endklammer"              ,"Kurzschlussschieber"      ,        "Pruefadapter"             ,    "Pruefstecker"                   ,"Querschaltlasche",
      "Sammelschiene"           ,"Schaltsperre"             ,        "Schienenhalter"           ,    "Schraubbuchse"                  ,"Segmentabschlussplatte",
      "Sicherungshalter"        ,"Sicherungstrennhebel"     ,        "Steckerbuchse"            ,    "Tragschiene"                    ,"Trennscheibe",
      "Verbindungskamm"         ,"Verbindungsstecker"       ,        "Verbindungssteg"          ,    "Zwischenplatte"                 ,
      //Verbindungstabellen:
      "Beschriftung2Klemme"     ,"Bruecke2Klemme"           ,        "BrueckPunkte"             ,    "Endklammer2Tragschiene"         ,"Klemme",
      "Klemme2NSchiene"         ,"Rastpunkte"               ,        "Schaltbilder"             ,    "Trenner"                        ,"TrennStatus"         ,
      "Ueberstand"              ,"Zubehoer2Klemme"          ,        "ZubehoerPos"              ,    "Preise"                         ,"Lel", 
      "Lel2Klemme"              ,"LelPunkte",
      "Buchsenstecker"          ,"Buchsenstecker2Klemme"    ,        "Buchsenstecker2Zubehoer"  ,     "BuchsensteckerPunkte"         
   };
   
   /**
    * WICHTIG NICHT BEREITS DEFINIERTE Namen nutzen (SQL-Funktionen !!!)
    */
   private static String tables_en[] = {
      "Cover"            ,"TerminalConnector"          ,        "MarkingTag"              ,    "MarkingTagCarrier"          ,"DiodePlug",
      "EndClamp"         ,"ShortingSlideValve"         ,        "TestAdaptor"             ,    "TestPlug"                   ,"CrossConnectionLink",
      "Busbar"           ,"LockoutDevice"              ,        "MountingRailHolder"      ,    "TestPlugBolt"               ,"SegmentDividingPlate",
      "FuseHolder"       ,"FuseDisconnectLever"        ,        "TestPlugSocket"          ,    "MountingRail"               ,"SnapInPartition",
      "JumperCombs"      ,"ConnectingPlug"             ,        "CrossConnector"          ,    "PitchSpacer"                ,
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"         ,        "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"                 ,        "Schaltbilder"            ,    "Trenner"                    ,"TrennStatus"         ,
      "Ueberstand"       ,"Zubehoer2Klemme"            ,        "ZubehoerPos"             ,    "Preise"                     ,"Lel", 
      "Lel2Klemme"       ,"LelPunkte",
   };
   
   /**
    * Target names for the en code, paired by index with tables_en: entry i of tables_en is read
    * from MySQL and stored under entry i here, so both arrays must keep the same order and length
    * (41 each). The first 24 entries are readable part names, and the rest repeat the German
    * connection-table names unchanged.
    */
   private static String names_en[] = {
      "Cover"            ,"Terminal Connector"         ,        "Marking Tag"             ,    "Marking Tag Carrier"        ,"Diode Plug",
      "End Clamp"        ,"Shorting Slide Valve"       ,        "Test Adaptor"            ,    "Test plug"                  ,"Cross Connection Link",
      "Busbar"           ,"Lockout Device"             ,        "Mounting Rail Holder"    ,    "Test Plug Bolt"             ,"Segment Dividing Plate",
      "Fuse Holder"      ,"Fuse Disconnect Lever"      ,        "Socket For Test Plug"    ,    "Mounting Rail"              ,"Snap-in Partition",
      "Jumper Combs"     ,"Connecting Plug"            ,        "Cross Connector"         ,    "Pitch Spacer"               ,
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"               ,        "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"               ,"Schaltbilder"            ,    "Trenner"                    ,"TrennStatus"         ,
      "Ueberstand"       ,"Zubehoer2Klemme"               ,        "ZubehoerPos"             ,    "Preise"                     ,"Lel", 
      "Lel2Klemme"       ,"LelPunkte"
   };
   
   /**
    * Source table names for the fr code, paired by index with names_fr in the same way as the en
    * arrays; the connection-table names stay German.
    */
   private static String tables_fr[] = {
      "Capotage"              ,    "BorneDeRaccordement"    ,       "PlaqueDeMarquage"          ,        "SupportEtiquettes"  ,    "DiodeEnfichable",
      "ButeeExtremite"       ,     "LoqueauDeCourtCircuit"  ,       "TestAdaptor"               ,        "Testeur"            ,    "PatteDeLiaison",
      "RailCollecteur"       ,     "ArretDeCommunication"   ,       "SupportDeRail"             ,        "DouilleVisser"      ,    "CloisonDeSegment",
      "PorteFusible"        ,      "LevierDeSeparationFusibles",   "Douille"                      ,        "Rail"               ,    "CloisonDeSeparation",
      "PontetDeLiaison"  ,         "PeigneDeLiaison"        ,       "ConnecteurDeLiaison"       ,        "Intercalaire"       ,    
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"              ,        "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"                      ,        "Schaltbilder"            ,    "Trenner"                    ,"TrennStatus",        
      "Ueberstand"  ,"Zubehoer2Klemme"                     ,        "ZubehoerPos"             ,    "Preise"                     ,"Lel", 
      "Lel2Klemme"  ,"LelPunkte"
   };
      
   /**
    * Target names for fr, paired by index with tables_fr; several entries splice in a single char
    * built from an int code, so those names are assembled when the class is initialised rather
    * than written as plain literals.
    */
   private static String names_fr[] = {
      "Capotage"              ,    "Borne de Raccordement"    ,     "Plaque de Marquage"        ,        "Support d Etiquettes",   "Diode Enfichable",
      "But" + (char)200 + "e d Extr" + (char)200 + "mit" + (char)200           ,"Loqueau de Court-Circuit"  ,       "Adapteur de Test"          ,        "Testeur"  ,  "Patte de Liaison",
      "Rail Collecteur"       ,     "Arr" + (char)205 + "t de Communicatio"   ,       "Support de Rail"   ,     "Douille a Visser"  ,   "Cloison de Segment",
      "Porte Fusible"        ,      "Levier de s" + (char)200 + "paration pour Fusibles",   "Douille"     ,      "Rail" , "Cloison de s" + (char)200 + "paration",
      "Pontet de Liaison"  ,         "Peigne de Liaison" ,       "Connecteur de Liaison"       ,        "Intercalaire",    
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"               ,        "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"                      ,        "Schaltbilder"            ,    "Trenner"                    ,"TrennStatus",        
      "Ueberstand"  ,"Zubehoer2Klemme"                     ,        "ZubehoerPos"             ,    "Preise"                     ,"Lel", 
      "Lel2Klemme"  ,"LelPunkte"
   };
   
   /**
    * Source names for "es", matched by index to names_es.
    */
   private static String tables_es[] = {
      "Tapa"                  ,    "BorneConector"    ,           "Etiqueta"              ,        "Portaetiquetas"         ,    "DiodoEnchufable",
      "TopesFinales"          ,     "DistribuidorDeCortocircuito",   "AdaptatorDePrueba"         ,        "TestEnchufable"     ,    "EnlaceConexionTransversal",
      "Espaciador"            ,     "TapaFinalSegmento"          ,       "Fusible"             ,        "PalancaSeccionadoraParaFusibles" ,      "CierreDeConexion",
      "SoporteDeCarril"       ,      "CasquilloRoscado"           , "BaseParaTestEnchufable" ,        "Carril"              ,    "Particion",
      "ConectorTransversal"    ,         "PeineDePuentes"          ,       "ConexionEnchufable"       ,        "TapaSeparadora"       ,    
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"               ,        "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"                      ,        "Schaltbilder"            ,    "Trenner"                    ,"TrennStatus",        
      "Ueberstand"  ,"Zubehoer2Klemme"                     ,        "ZubehoerPos"             ,    "Preise"                     ,"Lel", 
      "Lel2Klemme"  ,"LelPunkte"
   };
  
   /**
    * Target names for es; like names_fr, some entries splice in a char made from an int code. It
    * holds 41 entries, as tables_es does, which the es loop depends on because it indexes both
    * arrays with one counter bounded by tables_es.length.
    */
   private static String names_es[] = {
      "Tapa"                  ,    "Borne Conector"    ,           "Etiqueta"              ,        "Portaetiquetas"         ,    "Diodo Enchufable",
      "Topes Finales"          ,     "Distribuidor de Cortocircuito",   "Adaptator de Prueba"         ,        "Test Enchufable"     ,    "Enlace Conexi" + (char)219 + "n Transversal",
   "Espaciador"            ,     "Tapa Final de Segmento"          ,       "Fusible"             ,        "Palanca seccionadora para Fusibles" ,      "Cierre de Conexi" + (char)219 + "n",
   "Soporte de Carril"     ,      "Casquillo Roscado" ,       "Base Para Test Enchufable" ,        "Carril"              ,    "Partici" + (char)219 + "n",
   "Conector Transversal"  ,  "Peine de Puentes"          ,       "Conexi" + (char)219 + "n Enchufable"       ,        "Tapa Separadora"       ,    
      //Verbindungstabellen so wie sie sind:
      "Beschriftung2Klemme"  ,"Bruecke2Klemme"               ,    "BrueckPunkte"            ,    "Endklammer2Tragschiene"     ,"Klemme",
      "Klemme2NSchiene"  ,"Rastpunkte"                      ,    "Schaltbilder"            ,    "Trenner"                    ,"TrennStatus",        
      "Ueberstand"  ,"Zubehoer2Klemme"                     ,    "ZubehoerPos"             ,    "Preise",
      "Lel"         , "Lel2Klemme",    "LelPunkte"
   };
  
   
   /**
    * Converts with the table list chosen by options; unlike the five-argument form it also copies
    * the Preise table. options must not be null, since the first equals call would throw and
    * surface as the wrapped exception below.
    */
   public void convertDB(JayDBMS dbms, String jaydbname, String mysqlurl, String options) throws Exception
   {
      System.out.println("convertDB - first");
      try
      {
         // These assignments replace the static fields that convertTable uses for every table in
         // this call.
         mysqldb = new MySQL(mysqlurl);
         jaydb = dbms.createJayDB(jaydbname);
         
         // Each language branch walks its source array and hands convertTable the source name
         // together with the target name at the same index; de uses the German names on both
         // sides.
         if(options.equals("de")){
            for (int i=0; i<tables_de.length; i++) convertTable(tables_de[i], tables_de[i]);    
            // The reported count comes from the target database's own table list.
            System.out.println(jaydb.getTables().size() + " tables converted.");
          }else if(options.equals("en")){
             for (int i=0; i<tables_en.length; i++) convertTable(tables_en[i], names_en[i]);    
             System.out.println(jaydb.getTables().size() + " tables converted.");
          }else if(options.equals("fr")){
             for (int i=0; i<tables_fr.length; i++) convertTable(tables_fr[i], names_fr[i]);    
             System.out.println(jaydb.getTables().size() + " tables converted.");
          }else if(options.equals("es")){
             for (int i=0; i<tables_es.length; i++) convertTable(tables_es[i], names_es[i]);    
             System.out.println(jaydb.getTables().size() + " tables converted.");
          }
          
          else
          {
             // For any other options value the table list comes from MySQL itself, and every table
             // keeps its MySQL name.
             Vector tables = mysqldb.listTables();
             String tablename;
            
             for (int i=0; i<tables.size(); i++)
             {
                tablename = (String)tables.elementAt(i);
                // Tables whose names begin with meta_ are never copied.
                if (tablename.startsWith("meta_")) continue;
                convertTable(tablename, tablename);
            }
            System.out.println(jaydb.getTables().size() + " tables converted.");
         }
      }
      catch (Exception e)
      {
         // The original exception is only turned into text here, so callers get a plain Exception
         // carrying its message, with no cause attached.
         throw new Exception("Error in MySQL2JayDB::convertDB(): " + e + "\n");
      }
      finally
      {
         // Runs after success and failure alike. A failing convertTable has already closed its own
         // result set in its finally block, so only the connection is left to close here.
         if (mysqldb != null) mysqldb.con.close();
      }
   }
   
   
    /**
     * Same conversion as the four-argument form, but with internal false the table named by
     * PREISLISTE is skipped in every branch, including the list read from MySQL; with internal
     * true every table is copied. The de branch also prints a separator and EXTERNAL or INTERNAL
     * before each table, while the others print YES or NO without a line break.
     */
    public void convertDB(JayDBMS dbms, String jaydbname, String mysqlurl, String options, boolean internal) throws Exception
    {
      System.out.println("convertDB - second");
      try
      {
         mysqldb = new MySQL(mysqlurl);
         jaydb = dbms.createJayDB(jaydbname);
         
         System.out.println("Languague: "+options);
         
         if(options.equals("de")){
             for (int i=0; i<tables_de.length; i++) {
                 System.out.println("==============================");
                 if (!internal){
                     // Example: with internal false, when i reaches Preise neither the print nor
                     // convertTable runs, so the target ends up with 44 tables from the 45 entries
                     // of tables_de.
                     if (!tables_de[i].equals(PREISLISTE)){
                         System.out.println("EXTERNAL");
                         convertTable(tables_de[i], tables_de[i]); 
                     }
                 }
                 else{
                     System.out.println("INTERNAL");
                     convertTable(tables_de[i], tables_de[i]); 
                 }    
             }
             System.out.println(jaydb.getTables().size() + " tables converted.");
          }
         
          else if(options.equals("en")){
              for (int i=0; i<tables_en.length; i++) {
                  if (!internal){
                     // Same exclusion as in the de branch; the en list then yields 40 of its 41
                     // tables.
                     if (!tables_en[i].equals(PREISLISTE)){
                         System.out.print("YES");
                         convertTable(tables_en[i], names_en[i]); 
                     }
                 }
                 else{
                     System.out.print("NO");
                     convertTable(tables_en[i], names_en[i]); 
                 }    
             }    
              System.out.println(jaydb.getTables().size() + " tables converted.");
            }  
          else if(options.equals("fr")){
              for (int i=0; i<tables_fr.length; i++) {
                  if (!internal){
                     if (!tables_fr[i].equals(PREISLISTE)){
                         System.out.print("YES");
                         convertTable(tables_fr[i], names_fr[i]); 
                     }
                 }
                 else{
                     System.out.print("NO");
                     convertTable(tables_fr[i], names_fr[i]); 
                 }  
             }  
              System.out.println(jaydb.getTables().size() + " tables converted.");
            }
          else if(options.equals("es")){
              for (int i=0; i<tables_es.length; i++) {
                  if (!internal){
                     if (!tables_es[i].equals(PREISLISTE)){
                         System.out.print("YES");
                         convertTable(tables_es[i], names_es[i]); 
                     }
                 }
                 else{
                     System.out.print("NO");
                     convertTable(tables_es[i], names_es[i]); 
                 }  
              }  
              System.out.println(jaydb.getTables().size() + " tables converted.");
            }
          
          else
          {
             Vector tables = mysqldb.listTables();
             String tablename;
           
             for (int i=0; i<tables.size(); i++)
             {
                tablename = (String)tables.elementAt(i);
                if (tablename.startsWith("meta_")) continue;
                // Applied after the meta_ filter and compared exactly with equals, so only a table
                // named Preise with that exact case is skipped.
                if (!internal){
                    if (!tablename.equals(PREISLISTE)){
                        convertTable(tablename, tablename);
                    }
                }
                else{
                    convertTable(tablename, tablename);
                }
            }
            System.out.println(jaydb.getTables().size() + " tables converted.");
         }
      }
      catch (Exception e)
      {
         throw new Exception("Error in MySQL2JayDB::convertDB(): " + e + "\n");
      }
      finally
      {
         if (mysqldb != null) mysqldb.con.close();
      }
   }
    
    /**
     * Name of the MySQL table most recently started by convertTable; an empty string before any
     * table.
     */
    public String getCurrentTable() {
        return this.current_table;
    }
    
    /**
     * Row count fetched from MySQL at the start of the current table; with getCurrentProgress it
     * gives the fraction done, e.g. 250 of 1000 rows is a quarter.
     */
    public int getCurrentTableSize() {
        return this.current_tablesize;
    }
    
    /**
     * Number of rows copied so far in the current table; 0 until its first row.
     */
    public int getCurrentProgress() {
        return this.current_progress;
    }
   
    
   /**
    * Copies one MySQL table into a new JayTable. It sets the progress fields, reads every row with
    * select *, takes the column names from the result metadata as the target field list, and
    * inserts each row as a JayRecord in column order. Any failure is rethrown as a plain Exception
    * carrying only the message text, and the result set is closed either way.
    */
   private void convertTable(String mysqltablename, String jaytablename) throws Exception
   {
      ResultSet rs = null;
      try
      {
         // Progress fields are set before the query.
         this.current_table = mysqltablename;
         // Reset here so a count left from the previous table never shows against this table's
         // name and size.
         this.current_progress = 0;
         this.current_tablesize = mysqldb.getRowCount(mysqltablename);
         System.out.print("Convert table " + mysqltablename + ":");
          
         // The table name is placed into the SQL text as given, so it must already be a valid
         // MySQL table name.
         rs = mysqldb.query("select * from " + mysqltablename);
         Vector fields = new Vector();
       
       // Column names are lowercased, matching WhereCondition, which lowercases the field names it
       // looks up; the vector keeps JDBC column order, which starts at 1.
       for (int col=1; col <= rs.getMetaData().getColumnCount(); col++) {
            fields.addElement(rs.getMetaData().getColumnName(col).toLowerCase());
       }
        
         // The target table gets jaytablename, which may differ from the MySQL name; its fields
         // are the lowercased column names in the same order as the values in each row.
         JayTable jaytable = jaydb.createTable(jaytablename, fields);
         Vector row;
         Object o;

         int rows = 0;
         
         while(rs.next())
         {
             rows++;
             // Updated before the row is inserted, so the count already includes the row being
             // written.
             this.current_progress = rows;
             
             row = new Vector();

             // Values are read by position 1 to n, so each row vector lines up with the field
             // vector built above.
             for (int i=1; i<=fields.size(); i++)
             {
               o = rs.getObject(i);
               // SQL NULL is stored as an empty string; WhereCondition.compare returns false for
               // an empty value, so such a column never satisfies any condition.
               if (o == null) o = new String("");
               row.addElement(o);
             }
             
             JayRecord rec = new JayRecord(row);
             jaytable.insert(rec);
         }
        
         // rows is the number actually read, which can be set against the count fetched before the
         // query.
         System.out.print(" OK (" + rows + " rows)\n");
         
      }
      catch (Exception e)
      {
         throw new Exception("Error in MySQL2JayDB::convertTable(): " + e + "\n");
      }
      finally
      {
         if (rs != null) rs.close();
      }
   }
   
   
   // Prints the counter followed by one backspace per digit, so the next value overwrites it
   private static void outputCounter(int i)
   {
      byte back[] = new byte[1];
      
      back[0] = 8;
      
      System.out.print(i);
      // The number of back characters equals the digit count of i: for 345 it prints 345 and then
      // three of them, moving the cursor back to where the number began. From 100000 upward no
      // back characters are written, and a comma and space follow instead, so those values stay on
      // screen side by side.
      if (i < 10) System.out.print(new String(back));
      else if ((i >= 10) && (i < 100))
      {
         System.out.print(new String(back));
         System.out.print(new String(back));
      }
      else if ((i >= 100) && (i < 1000))
      {
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
      }
      else if ((i >= 1000) && (i < 10000))
      {
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
      }
      else if ((i >= 10000) && (i < 100000))
      {
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
         System.out.print(new String(back));
      }
      else System.out.print(", ");
   }
}
