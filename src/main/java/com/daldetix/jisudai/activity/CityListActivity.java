/*
 * Lets the user pick a city from a fast-scrolling list and returns it to the caller. Every edit to
 * the search box starts a background task that filters the full list by the upper-cased keyword,
 * and cancels any task still running. The task's result installs a new adapter over either the
 * filtered list or the full list and sets the search-mode flag. A tap picks the item at that
 * position from whichever list is showing and returns its display text as "selectedCity" with
 * RESULT_OK.
 */
package com.daldetix.jisudai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.adapter.CityAdapter;
import com.daldetix.jisudai.entity.CityData;
import com.daldetix.jisudai.entity.CityItem;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.citylist.ContactItemInterface;
import com.daldetix.jisudai.views.citylist.ContactListViewImpl;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements
		TextWatcher {
	@From(R.id.listview)
	private ContactListViewImpl listview;
	@From(R.id.input_search_query)
	private EditText searchBox;

	/**
	 * Trimmed, upper-cased search text. onPostExecute reads this current value, not the keyword
	 * the task started with, to decide the mode.
	 */
	private String searchString;
	private static final String TAG = "CityListActivity";
	/**
	 * Results of the last completed search; they are only indexed while inSearchMode is true.
	 */
	private List<ContactItemInterface> filterList;

	/**
	 * Tells the item click handler which list the clicked position refers to.
	 */
	boolean inSearchMode = false;

	private Context context_ = this;

	private List<ContactItemInterface> contactList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.citylist, true);
		setBackgroundColor(ContextCompat.getColor(this,R.color.white));
		setBtnLeft();
		setTitle("选择城市");
		filterList = new ArrayList<ContactItemInterface>();
		contactList = CityData.getSampleContactList();
		final CityAdapter adapter = new CityAdapter(this,
				R.layout.city_item, contactList);
		listview.setFastScrollEnabled(true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				ToolsUtils.hideSoftInput(CityListActivity.this);   //点击item隐藏输入法
				List<ContactItemInterface> list;
				// The position must be looked up in the list behind the current adapter. Otherwise
				// a tap on a filtered row would return the city at the same index of the full
				// list.
				if (inSearchMode)
					list = filterList;
				else
					list = contactList;
				Intent resultIntent = new Intent();
				ContactItemInterface contactItemInterface = list.get(position);
				resultIntent.putExtra("selectedCity",contactItemInterface.getDisplayInfo());
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		searchBox.addTextChangedListener(this);
	}

	private Object searchLock = new Object();

	private SearchListTask curSearchTask = null;

	private class SearchListTask extends
			AsyncTask<String, Void, List<ContactItemInterface>> {

		@Override
		protected List<ContactItemInterface> doInBackground(String... params) {
			List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();
			String keyword = params[0];

			// An empty keyword yields an empty list. onPostExecute then sees an empty searchString
			// and shows the full list again.
			if (keyword.length() > 0) {
				CityItem contactItem;
				for (ContactItemInterface item : contactList) {
					contactItem = (CityItem) item;
					// The full name is upper-cased before matching because the keyword is already
					// upper-case; typing "bei" searches for "BEI". The nickname is matched as
					// stored.
					boolean isName = (contactItem.getFullName()
							.toUpperCase().indexOf(keyword) > -1);
					boolean isNickName = (contactItem.getNickName().indexOf(
							keyword) > -1);
					if (isName || isNickName) {
						found.add(item);
					}
				}
			}

			return found;
		}

		@Override
		protected void onPostExecute(List<ContactItemInterface> result) {
			synchronized (searchLock) {
				filterList = result;
				// Example: after the box is cleared, searchString is "", so inSearchMode becomes
				// false and a fresh adapter over contactList is installed.
				inSearchMode = (searchString.length() > 0);
				if (inSearchMode) {
					final CityAdapter adapter = new CityAdapter(
							context_, R.layout.city_item,
							filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);
				} else {
					final CityAdapter adapter = new CityAdapter(
							context_, R.layout.city_item,
							contactList);
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		searchString = searchBox.getText().toString().trim().toUpperCase();
		// A task that has not finished is cancelled, so under AsyncTask rules its onPostExecute
		// does not run and cannot overwrite the newer search result.
		if (curSearchTask != null
				&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i(TAG, "Fail to cancel running search task");
			}

		}
		curSearchTask = new SearchListTask();
		curSearchTask.execute(searchString);
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.head_iv_back:
				ToolsUtils.hideSoftInput(this);
				finish();
				break;
			default:
				break;
		}
	}
}
