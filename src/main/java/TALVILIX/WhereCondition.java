/*
 * Describes a filter on JayRecord rows and evaluates it. Each object holds either field
 * comparisons, added as field name, value, boolean operator and comparison code, or nested
 * WhereCondition objects, each joined to what came before by AND or OR. match evaluates the nested
 * conditions when there are any, otherwise the field comparisons, and an object with neither
 * matches every record. Results are combined strictly left to right with no precedence, and the
 * operator stored with the first entry is never applied. toString renders the same structure as
 * text using =, <, >, <=, >=, && and ||.
 */
package TALVILIX;

import java.util.Vector;

public class WhereCondition
{
    /**
     * Comparison codes 0 to 4 and boolean codes 5 and 6 do not overlap, so a swapped call such as
     * addCondition(f, v, LESS, AND) makes match throw the invalid-operator exception for any entry
     * but the first, while AND as the comparison code just makes compare return false.
     */
    public static final int EQUAL       = 0;
    public static final int LESS        = 1;
    public static final int MORE        = 2;
    public static final int LESSEQUAL   = 3;
    public static final int MOREEQUAL   = 4;
    
    public static final int AND         = 5;
    public static final int OR          = 6;
    

    /**
     * Field comparisons live in three parallel vectors, and entry i of each belongs to the same
     * comparison; field names are stored lowercased.
     */
    private Vector matchFields          = new Vector();
    private Vector compareValues        = new Vector();
    private Vector compareOperators     = new Vector();
    /**
     * Nested conditions; while this is non-empty, match ignores the field comparisons.
     */
    private Vector conditions           = new Vector();   
    /**
     * Appended to by both kinds of addCondition and read by index in matchConditions and
     * matchFields alike, so its entries line up with one list only when an object holds just one
     * kind of entry.
     */
    private Vector booleanOperators     = new Vector();

