/*
 * Builds a search class at runtime with Javassist and loads it into the class loader that loaded
 * ClassCreator. The class extends it.ralbevio.par.RicercaAbstract. It gets one public field with a
 * getter and a setter for each field spec, plus a getQuery method that returns a fixed query
 * string. Call creaRicerca(String[],String,String) first: creaRicerca(String) only looks the class
 * up by name and creates an instance of it as a RicercaI. verificaRicerca logs what was actually
 * loaded. Checked exceptions are printed and swallowed, so the caller gets no result and no
 * exception.
 */
package it.ralbevio.ejb3.utils;

import it.ralbevio.par.RicercaI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javassist.CannotCompileException;
import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;

import org.jboss.logging.Logger;

public class ClassCreator 
{
	static 	Logger log = Logger.getLogger(ClassCreator.class.getName());
	
	public static void  creaRicerca(String[] fields,String className,String query)
	{
		ClassPool cp = ClassPool.getDefault();
		// The default pool is shared by every call. This entry lets the pool find classes visible
		// to ClassCreator's own loader, such as the RicercaAbstract superclass.
		cp.insertClassPath(new ClassClassPath(ClassCreator.class));

		CtClass ricerca;
		
		
		try 
		{
			// A class of that name that the pool already knows is reused. Only when the lookup
			// fails is a new empty class made and given RicercaAbstract as its superclass.
			ricerca = cp.get(className);
			System.out.println("CLASSE TROVATA");
		} 
		catch (NotFoundException e1) 
		{
			e1.printStackTrace();
			System.out.println("CLASSE non TROVATA");
			ricerca = cp.makeClass(className);
			try 
			{
				CtClass ricAbst = cp.get("it.ralbevio.par.RicercaAbstract");
				ricerca.setSuperclass(ricAbst);
				System.out.println("CREO DERIVATA it.ralbevio.par.RicercaAbstract");
				
			} 
			catch (NotFoundException e) 
			{
				e.printStackTrace();				
			} catch (CannotCompileException e) {
				e.printStackTrace();
			}
			
		}
		try 
		{
			// A frozen CtClass has already been turned into bytecode and cannot take new members.
			// So fields and methods are added only on the first build, and a frozen class is only
			// handed to toClass again.
			if (!ricerca.isFrozen())
			{
		
				
				String 	type="";
				String name="";		
				String value="";
				
				System.out.println("creaRicerca: ");
				
				StringBuffer queryMethod = new StringBuffer();
				queryMethod.append("public String getQuery() {");
				// The query text is pasted into Java source as a string literal, so a double quote
				// or backslash in it stops the method from compiling. The generated code assigns a
				// query field that it expects to find in the class or its superclass, and does so
				// only on the first call.
				queryMethod.append("if (query == null) query = \"" + query+ "\";");
				queryMethod.append("return query;}");
				
				log.info("CONSTR: " + queryMethod.toString());
				
				for (int i=0;i<fields.length;i++)
				{						
					// A spec is either "type,name,initialValue", where "int,eta,0" gives public
					// int eta=0;, or a bare name, which becomes a String field set to the empty
					// literal. A spec with a comma must have at least three parts, and parts after
					// the third are ignored.
					if (fields[i].contains(","))
					{
						String[] parti = fields[i].split(",");
						log.info("SPLITTO");
						type=parti[0];
						name=parti[1];
						value=parti[2];
					}
					else 
					{
						type="String";
						name=fields[i];
						value="\"\"";
					}
					CtField f = CtField.make("public " + type + " " + name + "="  + value + ";",ricerca);
					ricerca.addField(f);
					
					//** METODI ***
					String methodNameGet = "get"+ name.substring(0, 1).toUpperCase() + name.substring(1,name.length());
					String methodNameSet = "set"+ name.substring(0, 1).toUpperCase() + name.substring(1,name.length());					
					CtMethod set = CtNewMethod.make("public void " + methodNameSet  + "(" + type+ " " + name + ") {" + " this." + name + "=" + name + "; }",ricerca);					
					ricerca.addMethod(set);					
					CtMethod get = CtNewMethod.make("public " + type+ " " + methodNameGet  + "() {" + " return this." + name + "; }",ricerca);					
					ricerca.addMethod(get);
				}
				// The getQuery source was built before the loop and does not depend on the fields,
				// so adding it last only fixes its position in the class.
				CtMethod getQuery = CtNewMethod.make(queryMethod.toString(), ricerca);
				ricerca.addMethod(getQuery);
				
				//rilascio
				cp.toClass(ricerca,ClassCreator.class.getClassLoader(),null);
			}
			else 
			{
				// This branch is reached on a repeat call for the same class name. If toClass
				// throws CannotCompileException, control goes to the catch below and
				// verificaRicerca is skipped.
				log.info("CLASSE FROZEN: GIA' CREATA");
				//rilascio
				cp.toClass(ricerca,ClassCreator.class.getClassLoader(),null);		
			}
			log.info("creaRicerca out " + className);
			verificaRicerca(className);
		} catch (CannotCompileException e) {
			e.printStackTrace();
		} 
	}
	
	

	/**
	 * Logs each declared field with its type and each declared method with its return type.
	 * getDeclared* returns only the class's own members, not the members of RicercaAbstract. If
	 * the class is missing, the trace is printed and nothing is logged between the two separator
	 * lines.
	 */
	public static void  verificaRicerca(String className)
	{
		log.info("************************************");
		try 
		{
		// Class.forName resolves through ClassCreator's own loader, which is the loader that
		// toClass defined the class in.
		Class claz = Class.forName(className);
		Field[] field = claz.getDeclaredFields();
		for (int i=0; i<field.length; i++)
		{
		 log.info("PROP:"+field[i].getName() + " .TYPE: " + field[i].getType());						 
		}
		Method[] methods = claz.getDeclaredMethods();
		for (int i=0; i<methods.length; i++)
		{
		 log.info("MET:"+methods[i].getName() + " .RET TYPE: " + methods[i].getReturnType());							
		}
		} catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		log.info("************************************");				

	}

	
	/**
	 * Creates an instance through the public no-argument constructor and casts it to RicercaI.
	 * Returns null if the class is missing or cannot be instantiated. A class that does not
	 * implement RicercaI throws ClassCastException, and this method does not catch it.
	 */
	public static RicercaI  creaRicerca(String className)
	{
		
		try {
			Class ct = Class.forName(className);
			try 
			{
				return (RicercaI) ct.newInstance();
			} 
			catch (InstantiationException e)
			{
				e.printStackTrace();
				return null;
			} 
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return null;
			}
			
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	

}
