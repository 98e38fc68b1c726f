/*
 * Base for JSF beans that page through search results: it holds a search (RicercaI), an EJBManager
 * and the page size, and builds a LocalDataModel from them. getModel builds the model lazily on
 * first use and aggModel rebuilds it. A change to ricerca or rowsPerPage therefore reaches the
 * model only after aggModel runs. Subclasses supply initRicerca and set eJBManager, which has no
 * setter here.
 */
package it.ralbevio.web.utils;

import it.ralbevio.ejb3.EJBManager;
import it.ralbevio.par.RicercaI;
import it.ralbevio.web.datamodel.LocalDataModel;

import java.io.Serializable;

import javax.faces.model.DataModel;

public abstract class JSFHandler implements Serializable{
	
	protected RicercaI ricerca;
	protected boolean editMode;
	protected DataModel model;
	protected EJBManager eJBManager;
	protected int rowsPerPage;
	protected int scrollerPage=1;
	
	
	public RicercaI getRicerca() {
		return ricerca;
	}
	public void setRicerca(RicercaI ricerca) {
		this.ricerca = ricerca;
	}

	/**
	 * JSFStatics.init calls this before it sets the class name on getRicerca, so it must leave
	 * ricerca non-null.
	 */
	public abstract void initRicerca();
	
	public int getRowsPerPage() {
		return rowsPerPage;
	}
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}
	public void setModel(DataModel model) {
		this.model=model;
	
		
	}
	
	public DataModel getModel(){
		if (model==null)
			aggModel();
		
		return model;
	}
	public void aggModel(){
	
			model = new LocalDataModel(getRowsPerPage(), ricerca,eJBManager);
	}
	public int getScrollerPage() {
		return scrollerPage;
	}
	public void setScrollerPage(int scrollerPage) {
		this.scrollerPage = scrollerPage;
	}
	public boolean isEditMode() {
		return editMode;
	}
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

}
