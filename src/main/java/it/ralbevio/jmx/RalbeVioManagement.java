/*
 * Management interface with the lifecycle callbacks create, start, stop and destroy, plus the same
 * getQuery lookup.
 */
package it.ralbevio.jmx;

import org.antlr.stringtemplate.StringTemplate;

public interface RalbeVioManagement {

	public void create();
	public void start();
	public void stop();
	public void destroy();
	public StringTemplate getQuery(String queryName);
	
}
