/*
 * Provides the one EntityManagerFactory that the example's manager, the tests and the web page all
 * share. The first call to avvia() does the whole setup and caches the factory. Every later call
 * gets the cached factory back, so the seeded rows and the published service exist once for the
 * JVM.
 */
package it.ralbevio.example;

import it.ralbevio.jmx.RalbeVioManagement;
import it.ralbevio.jmx.RalbeVioManagerBean;

import java.lang.management.ManagementFactory;
import java.util.GregorianCalendar;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.jboss.ejb3.annotation.Service;

/**
 * The part the JBoss host did: registers the service as an MBean and starts it, then opens the
 * persistence unit and adds a few rows. Once a JVM: a second MBean of that name is refused.
 */
public class Host {

	private static EntityManagerFactory emf;

	/**
	 * Synchronized so that two concurrent first calls, such as test setup and a page request,
	 * cannot both register the MBean or seed the rows twice.
	 */
	public static synchronized EntityManagerFactory avvia() throws Exception {
		if (emf == null) {
			RalbeVioManagerBean bean = new RalbeVioManagerBean();
			// The ObjectName is read from the runtime @Service annotation on the bean class. If
			// that annotation were absent, getAnnotation would give null and this line would throw
			// NullPointerException.
			String objectName = RalbeVioManagerBean.class.getAnnotation(Service.class).objectName();
			ManagementFactory.getPlatformMBeanServer().registerMBean(
					new StandardMBean(bean, RalbeVioManagement.class), new ObjectName(objectName));
			bean.create();
			bean.start();
			emf = Persistence.createEntityManagerFactory("esempio");
			EntityManager em = emf.createEntityManager();
			em.getTransaction().begin();
			// GregorianCalendar months are zero-based, so month 2 here is March and month 10 below
			// is November. The tests count on exactly these six rows: four names start with Mar,
			// two surnames are Rossi.
			em.persist(new Persona("Mario", "Rossi", new GregorianCalendar(1980, 2, 7).getTime()));
			em.persist(new Persona("Maria", "Rossi", new GregorianCalendar(1985, 5, 15).getTime()));
			em.persist(new Persona("Luigi", "Bianchi", new GregorianCalendar(1975, 0, 20).getTime()));
			em.persist(new Persona("Mario", "Verdi", new GregorianCalendar(1990, 10, 2).getTime()));
			em.persist(new Persona("Anna", "D'Angelo", new GregorianCalendar(1982, 8, 30).getTime()));
			em.persist(new Persona("Marco", "Neri", new GregorianCalendar(1978, 3, 12).getTime()));
			em.getTransaction().commit();
			// Only this seeding EntityManager is closed; the factory stays open for every later
			// caller.
			em.close();
		}
		return emf;
	}

}
