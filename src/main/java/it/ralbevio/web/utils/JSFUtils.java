/*
 * Resolves a managed bean by name through EL, as a page expression would. It needs a current faces
 * request to run in.
 */
package it.ralbevio.web.utils;

import javax.faces.context.FacesContext;

public class JSFUtils {

	/**
	 * The managed bean of that name, resolved from the current FacesContext.
	 */
	public static Object getManagedBean(String beanName) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().getELResolver().getValue(context.getELContext(), null, beanName);
	}

}
