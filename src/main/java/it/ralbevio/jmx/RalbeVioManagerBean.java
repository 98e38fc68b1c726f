/*
 * Loads named SQL queries and search definitions from two properties files under META-INF when the
 * service starts, and serves the queries as StringTemplate objects. start runs init, which
 * resolves each file's path through the class loader with getPropertyFile and groups entries by
 * their numeric prefix. init then stores each named QueryProps in queryMap and passes each search
 * definition that has a class name to ClassCreator.creaRicerca. getQuery reads queryMap
 * afterwards, so it finds queries only once start has run or addQuery or setQueryMap has filled
 * the map. The class is a JBoss service under the given objectName, with RalbeVioManagement as its
 * management interface and RalbeVioLocal as its local interface.
 */
package it.ralbevio.jmx;

import it.ralbevio.ejb3.utils.ClassCreator;
import it.ralbevio.par.QueryProps;
import it.ralbevio.par.Ricerca;
import it.ralbevio.par.RicercaI;
import it.ralbevio.par.SearchProps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.ejb.Local;

import org.antlr.stringtemplate.StringTemplate;
import org.jboss.ejb3.annotation.Management;
import org.jboss.ejb3.annotation.Service;
import org.jboss.logging.Logger;

@Service(objectName = "RalbeVio:service=RalbeVioManagement")
@Local(RalbeVioLocal.class)
@Management(RalbeVioManagement.class)
public class RalbeVioManagerBean implements RalbeVioLocal,
		RalbeVioManagement {

	Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * Keyed by trimmed query name; init and addQuery fill it, and getQuery reads it.
	 */
	private HashMap<String, QueryProps> queryMap = new HashMap<String, QueryProps>();

	public RalbeVioManagerBean() {
	}

	@Override
	public void create() {
	}

	@Override
	public void destroy() {

	}

	@Override
	public void start() {
		// Of the lifecycle methods, only start does any work; a failure while reading either file
		// leaves start with an IllegalStateException.
		init();

	}

	/**
	 * Returns the filesystem path of META-INF/fileName as found by the class loader, or null when
	 * that path does not exist; a resource inside a jar, for example, strips to a path like
	 * /a/b.jar/META-INF/x, which File.exists rejects.
	 */
	public String getPropertyFile(String fileName) {
		String sqlFile=null;
		String fileS = "META-INF/" + fileName;
		String pathS = this.getClass().getClassLoader().getResource(fileS)
				.getPath();
		// Removes every "!" and a leading scheme such as file:. For example,
		// file:/a/b.jar!/META-INF/x becomes /a/b.jar/META-INF/x, while /C:/a/META-INF/x is
		// left unchanged.
		pathS = pathS.replace(new StringBuffer("!"), "");
		pathS = pathS.replaceFirst("^[a-z]+:", "");
		log.info("pathS: " + pathS);
		if (existFile(pathS)) {

			sqlFile = pathS;
		} else {
			log.info("non c'e' file sql inizializzazione");
		}
		return sqlFile;
	}

	/**
	 * Returns File.exists for the path, which is also true for a directory.
	 */
	public boolean existFile(String dir) {
		File f = new File(dir);
		if (!f.exists())
			return false;
		else
			return true;
	}

	/**
	 * Loads query.properties and search.properties. Keys take the form N.query.name or
	 * N.query.sql, and N.search.campi, N.search.className or N.search.query. Entries that share N
	 * are merged into one object. An I/O error stops the start with an IllegalStateException.
	 */
	@SuppressWarnings("unchecked")
	public void init() {

		// Checks that a Ricerca can be built and that RicercaAbstract can be loaded, printing the
		// outcome to standard output; only ClassNotFoundException is caught, and loading goes on
		// either way.
		try {
			System.out.println("*********************************");
			RicercaI ric = new Ricerca();
			ric.getClassName();
			Class.forName("it.ralbevio.par.RicercaAbstract");
			System.out.println("TROVATA RIC ABSTR");
		} catch (ClassNotFoundException e1) {
			System.out.println("NON TROVO RIC ABSTR");
			e1.printStackTrace();
		}
		System.out.println("*********************************");

		Properties queryProps = new Properties();
		// Staging maps keyed by the numeric prefix N, so lines for the same N merge whatever order
		// Properties enumerates them in.
		HashMap<Integer, QueryProps> qMaps = new HashMap<Integer, QueryProps>();
		HashMap<Integer, SearchProps> sMaps = new HashMap<Integer, SearchProps>();
		try {
			FileInputStream in = new FileInputStream(
					getPropertyFile("query.properties"));

			queryProps.load(in);
			Enumeration<String> varNames = (Enumeration<String>) queryProps
					.propertyNames();

			while (varNames.hasMoreElements()) {
				String var = varNames.nextElement();

				if (var != null && !var.equals("")) {
					// For example, key 3.query.sql with value "select ..." splits into [3, query,
					// sql], so entry 3 gets its SQL with the double quotes removed.
					String[] keyParts = var.split("\\.");
					
					String value = (String) queryProps.get(var);
					// Keys without exactly three dot-separated parts, and keys with empty values,
					// are skipped.
					if (value != null && !value.equals("")
							&& keyParts.length == 3) {

						// A non-numeric first part throws NumberFormatException, which init does
						// not catch.
						Integer num = Integer.valueOf(keyParts[0]);

						QueryProps qP;

						// A qualifying key with some other middle or last part still creates an
						// entry for N; it sets nothing, so the entry has no name and is never put
						// in queryMap.
						if (!qMaps.containsKey(num)) {
							qP = new QueryProps();

							qMaps.put(num, qP);
						} else
							qP = qMaps.get(num);

						if (keyParts[1].equals("query")
								&& keyParts[2].equals("name")) {
							qP.setName(value.replace("\"", ""));
						}

						if (keyParts[1].equals("query")
								&& keyParts[2].equals("sql")) {
					
							qP.setSql(value.replace("\"", ""));
						}
					}
				}
			}

			in.close();

			in = new FileInputStream(getPropertyFile("search.properties"));

			// A fresh Properties keeps query.properties keys out of the search loop.
			queryProps = new Properties();
			queryProps.load(in);
			varNames = (Enumeration<String>) queryProps.propertyNames();

			while (varNames.hasMoreElements()) {
				String var = varNames.nextElement();

				// Unlike the query loop, this loop does not skip empty values; campi is stored
				// with its quotes, which getCampiToArray removes field by field.
				String value = (String) queryProps.get(var);
				if (var != null && !var.equals("")) {
					String[] keyParts = var.split("\\.");

					if (keyParts.length == 3) {

						Integer num = Integer.valueOf(keyParts[0]);

						SearchProps sP;

						if (!sMaps.containsKey(num)) {
							sP = new SearchProps();

							sMaps.put(num, sP);
						} else
							sP = sMaps.get(num);

						if (keyParts[1].equals("search")
								&& keyParts[2].equals("campi")) {
							sP.setCampi(value);
						}

						if (keyParts[1].equals("search")
								&& keyParts[2].equals("className")) {
							sP.setClassName(value.replace("\"", ""));
						}

						if (keyParts[1].equals("search")
								&& keyParts[2].equals("query")) {
							sP.setQuery(value.replace("\"", ""));
						}

					}

				}

			}

			in.close();

			Collection<QueryProps> qC = qMaps.values();
			for (QueryProps qp : qC) {

				log.info("NAME: " + qp.getName());
				log.info("SQL: " + qp.getSql());
				log.info("TYPE: "
						+ (qp.getType() != null ? qp.getType() : ""));
				log.info("CLASSNAME: "
						+ (qp.getClassName() != null ? qp.getClassName() : ""));

				log.info("______________________________");
				// Names are trimmed before they become keys; if two numbers share a name,
				// whichever one HashMap iteration reaches last replaces the other.
				if (qp.getName() != null && qp.getName().compareTo("")!=0)
				this.queryMap.put(qp.getName().trim(), qp);

			}

			Collection<SearchProps> sC = sMaps.values();
			for (SearchProps sp : sC) {

				// A search number without a className line is skipped; every one needs a campi
				// line.
				log.info("CLASSNAME: " + sp.getClassName());
				log.info("CAMPI: " + sp.getCampi());
				log.info("QUERY: " + sp.getQuery());

				log.info("______________________________");
				// getClassName is already trimmed here, so a class name of only spaces is skipped
				// as well.
				if (sp.getClassName() != null && sp.getClassName().compareTo("")!=0)
					ClassCreator.creaRicerca(sp.getCampiToArray(), sp
						.getClassName(), sp.getQuery());

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	@Override
	public void stop() {

	}

	public HashMap<String, QueryProps> getQueryMap() {
		return queryMap;
	}

	/**
	 * Replaces the map that getQuery reads; a later init writes into the new map.
	 */
	public void setQueryMap(HashMap<String, QueryProps> queryMap) {
		this.queryMap = queryMap;
	}

	/**
	 * Stores the entry under queryName exactly as given, without the trimming init applies.
	 */
	public void addQuery(String queryName, QueryProps queryValue) {
		this.queryMap.put(queryName, queryValue);
	}

	@Override
	public StringTemplate getQuery(String queryName) {

		// queryName must match a loaded name exactly (init trims its keys, but this argument is
		// not trimmed), because the lookup result is used directly; each call builds a new
		// StringTemplate from the stored SQL.
		String query = getQueryMap().get(queryName).getSql();
		StringTemplate template = new StringTemplate(query);

		return template;
	}

}
