/*
 * Lists citates in the platform's one-line row layout. ArrayAdapter fills its single TextView from
 * each item's toString.
 */
package org.calnolor.weightlossrecipesplans;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A row per citate showing its text; getItem gives the Citate. */
public class CitatesAdapter extends ArrayAdapter<Citate> {
	public CitatesAdapter(Context context, List<Citate> citates) {
		super(context, android.R.layout.simple_list_item_1, citates);
	}
}
