/*
 * Turns a search object into a JPQL query and runs it, either for one page of results or for a
 * count. getResultList and getResultSize each build one ordered map: first the entries of the
 * search's getProperties map, then its non-empty public field values from getMappaValori. getFrom
 * reads the reserved keys from that map (className, query, alias, conditions, operators, orderBy,
 * select, properties) to build a FROM. With a query key, getFrom fills a named StringTemplate
 * supplied through JNDIUtils. Without one, it adds one comparison for each remaining key, in map
 * order. The same map then goes to EntityQuery2, which binds named parameters for template
 * queries.
 */
package it.ralbevio.ejb3.utils;

import it.ralbevio.par.RicercaI;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.EntityManager;

import org.antlr.stringtemplate.StringTemplate;
import org.jboss.logging.Logger;

public class EJBUtils
{
	static 	Logger log = Logger.getLogger(EJBUtils.class.getName());
	
	
	/**
	 * Reads every public field, inherited ones included, keyed by field name. Class.getFields
	 * returns fields in no set order, and that order later decides the order of WHERE terms. Null
	 * values, empty strings and Integer zero count as "not set" and are skipped. Any other value
	 * is kept, including Long 0 and Boolean false.
	 */
	public static HashMap<String, Object> getMappaValori(Object ricerca) throws IllegalArgumentException, IllegalAccessException
	{
		//la ricerca ha solo property pubbliche
		Class claz = ricerca.getClass();
		Field[] field = claz.getFields();
		//PROPRIETA' con valore trasformate in parametri
		HashMap<String, Object> mappaValori = new LinkedHashMap<String, Object>();
		for (int i=0; i<field.length; i++)
		{
		     System.out.println("PROP:"+field[i].getName() + " .TYPE: " + field[i].getType());
		     field[i].setAccessible(true);
		     Object obj = field[i].get(ricerca);
		     if (obj != null)
		     {
		    	 if (obj instanceof String)
		    	 {
		    		 String valore = (String)obj;
			    	 if (valore !=null && valore.compareTo("")!=0)
				     {
				       mappaValori.put(field[i].getName(),obj);
				     }
		    	 }
		    	 else  if (obj instanceof Integer )
		    	 {
		    		 Integer integer = (Integer)obj;
			    	 if (integer.intValue()!=0)
				     {
				       mappaValori.put(field[i].getName(),obj);
				     }
		    	 }
		    	 else
		    	 mappaValori.put(field[i].getName(),obj);
		     }
		}
		
		//*** INSERISCO ALIAS PER EXTERNAL HashMap ****/
		if (mappaValori.get("alias") == null || ((String)mappaValori.get("alias")).compareTo("")==0)
		{
			// alias is always present afterwards, with "a" as the default, because getFrom uses it
			// as the entity alias and as the prefix of every attribute. A non-String alias value
			// throws ClassCastException in the check just above.
			mappaValori.put("alias","a");
		}
		
		return mappaValori;
	}
		
	//*** ARRAY DA STRINGA CON SEPARATORE IN INPUT
	public static String[] getArray(String input,String separator)
	{
		// String.split treats the separator as a regex and drops trailing empty items, so "a,b,"
		// gives [a, b]. Input without the separator, including "", becomes a one-element array.
		// The input must not be null.
		if (input != null && input.compareTo("")!=0 && input.contains(separator))
        {
        	return input.split(separator);
        }
		else if (!input.contains(separator))
		{
			String[] split = new String[1];
			split[0] = input;
			
			return split;
		}
		else
		{
			String[] split = new String[0];
			return split;
		}
	}
	
