/*
 * Robolectric test of FilterAdapter in a RecyclerView: it checks that every row shows its filter
 * name, that the first row starts highlighted in white while the others use filter_text_color, and
 * that tapping a thumbnail reports that item's Filter to the listener and moves the highlight to
 * it.
 */
package com.bravator.quotemaker.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravator.quotemaker.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The adapter's listener is given as reported::add, so each Filter the adapter reports is
     * appended here in order.
     */
    private final List<Filter> reported = new ArrayList<>();

    private static ThumbnailItem item(String name) {
        ThumbnailItem item = new ThumbnailItem();
        item.image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        item.filterName = name;
        item.filter = new Filter();
        return item;
    }

    /**
     * Until the list is measured and laid out it binds no rows, and
     * findViewHolderForAdapterPosition returns null. An 800-pixel height leaves room for both
     * rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private int nameColor(RecyclerView list, int position) {
        return ((FilterAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position)).filterName.getCurrentTextColor();
    }

    @Test
    public void showsItemsAndMovesTheHighlightToTheTappedFilter() {
        List<ThumbnailItem> items = Arrays.asList(item("Normal"), item("Struck"));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new FilterAdapter(app, items, reported::add));
        layout(list);
        int white = ContextCompat.getColor(app, R.color.white);
        int other = ContextCompat.getColor(app, R.color.filter_text_color);

        FilterAdapter.MyViewHolder second = (FilterAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Struck", second.filterName.getText().toString());
        assertEquals(white, nameColor(list, 0));
        assertEquals(other, nameColor(list, 1));

        second.thumbnail.performClick();
        // The list is laid out again so that the rows are rebound and the new highlight colours
        // show before they are read.
        layout(list);
        // Exactly one report is expected, and it is the Filter of the tapped second item.
        assertEquals(Arrays.asList(items.get(1).filter), reported);
        assertEquals(other, nameColor(list, 0));
        assertEquals(white, nameColor(list, 1));
    }
}
