/*
 * Builds a navigation drawer whose rows are the labels of R.array.nav_drawer_labels and hands row
 * taps to a FragmentDrawerListener. The view is made in onCreateView, while setUp, called later by
 * the activity, links the DrawerLayout and the toolbar through an ActionBarDrawerToggle. The
 * listener and the fields that setUp fills may both be absent, so the tap handler checks them
 * before use.
 */
package com.rendalix.coreapplication.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendalix.coreapplication.R;

/**
 * Navigation drawer listing R.array.nav_drawer_labels. A tapped row is reported to the listener by
 * its position and the drawer closes.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Created in setUp; it turns the toolbar's navigation icon into the control that opens and
     * closes the drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * This fragment's own view in the activity layout, which closeDrawer slides away.
     */
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public FragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);

        // Row positions follow the order of this array, since the adapter binds labels[position].
        String[] labels = getResources().getStringArray(R.array.nav_drawer_labels);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NavigationDrawerAdapter(labels));
        recyclerView.addOnItemTouchListener(new RecyclerViewListener.RecyclerTouchListener(getActivity(),
                recyclerView, new RecyclerViewListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Without setUp (offline start) there is no listener or drawer to act on.
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
                if (mDrawerLayout != null && containerView != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return layout;
    }

    /**
     * Ties the drawer to the toolbar's toggle.
     *
     * @param fragmentId   id of this fragment in the activity's layout
     * @param drawerLayout the activity's DrawerLayout
     * @param toolbar      the toolbar that shows the toggle
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // getActivity must be non-null here, so setUp belongs after the fragment is attached and
        // the activity's layout is set.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so that the toggle icon follows the drawer as it opens
        // and closes.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted rather than run at once, so syncState reads the drawer's state after the current
        // layout work and the icon matches a drawer that is already open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Receives the tapped row's view and its position in the label array.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * One row per drawer label.
     */
    private static class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

        private final String[] labels;

        NavigationDrawerAdapter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Assumes one label per position; getItemCount ties the row count to the array length.
            holder.title.setText(labels[position]);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
            }
        }
    }
}