	/**
	 * Returns null when className is absent or cannot be loaded; otherwise returns a FROM built
	 * from the map. orderBy, conditions, operators and select must be Strings when present.
	 */
	@SuppressWarnings({ "unchecked" })
	public static FROM getFrom(HashMap<String, Object> mappaValori,Object ricerca) throws IllegalArgumentException, IllegalAccessException
	{
		String[] orderBy = null;
		boolean primoGiro = true;		
		
		String[] condiz=null;
		String[] ops=null;
		
		
		FROM from = null;
		
		
		if (mappaValori.get("orderBy") != null && ((String)mappaValori.get("orderBy")).compareTo("")!=0)
        {
        	orderBy = getArray((String)mappaValori.get("orderBy"),",");
        }
		
		
		if (mappaValori.get("conditions") != null && ((String)mappaValori.get("conditions")).compareTo("")!=0)
        {
        	condiz = getArray((String)mappaValori.get("conditions"),",");
        }
        
		if (mappaValori.get("operators") != null && ((String)mappaValori.get("operators")).compareTo("")!=0)
        {
        	ops = getArray((String)mappaValori.get("operators"),",");
        }
		
		/******* QUERY con CLASS ***************/
		if ((mappaValori.get("className") != null))
		{		
		       Class enClass;
			   try {
					   enClass = Class.forName((String)mappaValori.get("className"));
			   } catch (ClassNotFoundException e) {
					e.printStackTrace();
					return null;
			   }
			
		
				//QUERY con PARAMETRI ESTERNI
		        if ((mappaValori.get("query") != null))
		        {
		        	    // A query key skips the generated WHERE entirely. The key names a template
		        	    // held by the management service, and FROM writes a :key placeholder for
		        	    // each non-empty entry. The orderBy, conditions and operators lists parsed
		        	    // above are not used on this path.
		        	    StringTemplate query=JNDIUtils.getRalbeVio().getQuery((String)mappaValori.get("query"));
		        		query.reset();
				  	    from= new FROM(enClass,query,mappaValori);				  	    
				  	    return from;
		        }
		/***********************************************/
				
					   	from= new FROM(enClass,(String)mappaValori.get("alias"));
					   	int i=0;
						
						// Each non-reserved key adds one comparison on alias.key. The first one
						// opens WHERE; later ones are joined by AND, or by conditions when that
						// list is given. i counts only these filter keys, so operators needs one
						// entry or one entry per filter, and with several conditions entry 0 is
						// never read. Example: with alias a, nome="x" then eta=5, operators
						// "LIKE,>" and conditions "OR", the result is WHERE a.nome LIKE 'x%' OR
						// a.eta > '5'.
						for (String stringa : mappaValori.keySet()) 
						{	
							//***
		        			if ((stringa.compareTo("className")!=0 && stringa.compareTo("conditions")!=0 && stringa.compareTo("operators")!=0 && stringa.compareTo("select")!=0 && 
		        					stringa.compareTo("orderBy")!=0 && stringa.compareTo("query")!=0 && stringa.compareTo("alias")!=0 && stringa.compareTo("properties")!=0))
		        			{
							//****
							if (primoGiro)
							{
								primoGiro=false;
								from.WHERE(mappaValori.get("alias") + "." + stringa);
								
								//operatore
				    	   		if (ops != null && ops.length>0)
				    	   		   from.OPERATOR(ops[i],String.valueOf(mappaValori.get(stringa)));		    	   		   
				    	   		else 
				    	   		from.EQ(String.valueOf(mappaValori.get(stringa)));
								
							}
							else
							{			
								//condizione a monte
								if (condiz != null && condiz.length>0)
								{
									if (condiz.length==1)
									   from.CONDITION(condiz[0],mappaValori.get("alias") + "." + stringa);
									else if (condiz.length>1)
										from.CONDITION(condiz[i], mappaValori.get("alias") + "." + stringa);
								}
								else
								{
									from.AND(mappaValori.get("alias") + "." + stringa);
								}
								
					    	   	//operatore
					    	   	if (ops != null && ops.length>0)
					    	   	{
					    	   		if (ops.length==1)
					    	   			from.OPERATOR(ops[0],String.valueOf(mappaValori.get(stringa)));
					    	   		else 
					    	   			from.OPERATOR(ops[i],String.valueOf(mappaValori.get(stringa)));
					    	   		
					    	   	}
					    	   	else 
					    	   	{
					    	   		from.EQ(String.valueOf(mappaValori.get(stringa)));					    	   		
					    	   	}
							}
							i++;
		        			}
						}		
						
						if (orderBy != null && orderBy.length>0)
						{
	   		               // Each orderBy entry is given the alias prefix, so "nome,eta" becomes
	   		               // ORDER BY a.nome, a.eta.
	   		               StringBuffer orderWithAlias = new StringBuffer();
			    	   	   for(int j=0; j < orderBy.length; j++)
			    	   	   {
			    	   		   if (j!= 0) orderWithAlias.append(", "); 
			    	   		   
			    	   		   orderWithAlias.append(mappaValori.get("alias") + "." + orderBy[j]);
			    	   	   }
			    	   	   from.ORDERBY(orderWithAlias.toString());
						}
						
						//select
						if ((mappaValori.get("select") != null) && ((String)mappaValori.get("select")).compareTo("")!=0)
                        {
							from.SELECT((String)mappaValori.get("select"));
                        }
						else
							from.SELECT((String)mappaValori.get("alias"));
						
						
												
						return from;
		         
		}
		return null;
	}
	
	
	

	
	public static List getResultList(EntityManager em,Object ricerca, int startRow, int pageSize) throws IllegalArgumentException, IllegalAccessException
	{
   		HashMap<String, Object> mappaValori = new LinkedHashMap<String, Object>();
   		
   		//***** PROPERTIES *******/
   		try {
	   	    	// If the search is not a RicercaI, or its getProperties throws or returns null, an
	   	    	// error is logged and only the field values are used.
	   	    	RicercaI ric = (RicercaI)ricerca;
	   	    	
	   	    	for(String str : ric.getProperties().keySet()) 
				{
				  	    mappaValori.put(str,ric.getProperties().get(str));
				  	    log.info("getProperties:" + str + "-" + ric.getProperties().get(str));
				}
   		}
   		catch (Exception e) {log.error("getResultList ric.getProperties()");}
   		
			
   		
		// Field values are added after properties, so a field replaces a property with the same
		// key. Because getMappaValori always supplies alias, an alias given only as a property is
		// replaced by the field value or by "a".
		HashMap<String, Object> valoriRicerca = getMappaValori(ricerca);
		
		for(String str : valoriRicerca.keySet()) 
		{
		  	    mappaValori.put(str,valoriRicerca.get(str));
		  	   log.info("valoriRicerca:" + str + "-" + valoriRicerca.get(str));
		}
				
		FROM from = getFrom(mappaValori,ricerca); 
		try {
			// className must be set and loadable; otherwise getFrom returns null and this call
			// throws NullPointerException.
			log.info("getResultList:" + from.ql());
			return from.executeWithLimit(em,startRow,pageSize,mappaValori);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Builds the same map as getResultList, then rewrites it to count matches. A template query is
	 * swapped for the template named query + "_SIZE", so template "clienti" needs a companion
	 * "clienti_SIZE". Otherwise select becomes COUNT(alias), for example COUNT(a), and orderBy is
	 * removed because a single count row needs no ordering.
	 */
	public static int getResultSize(EntityManager em,Object ricerca) throws IllegalArgumentException, IllegalAccessException
	{
   		HashMap<String, Object> mappaValori = new LinkedHashMap<String, Object>();
   		
   		
   		//***** PROPERTIES *******/
   		try {
	   	    	RicercaI ric = (RicercaI)ricerca;
	   	    	for(String str : ric.getProperties().keySet()) 
				{
				  	    mappaValori.put(str,ric.getProperties().get(str));
				}
   		}
   		catch (Exception e) {log.error("getResultSize ric.getProperties()");}
		
		
		HashMap<String, Object> valoriRicerca = getMappaValori(ricerca);
		
		for(String str : valoriRicerca.keySet()) 
		{
		  	    mappaValori.put(str,valoriRicerca.get(str));
		}		

		// The original query and select values are kept here so they can be written back into the
		// map after counting.
		String query="";
		String select="";
		
		//se utilizzo query esterna devo fare un _SIZE alla fine di query
		if ((mappaValori.get("query") != null))
        {
    		//inserisco "_SIZE" a fine query
    		query=(String)mappaValori.get("query");
    		mappaValori.put("query", query+"_SIZE");
        }
        else
        {
        	if ((mappaValori.get("select") != null))
        	   select = (String)mappaValori.get("select");
        	
    		//inserisco COUNT come select
        	mappaValori.put("select", "COUNT(" + mappaValori.get("alias") + ")");
        	//nessun ORDER BY nel COUNT
        	mappaValori.remove("orderBy");
        }
        
		try 
			{
				FROM from = getFrom(mappaValori,ricerca); 
		    	log.info("getResultSize: " + from.ql());
		    	// executeSize casts the single result to Long. COUNT returns a Long, and a _SIZE
		    	// template must return one too.
		    	int size =from.executeSize(em,mappaValori);
		    	
		    	if (query.compareTo("")!=0)
		    	    mappaValori.put("query",query);
		    	
		    	//riporto con originale select
		    	if (select.compareTo("")!=0)
		    	   mappaValori.put("select", select);
		    	
				return size;
		    }
			catch (Exception e) {throw e;}
	}
}
