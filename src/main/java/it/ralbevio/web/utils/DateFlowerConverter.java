/*
 * JSF converter between request text and java.util.Date values. getAsObject parses text in English
 * Date.toString layout and turns blank text into null. getAsString returns the object's toString
 * text, which for a Date follows the layout in getAsObject's example; it returns an empty string
 * for null or for a value the dd-MM-yyyy formatter rejects.
 */
package it.ralbevio.web.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.jboss.logging.Logger;

public class DateFlowerConverter  implements Converter {

	static Logger log = Logger.getLogger(DateFlowerConverter.class.getName());

	public Object getAsObject(FacesContext context, UIComponent component,
			String value) {

		log.info("(getAsObject)Ecco il value:"+value);
		
		// Text of only spaces also counts as no date.
		if (value.trim().length() == 0)
			return null;
		// Locale.ENGLISH keeps day and month names in English whatever the default locale; a new
		// formatter on each call means no SimpleDateFormat, which is not thread-safe, is shared.
		try {
			// Sun Mar 07 16:26:43 CET 2010
			DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
					Locale.ENGLISH);
			// Text that does not parse is logged and refused with a ConverterException; empty text
			// gives null.
			return sdf.parse(value);
		} catch (ParseException e) {
			log.error("(getAsObject) ERROR");
			e.printStackTrace();
			// The FacesMessage carries the parse error's text for JSF to report.
			throw new ConverterException(new FacesMessage(e.getMessage()), e);
		}
	}

	public String getAsString(FacesContext context, UIComponent component,
			Object value) {
		if (value == null)
			return "";

		try {
			log.info("(getAsString)ecco la conversione:"+value.toString());
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			// Its result is not used; a value SimpleDateFormat cannot format, neither a Date nor a
			// Number, throws IllegalArgumentException here, and the catch then returns an empty
			// string.
			sdf.format(value);
			return value.toString();
		} catch (Exception e) {
			log.error("(getAsString) ERROR");
			e.printStackTrace();
		}
		return "";

	}

}
