/*
 * A recipe row, linked to its shared Category object and carrying the favourite flag.
 */
package org.calnolor.weightlossrecipesplans;

public class Citate {
	public int id;
	public String text;
	public Category category;
	public boolean favourite;

	/** CitatesAdapter's rows show this. */
	@Override
	public String toString() {
		return text;
	}
}
