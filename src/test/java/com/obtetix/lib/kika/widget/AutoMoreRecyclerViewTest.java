/*
 * Tests AutoMoreRecyclerView's load-more behaviour with a LockerListAdapter: enabling load more
 * appends a footer row backed by LoadingViewHolder, and the scroll listener asks the
 * OnLoadMoreListener only once until the items change. The private scroll listener is fetched by
 * reflection and called directly instead of scrolling the view.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.adapter.LockerListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoMoreRecyclerViewTest {

    @Test
    public void loadMoreAddsTheFooterAndAsksOnceUntilTheItemsChange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AutoMoreRecyclerView view = new AutoMoreRecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        LockerListAdapter adapter = new LockerListAdapter(context, 1);
        adapter.addAll(Arrays.asList(new Recommend(), new Recommend()));
        view.setAdapter(adapter);
        final List<Integer> asked = new ArrayList<>();
        view.setOnLoadMoreListener(new AutoMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(AutoMoreRecyclerView rv, int current) {
                asked.add(current);
            }
        }, 5);
        // Enabling load more is what adds the footer row.
        view.enableLoadMore();
        // Two items plus the footer row gives 3.
        assertEquals(3, adapter.getItemCount());
        // The row at index 2, the footer, is created as a LoadingViewHolder.
        assertEquals(AutoMoreRecyclerView.LoadingViewHolder.class,
                adapter.onCreateViewHolder(view, adapter.getItemViewType(2)).getClass());

        // Reflection on the private listener, so renaming it breaks the test.
        Field field = AutoMoreRecyclerView.class.getDeclaredField("mLoadMoreScrollListener");
        field.setAccessible(true);
        RecyclerView.OnScrollListener scrolled = (RecyclerView.OnScrollListener) field.get(view);
        // Two scrolls with unchanged items ask only once, with 2.
        scrolled.onScrolled(view, 0, 10);
        scrolled.onScrolled(view, 0, 10);
        assertEquals("[2]", asked.toString());
        // Adding an item lets the next scroll ask again, this time with 1.
        adapter.addAll(Arrays.asList(new Recommend()));
        scrolled.onScrolled(view, 0, 10);
        assertEquals("[2, 1]", asked.toString());
    }
}
