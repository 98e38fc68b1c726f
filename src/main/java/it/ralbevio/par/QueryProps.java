/*
 * Holds one named query's name, text, type and class. type and className have no setters, so only
 * code in this package sets them.
 */
package it.ralbevio.par;

public class QueryProps {

	String name;
	String sql;
	String type;
	String className;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getType() {
		return type;
	}

	public String getClassName() {
		return className;
	}

}
