/*
 * Tests the search layer against the six rows that Host seeds. It covers the named query template,
 * the generated search class, searches with operators, conditions, order, projection and paging,
 * named-query searches, and the FROM builder. Each test gets a fresh EntityManager and closes it
 * afterwards. The rows last for the whole JVM, so the tests only read.
 */
package it.ralbevio.ejb3.utils;

import static org.junit.Assert.*;

import it.ralbevio.example.Host;
import it.ralbevio.example.Persona;
import it.ralbevio.par.RicercaI;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServiceTest {

	private EntityManager em;

	@Before
	public void avvia() throws Exception {
		em = Host.avvia().createEntityManager();
	}

	@After
	public void chiudi() {
		em.close();
	}

	// a generated search over Persona; pairs of field name and value
	private RicercaI ricerca(Object... campi) throws Exception {
		RicercaI r = ClassCreator.creaRicerca("it.ralbevio.example.RicercaPersone");
		r.setClassName(Persona.class.getName());
		for (int i = 0; i < campi.length; i += 2)
			r.getClass().getField((String) campi[i]).set(r, campi[i + 1]);
		return r;
	}

	private String cognomi(List lista) {
		StringBuilder s = new StringBuilder();
		for (Object o : lista)
			s.append(((Persona) o).getCognome()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void serviceGivesNamedQuery() {
		String sql = JNDIUtils.getRalbeVio().getQuery("persone").getTemplate();
		// The template opens with a $if(nome)$ block and must contain no double quote.
		assertTrue(sql, sql.startsWith("SELECT a FROM Persona a WHERE $if(nome)$"));
		assertFalse(sql.contains("\""));
	}

	@Test
	public void generatedSearchClass() throws Exception {
		RicercaI r = ClassCreator.creaRicerca("it.ralbevio.example.RicercaPersone");
		// A generated String field starts empty, while the Date field starts null.
		assertEquals("", r.getClass().getField("nome").get(r));
		assertEquals(Date.class, r.getClass().getField("nascita").getType());
		assertNull(r.getClass().getField("nascita").get(r));
		r.getClass().getMethod("setCognome", String.class).invoke(r, "Rossi");
		assertEquals("Rossi", r.getClass().getMethod("getCognome").invoke(r));
		assertEquals("persone", r.getQuery());
	}

	@Test
	public void classSearch() throws Exception {
		RicercaI r = ricerca("nome", "Mario", "cognome", "Rossi");
		assertEquals("Rossi", cognomi(EJBUtils.getResultList(em, r, 0, 10)));
		assertEquals(1, EJBUtils.getResultSize(em, r));
		// empty fields are left out
		r = ricerca("nome", "Mario");
		assertEquals(2, EJBUtils.getResultList(em, r, 0, 10).size());
		// A search with no fields set matches all six rows.
		assertEquals(6, EJBUtils.getResultSize(em, ricerca()));
		assertEquals("D'Angelo", cognomi(EJBUtils.getResultList(em, ricerca("cognome", "D'Angelo"), 0, 10)));
		// This assumes the ids follow persist order, so id 3 is the third row, Bianchi.
		assertEquals("Bianchi", cognomi(EJBUtils.getResultList(em, ricerca("id", 3), 0, 10)));
		// a failing count is no count of 0
		r.getProperties().put("eta", "40");
		try {
			EJBUtils.getResultSize(em, r);
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void classSearchOperatorsConditionsOrderSelectPage() throws Exception {
		RicercaI r = ricerca("nome", "Mar");
		r.setOperators("LIKE");
		// Four rows match: Mario, Maria, Mario and Marco.
		assertEquals(4, EJBUtils.getResultSize(em, r));
		// operators follow the fields' order: nome, then cognome
		r = ricerca("nome", "Mar", "cognome", "Rossi");
		r.setOperators("LIKE,=");
		// nome LIKE Mar together with cognome = Rossi leaves Mario Rossi and Maria Rossi.
		assertEquals(2, EJBUtils.getResultSize(em, r));
		r = ricerca("cognome", "ss");
		r.setOperators("LIKE_ALL");
		assertEquals("Rossi Rossi", cognomi(EJBUtils.getResultList(em, r, 0, 10)));
		r = ricerca("nome", "Luigi", "cognome", "Verdi");
		r.setConditions("OR");
		r.setOrderBy("cognome");
		// OR matches Luigi Bianchi and Mario Verdi, and ordering by cognome puts Bianchi first.
		assertEquals("Bianchi Verdi", cognomi(EJBUtils.getResultList(em, r, 0, 10)));
		r = ricerca();
		r.setOrderBy("cognome,nome");
		// Ordered by cognome, then nome, the rows are Bianchi, D'Angelo, Neri, Rossi, Rossi,
		// Verdi. Start 2 with size 2 gives Neri and Rossi, and the count below ignores paging.
		assertEquals("Neri Rossi", cognomi(EJBUtils.getResultList(em, r, 2, 2)));
		assertEquals(6, EJBUtils.getResultSize(em, r));
		r.setSelect("a.nome");
		// The rows are now names; the first row by cognome has the name Luigi.
		assertEquals("Luigi", EJBUtils.getResultList(em, r, 0, 1).get(0));
	}

	@Test
	public void namedQuerySearch() throws Exception {
		RicercaI r = ricerca("nome", "ari");
		r.setQuery("persone");
		// The persone query finds ari inside Mario, Maria and Mario, giving the two Rossi and then
		// Verdi.
		assertEquals("Rossi Rossi Verdi", cognomi(EJBUtils.getResultList(em, r, 0, 10)));
		assertEquals(3, EJBUtils.getResultSize(em, r));
		// A Date value is passed as a parameter and matches only Mario Rossi's seeded birth date.
		r = ricerca("nascita", new GregorianCalendar(1980, 2, 7).getTime());
		r.setQuery("persone");
		List lista = EJBUtils.getResultList(em, r, 0, 10);
		assertEquals("Mario", ((Persona) lista.get(0)).getNome());
		assertEquals(1, EJBUtils.getResultSize(em, r));
	}

	@Test
	public void fromAndEntityQuery() {
		// The fluent builder: WHERE, EQ and AND add tests, SELECT sets the projection, and execute
		// runs the query on em.
		List lista = new FROM(Persona.class, "a").WHERE("a.nome").EQ("Mario").AND("a.cognome").EQ("Verdi")
				.SELECT("a").execute(em);
		assertEquals("Verdi", cognomi(lista));
		FROM from = new FROM(Persona.class, "a");
		// Each pair is input, then expected output. A dangling AND or OR after WHERE is dropped,
		// and so is an empty WHERE, even one before ORDER BY. Repeated spaces are collapsed before
		// comparing.
		String[][] casi = { { "WHERE AND a.x = 1", "WHERE a.x = 1" }, { "WHERE OR a.x = 1", "WHERE a.x = 1" },
				{ "WHERE", "" }, { "WHERE ORDER BY a.nome", "ORDER BY a.nome" } };
		for (String[] c : casi)
			assertEquals(("SELECT a FROM Persona a " + c[1]).trim(),
					from.correggiWHERE("SELECT a FROM Persona a " + c[0]).replaceAll(" +", " ").trim());
	}

}
