/*
 * Concrete search type whose behaviour all comes from RicercaAbstract.
 */
package it.ralbevio.par;

public class Ricerca extends RicercaAbstract{

}