    /**
     * Joins with AND and tests for equality; e.g. addCondition("Typ", 5) stores field typ with
     * value 5.
     */
    public void addCondition(String fieldname, Object value)
    {
        addCondition(fieldname, value, AND, EQUAL);
    }
    
    
    public void addCondition(String fieldname, Object value, int bool)
    {
        addCondition(fieldname, value, bool, EQUAL);
    }
    
    
    public void addCondition(String fieldname, Object value, int bool, int cmp)
    {
        // Lowercasing here matches the lowercased column names MySQL2JayDB gives its tables, so
        // lookups ignore the case the caller used.
        matchFields.add(fieldname.toLowerCase());
        compareValues.add(value);
        booleanOperators.add(new Integer(bool));
        compareOperators.add(new Integer(cmp));
    }
    
    
    public void addCondition(WhereCondition wc)
    {
        addCondition(wc, AND);
    }

    
    /**
     * The nested object is kept by reference, so later additions to it also change this condition.
     */
    public void addCondition(WhereCondition wc, int op)
    {
        conditions.add(wc);
        booleanOperators.add(new Integer(op));
    }
    
    
    public boolean match(JayRecord rec) throws Exception
    {
        if (conditions.size() > 0) return matchConditions(rec);
        if (matchFields.size() > 0) return matchFields(rec);
        // No entries means an empty condition, and every record matches.
        return true;
    }

    
    private boolean matchConditions(JayRecord rec) throws Exception
    {
        boolean b[] = new boolean[conditions.size()];
        WhereCondition wc;
        
        // Every nested condition is evaluated before combining, so one that throws aborts the
        // match even when earlier results already decide it.
        for (int i=0; i<conditions.size(); i++)
        {
            wc = (WhereCondition)conditions.elementAt(i);
            b[i] = wc.match(rec);
        }

        boolean result = false;
        int bool;
        
        for (int i=0; i<b.length; i++)
        {
            // Left-to-right folding: for A true, B false joined by OR and C false joined by AND,
            // the result is (true || false) && false = false, not true || (false && false).
            if (i == 0)
            {
                result = b[i];
                continue;
            }
         
            bool = ((Integer)booleanOperators.elementAt(i)).intValue();
            
            switch (bool)
            {
                case AND:
                    result &= b[i];
                    break;
                    
                case OR:
                    result |= b[i];
                    break;
                    
                default:
                    throw new Exception("Error in WhereCondition::matchConditions(): invalid boolean operator.\n");
            }
        }

        return result;
    }
    
    
    private boolean matchFields(JayRecord rec) throws Exception
    {
        boolean b[] = new boolean[matchFields.size()];
        String field;
        Object o;
        Object value;
        
        for (int i=0; i<matchFields.size(); i++)
        {
            field = (String)matchFields.elementAt(i);
            o = rec.getColumn(field);
            value = compareValues.elementAt(i);
            
            // A null from getColumn is taken to mean the field does not exist; MySQL2JayDB stores
            // SQL NULLs as empty strings, so these do not reach this branch.
            if (o == null) throw new Exception("Error in WhereCondition::matchFields(): no such field '" + field + "'.\n");
            
            int op = ((Integer)compareOperators.elementAt(i)).intValue();
          
            // A record value or argument that is not Comparable fails on this cast with a
            // ClassCastException, outside compare's own error handling.
            b[i] = compare((Comparable)o, (Comparable)value, op);
        }
     
        boolean result = false;
        int bool;
        
        for (int i=0; i<b.length; i++)
        {
            if (i == 0)
            {
                result = b[i];
                continue;
            }
         
            bool = ((Integer)booleanOperators.elementAt(i)).intValue();
            
            switch (bool)
            {
                case AND:
                    result &= b[i];
                    break;
                    
                case OR:
                    result |= b[i];
                    break;
                    
                default:
                    throw new Exception("Error in WhereCondition::matchFields(): invalid boolean operator.\n");
            }
        }
        
        return result;
    }
    
    
    // The comparison is made from the argument's side, so LESS means the record value is smaller than the argument
    private boolean compare(Comparable comparable, Comparable comparable_arg, int op) throws Exception
    {
        int cmp;
        
        // An empty record value makes every comparison false, even EQUAL against an empty string,
        // so empty columns never match.
        if (comparable.toString().equals("")) return false;
        
        try
        {
            // Any exception from compareTo, such as an Integer argument against a String value or
            // a null argument, is rethrown with both values in the message.
            cmp = comparable_arg.compareTo(comparable);
        }
        catch (Exception e) { throw new Exception("Error in WhereCondition::compare():\nCould not compare '" + comparable + "' with '" + comparable_arg + "'\n"); }
        
        switch (op)
        {
            case EQUAL:
                if (cmp == 0) return true;
                else return false;
                
            // Example: record value 3 and argument 5 give 5.compareTo(3) > 0, so LESS and
            // LESSEQUAL are true and MORE is false.
            case LESS:
                if (cmp > 0) return true;
                else return false;
                
            case MORE:
                if (cmp < 0) return true;
                else return false;
                
            case LESSEQUAL:
                if (cmp >= 0) return true;
                else return false;
                
            case MOREEQUAL:
                if (cmp <= 0) return true;
                else return false;
        }
        
        // Reached only for an unknown comparison code, which therefore never matches.
        return false;
    }
        
        
    /**
     * Renders the condition for display: an empty condition gives an empty string, two field
     * comparisons give e.g. typ=5 && laenge<3, and nested ones appear in parentheses joined by &&
     * or ||.
     */
    public String toString()
    {
        WhereCondition wc;
        String fieldname;
        Object value;
        int bo, co;
        String result = "";
        String cmp;
        
        
        if (conditions.size() != 0)
        {
            for (int i=0; i<conditions.size(); i++)
            {
                wc = (WhereCondition)conditions.elementAt(i);
                bo = ((Integer)booleanOperators.elementAt(i)).intValue();
                
                // The operator stored with the first nested condition is skipped here as well, as
                // in match.
                if (i == 0)
                {
                    result = " ( " + wc.toString() + " ) ";
                    continue;
                }
                
                switch (bo)
                {
                    case AND:
                        result += "&& ( " + wc.toString() + " ) ";
                        break;
                        
                    case OR:
                        result += "|| ( " + wc.toString() + " ) ";
                        break;
                        
                    default:
                        result += "&& ( ERROR ) ";
                        break;
                }
            }
        }
        else
        {
            for (int i=0; i<matchFields.size(); i++)
            {
                fieldname = (String)matchFields.elementAt(i);
                value = compareValues.elementAt(i);
                co = ((Integer)compareOperators.elementAt(i)).intValue();
                bo = ((Integer)booleanOperators.elementAt(i)).intValue();
            
                cmp = "=";
                
                switch (co)
                {
                    case EQUAL:
                        cmp = "=";
                        break;
                        
                    case LESS:
                        cmp = "<";
                        break;
                        
                    case MORE:
                        cmp = ">";
                        break;
                        
                    case LESSEQUAL:
                        cmp = "<=";
                        break;
                        
                    case MOREEQUAL:
                        cmp = ">=";
                        break;
                        
                    default:
                        cmp = "<ERROR>";
                }
                
                
                // Field, operator and value are joined without spaces, e.g. typ>=10.
                if (i == 0) result = fieldname + cmp + value.toString();
                else
                {
                    switch (bo)
                    {
                        case AND:
                            result += " && " + fieldname + cmp + value.toString();
                            break;
                            
                        case OR:
                            result += " || " + fieldname + cmp + value.toString();
                            break;
                            
                        default: 
                            // An unknown boolean code prints the error marker in place of the
                            // whole comparison, leaving out field and value.
                            result += "&& <ERROR> ";
                            break;
                    }
                }
            }
        }
        
        return result;
    }
   
}
