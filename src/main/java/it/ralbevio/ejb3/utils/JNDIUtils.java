/*
 * Gets the RalbeVioManagement service from the local MBean server and caches a proxy to it in a
 * static field. The first call creates the proxy through MBeanProxyExt, using the object name
 * RalbeVio:service=RalbeVioManagement; later calls return the cached proxy. A failure prints the
 * trace and returns null without caching, so the next call tries again.
 */
package it.ralbevio.ejb3.utils;

import it.ralbevio.jmx.RalbeVioManagement;

import javax.management.MBeanServer;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.MBeanServerLocator;

public class JNDIUtils {
	
	static 	Logger log = Logger.getLogger(JNDIUtils.class.getName());
	
	
	/**
	 * Stays null until a lookup succeeds; it is shared by every caller in the class loader.
	 */
	private static RalbeVioManagement ralbeVio = null;
	
	  public static RalbeVioManagement getRalbeVio()
		{
		  try 
		  	{
		  		//**** gia' recuperato
		  		if (ralbeVio != null)
		  		{
		  			return ralbeVio;
		  		}
		  		else
		  		{
		  			MBeanServer server = MBeanServerLocator.locate();
		  			try 
		  			{
		  				ralbeVio = (RalbeVioManagement)MBeanProxyExt.create(RalbeVioManagement.class,
								"RalbeVio:service=RalbeVioManagement",server);
		  				
		  				if(ralbeVio!=null) log.info("comp: "  + ralbeVio);
		  				
		  				
		  					return ralbeVio;
		  			}
		  			catch(Exception e)
		  			{
		  				e.printStackTrace();
		  				return null;
		  			}
		  			
		  		}		  		
				
		  	} 
		  catch (Exception e) 
		  {
				
				e.printStackTrace();
				return null;
		  }
		
		}

}
