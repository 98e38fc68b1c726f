/*
 * Holds a finished JPQL string and runs it on an EntityManager, as a full list, as one page or as
 * a single count. FROM sets the text through the package-private setQueryAsString before calling
 * any execute method. For template queries, meaning the map has a non-empty query key, every
 * non-reserved, non-empty entry is bound as a named parameter. The value is wrapped in % on both
 * sides when containsLIKE finds LIKE before its placeholder. Exceptions are printed and rethrown.
 */
package it.ralbevio.ejb3.utils;

import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class EntityQuery2<E>
{
	/**
	 * The JPQL text; null until setQueryAsString runs.
	 */
	private String query;
	
	void setQueryAsString(String ql)
	{
		query = ql;
	}
	
	
	public List<E> execute(EntityManager em)
	{
		try 
		{
          return em.createQuery(query).getResultList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public int executeSize(EntityManager em,HashMap<String, Object> valori)
	{
		// Queries built with FROM's WHERE methods carry their values as quoted literals, so
		// parameters are bound only for template queries.
		try 
		{
	        //QUERY SIZE
			Query queryP = em.createQuery(query);
			
			//setParam personalizzati query su property di Array
		    if ((valori.get("query") != null) && valori.get("query").toString().compareTo("")!=0)
		    {
		    	
		    	//prendo valori setati come param di DAO
				for(String key : valori.keySet()) 
				{
					// Keys that steer query building are not parameters. Every other non-empty key
					// is bound, so the template must declare a matching :key, because JPA's
					// setParameter throws IllegalArgumentException for an undeclared name.
					if (
				    		  (key.compareTo("className")!=0 && key.compareTo("conditions")!=0  
				    		  && key.compareTo("operators")!=0  && key.compareTo("select")!=0 
				    		  && key.compareTo("orderBy")!=0  && key.compareTo("query")!=0 
				    		  && key.compareTo("alias")!=0  && key.compareTo("properties")!=0
				    		  && valori.get(key) != null && valori.get(key).toString().compareTo("")!=0))
							{
				    			  if (containsLIKE(key))
				    				 queryP.setParameter(key,"%"+valori.get(key)+"%");
				    			else 
				    			    queryP.setParameter(key,valori.get(key));
							}
					}
		    }
			
			// The query must return exactly one Long; any other type throws ClassCastException. A
			// count above Integer.MAX_VALUE wraps when cast to int.
			return ((Long)queryP.getSingleResult()).intValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Takes the text from just after the first WHERE up to the end of the first ":key". It keeps
	 * only the part from the last dot onward and checks that part for LIKE. Example: "... WHERE
	 * a.nome LIKE :nome" leaves ".nome LIKE :nome", so the result is true. Any exception, such as
	 * a key missing from the query or no dot before it, gives false.
	 */
	public boolean containsLIKE(String key) 
	{
		try 
		{
	    	//controllo se PARAMETRO in query è chiamato con LIKE
    		if (query!=null && query.contains("WHERE"))
    		{
    		    	String sub = query.substring(query.indexOf("WHERE")+"WHERE".length(),query.indexOf(":"+key)+(":"+key).length()).trim();
    		    	sub = sub.substring(sub.lastIndexOf("."), sub.length());
    		    	
		    		if (sub.contains("LIKE"))
		    		{
		    			return true;
		    		}
		    		else
		    		{
		    			return false;
		    		}
	    	     }
		    	else return false;
		}
		catch (Exception e)
			{return false;}
	}
	
	
	public List<E> executeWithLimit(EntityManager em,int startRow, int pageSize,HashMap<String, Object> valori)
         {
        	try 
        	{
        		 Query queryP = em.createQuery(query);
      
        		  //setParam personalizzati query su property di Array
      		    if ((valori.get("query") != null) && valori.get("query").toString().compareTo("")!=0)
      		    {
   				   
      		    	//prendo valori setati come param di DAO
   					for(String key : valori.keySet()) 
   					{
   						if (
					    		  (key.compareTo("className")!=0 && key.compareTo("conditions")!=0  
					    		  && key.compareTo("operators")!=0  && key.compareTo("select")!=0 
					    		  && key.compareTo("orderBy")!=0  && key.compareTo("query")!=0 
					    		  && key.compareTo("alias")!=0  && key.compareTo("properties")!=0
					    		  && valori.get(key) != null && valori.get(key).toString().compareTo("")!=0))
					    		{
						    	  //SETTO PARAMETRI
						    	  	//controllo se PARAMETRO in query è chiamato con LIKE => setto % in testa e in coda
				            		if (containsLIKE(key))
				            		{
				            			queryP.setParameter(key,"%"+valori.get(key)+"%");
				            		}
				            		else
				            		{
				    			         queryP.setParameter(key,valori.get(key));
				            	    }
					    	  		
					    	  
					    		}
			   		   }
      		   }
        		
          		// Paging goes straight to JPA; setFirstResult and setMaxResults reject negative
          		// values with IllegalArgumentException.
          		return queryP.setFirstResult(startRow).setMaxResults(pageSize).getResultList();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		throw e;
        	}
        }
	
	@Override
	public String toString()
	{
		return query;
	}

}
