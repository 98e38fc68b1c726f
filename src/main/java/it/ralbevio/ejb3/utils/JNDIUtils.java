package it.ralbevio.ejb3.utils;

import it.ralbevio.jmx.RalbeVioManagement;

import javax.management.MBeanServer;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.MBeanServerLocator;

public class JNDIUtils {
	
	static 	Logger log = Logger.getLogger(JNDIUtils.class.getName());
	
	
	private static RalbeVioManagement ralbeVioLocal = null;
	
	  public static RalbeVioManagement getRalbeVio()
		{
		  try 
		  	{
		  		//**** gia' recuperato
		  		if (ralbeVioLocal != null)
		  		{
		  			return ralbeVioLocal;
		  		}
		  		else
		  		{
		  			MBeanServer server = MBeanServerLocator.locate();
		  			try 
		  			{
		  				ralbeVioLocal = (RalbeVioManagement)MBeanProxyExt.create(RalbeVioManagement.class,
								"RalbeVio:service=RalbeVioManagement",server);
		  				
		  				if(ralbeVioLocal!=null) log.info("comp: "  + ralbeVioLocal);
		  				
		  				
		  					return ralbeVioLocal;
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
