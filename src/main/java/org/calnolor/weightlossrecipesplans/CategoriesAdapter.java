/*
 * Shows every category as a check box. Ticking or unticking one sets the flag on the Category
 * object and at once stores it through the shared provider, so anything built from checked
 * categories afterwards sees the change.
 */
package org.calnolor.weightlossrecipesplans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.util.List;

/** A check box per category, bound to its checked flag, which is stored on each change. */
public class CategoriesAdapter extends ArrayAdapter<Category> {
	public CategoriesAdapter(Context context, List<Category> categories) {
		super(context, 0, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Category cat = getItem(position);
		CheckBox box = new CheckBox(getContext());
		box.setText(cat.name);
		// The checked state is set before any listener is attached, so binding a row never writes
		// back to the database.
		box.setChecked(cat.checked);
		box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The object the adapter's list holds is changed before the row is stored, so
				// in-memory readers and the database agree.
				cat.checked = isChecked;
				CitatesApplication.mProvider.setChecked(cat);
			}
		});
		return box;
	}
}
