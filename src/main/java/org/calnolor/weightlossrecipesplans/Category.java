/*
 * A category as read from the categories table: its id, display name and whether its recipes are
 * included.
 */
package org.calnolor.weightlossrecipesplans;

public class Category {
	public int id;
	public String name;
	public boolean checked;

	/** Only the id counts, so checking or unchecking a category keeps it the same set member. */
	@Override
	public boolean equals(Object o) {
		return o instanceof Category && ((Category) o).id == id;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes.
		return id;
	}
}
