/*
 * Builds a JPQL query by appending clauses to one StringBuilder, then passes the text to
 * EntityQuery2 to run. A query starts in one of two ways. One is " FROM Entity alias", followed by
 * chained WHERE, AND/OR/CONDITION, comparison and ORDERBY calls. The other is the rendered text of
 * a StringTemplate whose placeholders are filled with :key names. SELECT adds the projection at
 * the front, and ql() trims the text and removes a stray connector or an empty WHERE. String
 * comparison values become quoted literals with single quotes doubled; the numeric overloads
 * append the number without quotes.
 */
package it.ralbevio.ejb3.utils;

import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;

import org.antlr.stringtemplate.StringTemplate;

public class FROM<T>
{
   private static final String SEPARATOR = ",";
   private static final CharSequence AND = "AND";
   private static final CharSequence OR = "OR";
   private static final CharSequence FROM = "FROM";
   private static final CharSequence DOT = ".";
   private static final CharSequence EQ = "=";
   private static final CharSequence NE = "!=";
   private static final CharSequence GT = ">";
   private static final CharSequence LT = "<";
   private static final CharSequence GE = ">=";
   private static final CharSequence LE = "<=";
   
   private static final CharSequence WHERE = "WHERE";
   private static final CharSequence LIKE = "LIKE";
   private static final CharSequence ORDERBY = "ORDER BY";
   
   
   private static final String BLANK = " ";
   /**
    * Every appending method writes a leading blank so clauses never run together; SELECT inserts
    * at position 0.
    */
   private StringBuilder sqlQuery = null;
   
   private int startRow=0;
   private int pageSize=10;

   /**
    * Uses the class's simple name, not its qualified name, so Cliente.class with alias "a" gives "
    * FROM Cliente a". The leading blank is removed by ql().
    */
   public FROM(Class<T> entity,String alias)
   {
      sqlQuery = new StringBuilder();
      sqlQuery.append(BLANK).append(FROM).append(BLANK);
      sqlQuery.append(this.getEntityName(entity));
      sqlQuery.append(BLANK);
      sqlQuery.append(alias);
   }
   
   /**
    * Every non-empty entry, reserved keys included, is set to ":" plus its key, so the template
    * writes placeholders and EntityQuery2 binds the real values later. reset clears attributes
    * left from an earlier fill of the same template object; setting an existing attribute again
    * would add to a list instead of replacing it.
    */
   public FROM(Class<T> entity,StringTemplate template,HashMap<String, Object> valori)
   {
       template.reset();
	 	   for(String key : valori.keySet()) 
	 	   {
	 	   		if (valori.get(key) != null && valori.get(key).toString().compareTo("")!=0)
                { 
	 	   			template.setAttribute(key,":" + key);	 		  
                } 
	 	   }
       sqlQuery = new StringBuilder().append(template.toString());
   }
   
   public FROM WHERE(String attributeName)
   {
      sqlQuery.append(BLANK).append(WHERE).append(BLANK).append(attributeName);
      return this;
   }
   
   public FROM AND(String attributeName)
   {
      sqlQuery.append(BLANK).append(AND).append(BLANK).append(attributeName);
      return this;
   }
   
   /**
    * Writes the connector as given: "OR" with "a.eta" gives " OR a.eta".
    */
   public FROM CONDITION(String condition,String attributeName)
   {
      sqlQuery.append(BLANK).append(condition).append(BLANK).append(attributeName);
      return this;
   }
   
   public FROM ORDERBY(String condition)
   {
      sqlQuery.append(BLANK).append(ORDERBY).append(BLANK).append(condition);
      return this;
   }
   
   
   /**
    * The operator name is compared ignoring case. LIKE matches a prefix and LIKE_ALL a substring,
    * so "ro" gives LIKE 'ro%' and LIKE '%ro%'. Any other operator, such as ">=", is written as
    * given before a quoted value, so the comparison is made against a string literal.
    */
   public FROM OPERATOR(String operator,String attributeName)
   {
	   if (operator.compareToIgnoreCase("LIKE")==0)
		   sqlQuery.append(BLANK).append(LIKE).append(BLANK).append("'").append(escape(attributeName)).append("%'");
	   else if (operator.compareToIgnoreCase("LIKE_ALL")==0)
		   sqlQuery.append(BLANK).append(LIKE).append(BLANK).append("'%").append(escape(attributeName)).append("%'");
	   else
		   sqlQuery.append(BLANK).append(operator).append(BLANK).append("'").append(escape(attributeName)).append("'");
      return this;
   }
   
   public FROM OR(String attributeName)
   {
      sqlQuery.append(BLANK).append(OR).append(BLANK).append(attributeName);
      return this;
   }
   
   public FROM EQ(String param)
   {
      sqlQuery.append(BLANK).append(EQ).append(BLANK).append("'").append(escape(param)).append("'");
      return this;
   }
   
   /**
    * The numeric overloads write the value without quotes, so EQ(5) gives " = 5".
    */
   public FROM EQ(long param)
   {
      sqlQuery.append(BLANK).append(EQ).append(BLANK).append(param);
      return this;
   }
   
