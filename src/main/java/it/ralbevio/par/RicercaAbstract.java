/*
 * Carries everything a search needs besides its own field values: the entity, how fields combine,
 * the projection, the ordering, an optional named query and extra named parameters.
 */
package it.ralbevio.par;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base of every search. EJBUtils reads a search only through its public fields, so these are
 * public; the generated getQuery() of a search class reads and writes query directly.
 */
public abstract class RicercaAbstract implements RicercaI {

	public String className;
	public String conditions;
	/**
	 * Comma-separated, one entry per non-empty field in field order; for example "LIKE,=" applies
	 * LIKE to nome and = to cognome.
	 */
	public String operators;
	/**
	 * Replaces the selected expression; with a.nome the results are names rather than Persona
	 * objects.
	 */
	public String select;
	/**
	 * Comma-separated field names, for example "cognome,nome" sorts by surname and then by name.
	 */
	public String orderBy;
	public String query;
	/**
	 * Declared as HashMap but created as a LinkedHashMap, so extra parameters keep insertion
	 * order. A plain HashMap passed to setProperties would not keep that order. A null passed
	 * there makes addProperties throw NullPointerException.
	 */
	public HashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public HashMap<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String, Object> properties) {
		this.properties = properties;
	}

	public void addProperties(String name, Object value) {
		this.properties.put(name, value);
	}

}
