/*
 * Defines paging and counting of results that match a search object.
 */
package it.ralbevio.ejb3;

import java.util.List;

public interface EJBManager 
{
	public List getList(Object ricerca,int startRow, int pageSize);
	public int getListSize(Object ricerca);
}
