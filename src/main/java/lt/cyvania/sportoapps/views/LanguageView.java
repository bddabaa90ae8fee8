/*
 * A list row for one selectable app language with a toggle. setData stores the language and calls
 * refresh, which shows the title and checks the toggle when the stored "language" config matches.
 * Checking the toggle afterwards saves this language to the config and notifies the list
 * container, which can then refresh the other rows.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.LanguageClassificator;
import lt.cyvania.sportoapps.interfaces.ListContainerInterface;
import lt.cyvania.sportoapps.utils.AppCursor;

public class LanguageView extends AppView {
	protected final static String TAG = LanguageView.class.getSimpleName();

	protected LanguageClassificator mLanguage = null;
	/**
	 * False while refresh sets the toggle, so that change is not treated as a user selection.
	 */
	protected boolean isLoaded = false;

	protected ListContainerInterface activity;

	protected TextView txtTitle;
	protected ToggleButton btnActive;

	public LanguageView(Context context, ListContainerInterface activity) {
		super(context);

		this.activity = activity;

		View view = View.inflate(getContext(), R.layout.item_language, this);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		btnActive = (ToggleButton) view.findViewById(R.id.btnActive);
		btnActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onSelect(isChecked);
			}
		});
	}

	public void setData(LanguageClassificator language) {
		this.mLanguage = language;
		refresh();
	}

	/**
	 * Only a check is acted on; unchecking a row saves nothing, so some row must be checked to
	 * change the language.
	 */
	public void onSelect(boolean isChecked) {
		// ignore check changes made by refresh()
		if (isLoaded && isChecked) {
			getDataBase().updateConfig("language", mLanguage.getAbreviation());
			activity.onDataChanged();
		}
	}

	/**
	 * setChecked calls the change listener at once when the state changes, which is why isLoaded
	 * is cleared first and set again afterwards. The comparison ignores case.
	 */
	public void refresh() {
		isLoaded = false;
		txtTitle.setText(mLanguage.getTitle());
		btnActive.setChecked(mLanguage.getAbreviation().equalsIgnoreCase(
				AppCursor.getString(getDataBase().getConfig(), "language")));
		isLoaded = true;
	}

	/**
	 * Needs setData to have run first, since the language starts as null.
	 */
	public String getLanguage() {
		return mLanguage.getAbreviation();
	}

}