   public FROM EQ(double param)
   {
      sqlQuery.append(BLANK).append(EQ).append(BLANK).append(param);
      return this;
   }
   
   public FROM GT(String param)
   {
      sqlQuery.append(BLANK).append(GT).append(BLANK).append("'").append(escape(param)).append("'");
      return this;
   }
   
   public FROM GT(long param)
   {
      sqlQuery.append(BLANK).append(GT).append(BLANK).append(param);
      return this;
   }
   
   public FROM NE(double param)
   {
      sqlQuery.append(BLANK).append(NE).append(BLANK).append(param);
      return this;
   }
   
   public FROM NE(String param)
   {
      sqlQuery.append(BLANK).append(NE).append(BLANK).append("'").append(escape(param)).append("'");
      return this;
   }
   
   public FROM NE(long param)
   {
      sqlQuery.append(BLANK).append(NE).append(BLANK).append(param);
      return this;
   }
   
   public FROM LT(long param)
   {
      sqlQuery.append(BLANK).append(LT).append(BLANK).append(param);
      return this;
   }
   
   public FROM GE(long param)
   {
      sqlQuery.append(BLANK).append(GE).append(BLANK).append(param);
      return this;
   }
   
   public FROM LE(long param)
   {
      sqlQuery.append(BLANK).append(LE).append(BLANK).append(param);
      return this;
   }
   
   
   private String getEntityName(Class entity)
   {
      return entity.getSimpleName();
   }
   
   //raddoppia gli apici per l'uso dentro un letterale stringa
   private static String escape(String value)
   {
      // Doubling each single quote turns O'Brien into O''Brien, so the value stays inside one
      // literal. null stays null, and StringBuilder then writes the text "null".
      return value == null ? null : value.replace("'", "''");
   }
   
   public String ql()
   {
      return correggiWHERE(sqlQuery.toString().trim());
   }
     
   /**
    * Checks only the first WHERE and the text right after it. A leading AND, or an OR that does
    * not begin ORDER BY, is removed once. A WHERE with nothing after it, or followed by ORDER BY,
    * is dropped. Example: "FROM C a WHERE AND a.x = '1'" becomes "FROM C a WHERE  a.x = '1'", with
    * a double blank.
    */
   public String correggiWHERE(String queryC)
   {
	 System.out.println("queryC: " + queryC);
	 if (queryC.indexOf("WHERE") != -1)
	 {
     	 String sub = queryC.substring(queryC.indexOf("WHERE")+"WHERE".length()).trim();
     	 System.out.println("SUB: " + sub);
     	 if (sub.startsWith("AND"))
     	 {
	     	 return queryC.substring(0, queryC.indexOf("WHERE")) + queryC.substring(queryC.indexOf("WHERE")).replaceFirst("AND","");
     	}
     	else if (sub.startsWith("OR") && !sub.startsWith("ORDER BY") )
     	{
     		return queryC.substring(0, queryC.indexOf("WHERE")) + queryC.substring(queryC.indexOf("WHERE")).replaceFirst("OR","");
     	}
     	else if (sub.length()==0)
     	{
     		return queryC.replaceFirst("WHERE","");
     	}
     	else if (sub.startsWith("ORDER"))
     	{
     		return queryC.replaceFirst("WHERE","");
     	}
     	 
    	 
     	
     }
	 return queryC;
   }
 

   /**
    * The builder text starts with " FROM", so inserting "SELECT a" gives "SELECT a FROM Cliente
    * a". Each call inserts again. The returned EntityQuery2 holds the text as it is now and does
    * not see later changes.
    */
   public EntityQuery2<T> SELECT(String alias)
   {
     //alias iniziale
     sqlQuery.insert(0,"SELECT " + alias);
     
     EntityQuery2<T> query = new EntityQuery2<T>();
     query.setQueryAsString(this.ql());
     return query;
   }
   
   
   //********* ESECUZIONE ****************//
   
   
   public List<T> execute(EntityManager em) 
   {
     // Each execute method copies ql() into a new EntityQuery2 at call time, so the builder can
     // still change between runs.
     try
     {
     	EntityQuery2<T> query = new EntityQuery2<T>();
        query.setQueryAsString(this.ql());
     	return query.execute(em);
     }
     
     catch (Exception e)	
     {
    	 throw e;
     }
     
   }
   
   /**
    * The map is passed on for parameter binding, which happens only when the map has a non-empty
    * query key.
    */
   public int executeSize(EntityManager em,HashMap<String, Object> valori) 
   {
	   try
	     {
	     	EntityQuery2<T> query = new EntityQuery2<T>();
	        query.setQueryAsString(this.ql());
	     	return query.executeSize(em,valori);
	     }
	     
	     catch (Exception e)	
	     {
	    	 throw e;
	     }
   }
   
   
   
   public List<T> executeWithLimit(EntityManager em,int startRow, int pageSize,HashMap<String, Object> mappaValori)  
   {
	   try
	     {
	     	EntityQuery2<T> query = new EntityQuery2<T>();
	        query.setQueryAsString(this.ql());
	     	return query.executeWithLimit(em,startRow,pageSize,mappaValori);
	     }
	     
	     catch (Exception e)	
	     {
	    	 throw e;
	     }
   }

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

		

}
