/*
 * Builds the user page in two phases. onCreateView inflates the layout and wires the name label
 * and a three-column grid. onResume rebuilds the label text and a new grid adapter from the
 * current login state each time the page comes back. ITEMS and SCREENS are parallel arrays: index
 * k of ITEMS picks a drawer title and icon, and index k of SCREENS picks the screen that cell
 * opens. When the user is logged out, the first two entries are skipped, and the grid and its
 * click handler both shift by that same start index.
 */
package cn.evvito.solly.nmgdj.new_frag;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.AboutActivity;
import cn.evvito.solly.nmgdj.activity.CollectionActivity;
import cn.evvito.solly.nmgdj.activity.LoginActivity;
import cn.evvito.solly.nmgdj.activity.ReadingHistoryActivity;
import cn.evvito.solly.nmgdj.activity.UserInfoActivity;
import cn.evvito.solly.nmgdj.model.NavDrawerItem;
import cn.evvito.solly.nmgdj.new_adapter.Me_gridAdapter;
import cn.evvito.solly.nmgdj.util.CT;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * The user's page: the stored user name (or a login entry) and a grid of the drawer items that
 * open a screen, each opening the same screen as in HomeActivity's drawer.
 */
public class UserFragment extends Fragment {
    // indexes in nav_drawer_items/nav_drawer_icons: reading history, profile, collection, about
    private static final int[] ITEMS = {1, 2, 3, 6};
    /**
     * Must keep the same length and order as ITEMS, because index k of both arrays describes one
     * grid cell.
     */
    private static final Class[] SCREENS = {ReadingHistoryActivity.class, UserInfoActivity.class,
            CollectionActivity.class, AboutActivity.class};

    /**
     * Both views are set in onCreateView and used in onResume, which runs only after the view
     * exists.
     */
    private TextView nameText;
    private RecyclerView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        nameText = (TextView) view.findViewById(R.id.tv_user_name);
        // When the user is logged in, a tap on the name does nothing.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CT.isLogin(getActivity())) {
                    open(LoginActivity.class);
                }
            }
        });
        gridView = (RecyclerView) view.findViewById(R.id.rv_me);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return view;
    }

    /**
     * Rebuilt on each resume, since a login or logout may have happened meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean login = CT.isLogin(getActivity());
        nameText.setText(login ? CT.getUserName(getActivity()) : "点击登录");
        // reading history and profile are shown only when logged in, as in the drawer
        final int first = login ? 0 : 2;
        String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
        // Worked example, logged out: first is 2, so i runs 2 and 3 and adds drawer entries 3 and
        // 6, collection and about.
        for (int i = first; i < ITEMS.length; i++) {
            // If an icon entry is not a resource reference, getResourceId returns -1.
            items.add(new NavDrawerItem(titles[ITEMS[i]], icons.getResourceId(ITEMS[i], -1)));
        }
        // A TypedArray must be recycled after use, so this comes after the loop has read every
        // icon.
        icons.recycle();
        Me_gridAdapter adapter = new Me_gridAdapter(R.layout.item_me_grid, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position counts only the shown cells, so adding first maps it back. Logged out,
                // position 1 gives SCREENS[3], the about screen.
                open(SCREENS[first + position]);
            }
        });
        gridView.setAdapter(adapter);
    }

    private void open(Class screen) {
        startActivity(new Intent(getActivity(), screen));
        // Runs after startActivity so the fade replaces the default transition into the new
        // screen.
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
