/*
 * Builds a list page from the fragment layout, fills a GeneralRecyclerViewAdapter with three
 * folder rows and one header, and checks two things. First, a row's click reports its data index,
 * not its adapter position, both with the header and after it is removed. Second, a theme change
 * recolours the page and the rows. setUp attaches a layout manager and then the adapter, and idles
 * the main looper, so view holders exist before any test calls row(). Each click appends its tag
 * to clicked, so one test's clicks read as a single list.
 */
package com.oppo.oppomediacontrol.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse lists as GeneralRecyclerViewFragment builds them: general_recycler_fragment_layout,
 * a GeneralRecyclerViewAdapter (on BaseQuickAdapter) with the music header added before the
 * adapter is set, and a row click listener that reads the data index from the row's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralRecyclerViewAdapterTest {

    private Activity activity;
    private View page;
    private RecyclerView recyclerView;
    private GeneralRecyclerViewAdapter adapter;
    private View header;
    /**
     * Filled only by the row click listener, in click order; each test method runs on a new
     * instance, so it starts empty.
     */
    private final List<Integer> clicked = new ArrayList<Integer>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the page set as its
        // content can be laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = LayoutInflater.from(activity).inflate(R.layout.general_recycler_fragment_layout, null);
        activity.setContentView(page);
        recyclerView = (RecyclerView) page.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        List<GeneralListData> rows = new ArrayList<GeneralListData>();
        for (String title : new String[] {"Alpha", "Beta", "Gamma"}) {
            GeneralListData row = new GeneralListData();
            row.setTitle(title);
            row.setDataType(GeneralListData.DATA_TYPE_FOLD);
            rows.add(row);
        }
        adapter = new GeneralRecyclerViewAdapter(activity, rows);
        header = LayoutInflater.from(activity).inflate(R.layout.music_header_layout, null);
        // The header is added before setAdapter. Adapter position 0 is therefore the header, and
        // data index 0 sits at position 1.
        adapter.addHeaderView(header);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the adapter putting the row's data index, as an Integer, in
                // the clicked view's tag.
                clicked.add((Integer) v.getTag());
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs the pending layout pass, so rows are bound; without it
        // findViewHolderForAdapterPosition finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int adapterPosition) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so this is
        // only called after the looper has been idled.
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private static int textColor(View row) {
        return ((TextView) row.findViewById(R.id.title)).getCurrentTextColor();
    }

    @Test
    public void rowsBehindTheHeaderReportTheirDataIndex() {
        // The header is placed inside the holder's item view at position 0, so its parent, not the
        // header itself, is that item view.
        assertSame(header.getParent(), row(0));
        assertEquals("Beta", ((TextView) row(2).findViewById(R.id.title)).getText().toString());
        // With the header, position 2 shows "Beta", data index 1, so the first recorded tag is 1.
        row(2).performClick();

        // setHeaderViewVisibility(GONE) takes the header out; the rows move up
        adapter.removeHeaderView(header);
        // Idled again so the list relays out after the removal before position 2 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gamma", ((TextView) row(2).findViewById(R.id.title)).getText().toString());
        // Without the header, position 2 shows "Gamma", data index 2; together the two clicks give
        // [1, 2].
        row(2).performClick();

        assertEquals("[1, 2]", clicked.toString());
        assertEquals("Gamma", adapter.getData().get(clicked.get(1)).getTitle());
    }

    @Test
    public void themeChangeRecoloursThePageAndTheRows() {
        int dayText = activity.getResources().getColor(R.color.text_normal);
        assertEquals(dayText, textColor(row(1)));

        // HomeActivity.chageTheme(3) sets the night theme on the activities; the page re-applies
        // it to its view and redraws its rows, as GeneralRecyclerViewFragment.onCreateView does
        activity.setTheme(R.style.nightTheme);
        // Recolours the views already in the page; notifyDataSetChanged then rebinds the rows so
        // they pick up the night colours too.
        ColorUiUtil.changeTheme(page, activity.getTheme());
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // The page background, the empty-list text, and a row's title and subtitle are each
        // checked against the black-theme colour resources.
        View content = page.findViewById(R.id.content_layout);
        assertEquals(activity.getResources().getColor(R.color.page_background_black),
                ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.text_sub_normal_black),
                ((TextView) page.findViewById(R.id.no_content_text_view)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_normal_black), textColor(row(1)));
        assertEquals(activity.getResources().getColor(R.color.text_sub_normal_black),
                ((TextView) row(1).findViewById(R.id.subtitle)).getCurrentTextColor());

        ColorUiUtil.changeTheme(null, activity.getTheme());
    }
}
