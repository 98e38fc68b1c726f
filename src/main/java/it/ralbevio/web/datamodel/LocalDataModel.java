/*
 * State persists between calls. rowCount is cached after the first count. righe holds the rows of
 * page pagina. setWrappedData resets both, so a new search is counted and fetched again. JSF
 * drives the model by calling setRowIndex and then isRowAvailable or getRowData.
 */
package it.ralbevio.web.datamodel;

import it.ralbevio.ejb3.EJBManager;
import it.ralbevio.par.RicercaI;

import java.util.List;

import javax.faces.model.DataModel;

/**
 * Pages the search through the EJBManager: the row count once from getListSize, the rows one page
 * at a time from getList, fetched again only when the row index moves to another page.
 */
public class LocalDataModel extends DataModel {

	private int rowsPerPage;
	private RicercaI ricerca;
	private EJBManager eJBManager;
	/**
	 * -1 in these three fields means no row selected, not counted and not fetched.
	 */
	private int rowIndex = -1;
	private int rowCount = -1;
	private int pagina = -1;
	private List righe;

	public LocalDataModel(int rowsPerPage, RicercaI ricerca, EJBManager eJBManager) {
		this.rowsPerPage = rowsPerPage;
		this.ricerca = ricerca;
		this.eJBManager = eJBManager;
	}

	@Override
	public int getRowCount() {
		if (rowCount == -1)
			rowCount = eJBManager.getListSize(ricerca);
		return rowCount;
	}

	@Override
	public boolean isRowAvailable() {
		if (rowIndex < 0 || rowIndex >= getRowCount())
			return false;
		// With rowsPerPage 2, index 3 falls on page 1. That page is fetched with start 2 and size
		// 2, and righe.get(3 % 2) returns its second row.
		int nuovaPagina = rowIndex / rowsPerPage;
		if (nuovaPagina != pagina) {
			righe = eJBManager.getList(ricerca, nuovaPagina * rowsPerPage, rowsPerPage);
			pagina = nuovaPagina;
		}
		// A short last page holds fewer than rowsPerPage rows, so the offset within the page is
		// checked against righe's actual size.
		return righe != null && rowIndex % rowsPerPage < righe.size();
	}

	@Override
	public Object getRowData() {
		if (!isRowAvailable())
			throw new IllegalArgumentException("riga non disponibile: " + rowIndex);
		return righe.get(rowIndex % rowsPerPage);
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public Object getWrappedData() {
		return ricerca;
	}

	@Override
	public void setWrappedData(Object data) {
		ricerca = (RicercaI) data;
		rowCount = -1;
		pagina = -1;
	}

}
