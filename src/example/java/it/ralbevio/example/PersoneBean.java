/*
 * Configures the inherited JSFHandler: its page size, PersoneManager as the data source, and a
 * generated RicercaPersone search over Persona.
 */
package it.ralbevio.example;

import it.ralbevio.ejb3.utils.ClassCreator;
import it.ralbevio.web.utils.JSFHandler;
import it.ralbevio.web.utils.JSFStatics;

/**
 * The page's backing bean, session scoped in faces-config.xml as personeBean.
 */
public class PersoneBean extends JSFHandler {

	public PersoneBean() {
		// Two rows per page is what MainTest's Successiva and Precedente steps depend on.
		rowsPerPage = 2;
		eJBManager = new PersoneManager();
		initRicerca();
	}

	@Override
	public void initRicerca() {
		ricerca = ClassCreator.creaRicerca("it.ralbevio.example.RicercaPersone");
		ricerca.setClassName(Persona.class.getName());
	}

	public void tutte() {
		JSFStatics.init("personeBean", Persona.class.getName(), null);
	}

	public void conQuery() {
		JSFStatics.init("personeBean", Persona.class.getName(), "persone");
	}

}
