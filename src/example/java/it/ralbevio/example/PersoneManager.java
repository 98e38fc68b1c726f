/*
 * Each call opens its own EntityManager from the shared factory and closes it in finally, so
 * nothing is held between requests. Any failure, including one from Host.avvia, comes back as
 * IllegalStateException.
 */
package it.ralbevio.example;

import it.ralbevio.ejb3.EJBManager;
import it.ralbevio.ejb3.utils.EJBUtils;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * The application's EJBManager: runs the searches with an EntityManager of the example's unit.
 */
public class PersoneManager implements EJBManager {

	public List getList(Object ricerca, int startRow, int pageSize) {
		EntityManager em = null;
		try {
			em = Host.avvia().createEntityManager();
			return EJBUtils.getResultList(em, ricerca, startRow, pageSize);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// em is still null when Host.avvia() or createEntityManager() threw, so the close is
			// guarded.
			if (em != null)
				em.close();
		}
	}

	public int getListSize(Object ricerca) {
		EntityManager em = null;
		try {
			em = Host.avvia().createEntityManager();
			return EJBUtils.getResultSize(em, ricerca);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			if (em != null)
				em.close();
		}
	}

}
