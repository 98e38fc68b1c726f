/*
 * Drives the real page end to end. It starts Jetty on a free port, reads the first page, then
 * posts the form with field values and one button, checking the rendered cells. The CookieManager
 * keeps the session cookie, so every post reaches the same session bean and view.
 */
package it.ralbevio.example;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class MainTest {

	private String indirizzo;
	private String pagina;

	// posts the form with the view state the last page gave; pairs of field id and value
	private String invia(String... campi) throws Exception {
		// If the page has no view state field, the test fails here instead of posting a stale
		// form.
		Matcher m = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(pagina);
		assertTrue(m.find());
		// The parameter f=f marks form f as submitted; every field name carries that form's f:
		// prefix.
		StringBuilder corpo = new StringBuilder("f=f&javax.faces.ViewState=" + URLEncoder.encode(m.group(1), "UTF-8"));
		for (int i = 0; i < campi.length; i += 2)
			corpo.append("&f:").append(campi[i]).append('=').append(URLEncoder.encode(campi[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(indirizzo + "index.xhtml").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(corpo.toString().getBytes("UTF-8"));
		out.close();
		// The reply is stored as pagina so that the next invia reads its view state.
		return pagina = leggi(c.getInputStream());
	}

	private static String leggi(InputStream in) {
		// With \A as delimiter, next() returns the whole stream at once.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void pageSearchesAndPages() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back from the connector.
		Server server = Main.avvia(0);
		try {
			CookieHandler.setDefault(new CookieManager());
			indirizzo = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
			pagina = leggi(new URL(indirizzo).openStream());
			assertTrue(pagina.contains("<td>Rossi</td>"));

			invia("nome", "Mario", "cognome", "", "nascita", "", "cerca", "Cerca");
			assertTrue(pagina.contains("<td>Verdi</td>"));
			assertFalse(pagina.contains("<td>Maria</td>"));

			// With two rows per page, Neri is not on the first page of the query's results and
			// shows up only after Successiva.
			invia("nome", "", "cognome", "", "nascita", "", "conQuery", "Con la query");
			assertTrue(pagina.contains("<td>Bianchi</td>"));
			assertFalse(pagina.contains("<td>Neri</td>"));
			invia("nome", "", "cognome", "", "nascita", "", "succ", "Successiva");
			assertTrue(pagina.contains("<td>Neri</td>"));
			assertTrue(pagina.contains("<td>Maria</td>"));
			assertFalse(pagina.contains("<td>Bianchi</td>"));
			invia("nome", "", "cognome", "", "nascita", "", "prec", "Precedente");

			// The date is typed the way Date.toString() prints it, which the converter parses, and
			// the same text is expected in the cell.
			String nascita = new GregorianCalendar(1990, 10, 2).getTime().toString();
			invia("nome", "", "cognome", "", "nascita", nascita, "cerca", "Cerca");
			assertTrue(pagina.contains("<td>" + nascita + "</td>"));
			assertFalse(pagina.contains("<td>Rossi</td>"));

			invia("nome", "", "cognome", "", "nascita", nascita, "tutte", "Tutte");
			// Six rows over pages of two leave a next page, so the Successiva button is shown.
			assertTrue(pagina.contains("value=\"Successiva\""));
		} finally {
			server.stop();
		}
	}

}
