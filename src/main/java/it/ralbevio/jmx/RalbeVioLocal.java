/*
 * Local business interface that returns a named query as a StringTemplate.
 */
package it.ralbevio.jmx;

import org.antlr.stringtemplate.StringTemplate;

public interface RalbeVioLocal {
	
	public StringTemplate getQuery(String queryName);
}
