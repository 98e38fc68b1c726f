/*
 * JPA entity for one person, the row type that is seeded, searched and shown. id is generated on
 * persist, and JPA instantiates it through the no-argument constructor.
 */
package it.ralbevio.example;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Persona {

	@Id
	@GeneratedValue
	private Long id;
	private String nome;
	private String cognome;
	/**
	 * With TemporalType.DATE only the day part is stored, so any time of day in nascita is
	 * dropped.
	 */
	@Temporal(TemporalType.DATE)
	private Date nascita;

	public Persona() {
	}

	public Persona(String nome, String cognome, Date nascita) {
		this.nome = nome;
		this.cognome = cognome;
		this.nascita = nascita;
	}

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getCognome() {
		return cognome;
	}

	// a java.util.Date again, so the page shows it as the converter reads it
	public Date getNascita() {
		// A null birth date stays null instead of failing on getTime().
		return nascita == null ? null : new Date(nascita.getTime());
	}

}
