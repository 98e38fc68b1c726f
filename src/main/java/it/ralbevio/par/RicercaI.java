/*
 * Contract for a search description: target class name, conditions, operators, select and order-by
 * clauses, a query string, and a map of named property values that addProperties extends one entry
 * at a time.
 */
package it.ralbevio.par;

import java.util.HashMap;

public interface RicercaI {

	public String getClassName();

	public void setClassName(String className);
	
	public String getConditions() ;

	public void setConditions(String conditions);

	public String getOperators();

	public void setOperators(String operators);

	public String getSelect();

	public void setSelect(String select);

	public String getOrderBy();

	public void setOrderBy(String orderBy);
	
	public String getQuery();

	public void setQuery(String query);
	
	public HashMap<String, Object> getProperties();

	public void setProperties(HashMap<String, Object> properties);
	
	public void addProperties(String name,Object value);
}
