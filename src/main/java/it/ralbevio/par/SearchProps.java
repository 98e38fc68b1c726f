/*
 * Holds one search definition read from search.properties: a class name, a semicolon-separated
 * field list called campi, and a query string. init fills it through the setters one key at a
 * time, then passes getCampiToArray, getClassName and getQuery to ClassCreator.
 */
package it.ralbevio.par;

public class SearchProps {

	String className;
	String campi;
	String query;

	public SearchProps(String className, String campi, String query) {
		super();
		this.className = className;
		this.campi = campi;
		this.query = query;
	}

	public SearchProps() {
		super();
	}

	/**
	 * Getters trim; an unset className gives null, while reading an unset campi throws
	 * NullPointerException.
	 */
	public String getClassName() {
		return className == null ? null : className.trim();
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCampi() {

		return campi.trim();
	}

	public void setCampi(String campi) {
		this.campi = campi;
	}

	/**
	 * Splits on ';', then removes quotes and surrounding spaces from each item, so campi ' "a" ; b
	 * ' gives [a, b]; an empty campi gives one empty element.
	 */
	public String[] getCampiToArray() {

		String[] arrayRet = getCampi().split(";");
		String[] ret = new String[arrayRet.length];
		for (int i = 0; i < arrayRet.length; i++)
			ret[i] = arrayRet[i].replace("\"", "").trim();

		return ret;
	}

	public String getQuery() {
		// Returned untrimmed, unlike the other getters.
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
