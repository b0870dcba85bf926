/*
 * Shows the app's categories as a selectable list in a drawer and reports each pick to the hosting
 * activity. onCreateView builds one row model per entry of the application's typeModels. A click
 * marks the chosen row, redraws the list, closes the drawer and calls back with the row's text and
 * position. The activity must implement NavigationDrawerCallbacks and must call setUp to link the
 * DrawerLayout; until then isDrawerOpen returns false and closeDrawer does nothing.
 */
package com.nordarel.smart.city.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarel.smart.city.AppApplication;
import com.nordarel.smart.city.R;
import com.nordarel.smart.city.model.DrawerModel;
import com.nordarel.smart.city.model.TypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's list: one row per category in typeModels order, so a row position is a tab index.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(String title, int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private List<DrawerModel> mDrawerModels;
	private DrawerAdapter mDrawerAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the callbacks fails here with ClassCastException, not
		// later on a click.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerModels = new ArrayList<DrawerModel>();
		for (TypeModel typeModel : AppApplication.instance.typeModels) {
			DrawerModel drawerModel = new DrawerModel();
			drawerModel.text = typeModel.name;
			// Only the first row starts selected, because the list is empty only on the loop's
			// first pass.
			drawerModel.isSelect = mDrawerModels.isEmpty();
			mDrawerModels.add(drawerModel);
		}
		mDrawerAdapter = new DrawerAdapter();
		listView.setAdapter(mDrawerAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return listView;
	}

	/**
	 * fragmentId names the drawer's own container view; that same view is what isDrawerOpen and
	 * closeDrawer test and close.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu each time the drawer settles open or closed, so the
				// activity can show a different menu for each state.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(drawerToggle);
		// Puts the toolbar's drawer icon in step with whether the drawer is open now.
		drawerToggle.syncState();
	}

	private void selectItem(int position) {
		// Clears every other row's flag so at most one row is highlighted; picking row 2 after row
		// 0 leaves only row 2 set.
		for (int i = 0; i < mDrawerModels.size(); i++) {
			mDrawerModels.get(i).isSelect = i == position;
		}
		mDrawerAdapter.notifyDataSetChanged();
		closeDrawer();
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(mDrawerModels.get(position).text, position);
		}
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	class DrawerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDrawerModels.size();
		}

		@Override
		public Object getItem(int position) {
			return mDrawerModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each bind resets both the text and the background, so
			// a reused row never keeps an old highlight.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.drawer_item_layout, null);
			}
			DrawerModel drawerModel = mDrawerModels.get(position);
			TextView textView = (TextView) convertView.findViewById(R.id.drawer_item_text);
			textView.setText(drawerModel.text);
			convertView.setBackgroundResource(drawerModel.isSelect ? R.color.selected : android.R.color.transparent);
			return convertView;
		}
	}
}
