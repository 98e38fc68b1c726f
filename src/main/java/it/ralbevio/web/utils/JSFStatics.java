/*
 * Sets up a named JSFHandler bean in order: initRicerca, then the class name and an optional
 * non-empty query on its search, then aggModel to rebuild the model with them.
 */
package it.ralbevio.web.utils;

public class JSFStatics {

	/**
	 * The bean is looked up again for each step; it must be a JSFHandler, or the cast throws
	 * ClassCastException.
	 */
	public static void init (String beanName,String className,String query) {
		
					 ((JSFHandler)  JSFUtils.getManagedBean(beanName)).initRicerca();
					 ((JSFHandler)  JSFUtils.getManagedBean(beanName)).getRicerca().setClassName(className);
					if (query!=null && query.compareTo("")!=0)
					 ((JSFHandler)  JSFUtils.getManagedBean(beanName)).getRicerca().setQuery(query);
					 
							 ((JSFHandler)  JSFUtils.getManagedBean(beanName)).aggModel();
		 
	}
	 
}
