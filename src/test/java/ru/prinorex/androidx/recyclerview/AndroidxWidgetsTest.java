/*
 * Checks the androidx glue classes on Robolectric: a list adapter that asks a data source for
 * holders and bindings, a recycled-view pool that reports holders it drops, tinted edge effects, a
 * smooth scroller's snap settings, a pager adapter that takes its pages from a delegate, and a
 * bottom-sheet callback that forwards to a listener. Each test records calls into the shared Calls
 * list and compares it with the exact expected order.
 */
package ru.prinorex.androidx.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.NativeRecycledViewPool;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import ru.prinorex.Calls;
import ru.prinorex.androidx.coordinatelayout.NativeBottomSheetCallback;
import ru.prinorex.androidx.coordinatelayout.OnBottomSheetListener;
import ru.prinorex.androidx.pager.ViewPagerAdapter;
import ru.prinorex.androidx.pager.ViewPagerDelegate;
import ru.prinorex.androidx.scrollview.NativeLinearSmoothScroller;

@RunWith(RobolectricTestRunner.class)
public class AndroidxWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls calls = new Calls();

    /**
     * Items of type 7, 10 pixels high; holders are numbered from 40 as they are made.
     */
    private class Source implements NativeDataSource {
        private final int count;
        /**
         * Counts holders made so far, so new holders get the indexes 40, 41, 42 and so on; the
         * tests use these numbers to tell holders apart.
         */
        private int created;

        Source(int count) {
            this.count = count;
        }

        public NativeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View item = new View(parent.getContext());
            // Ten pixels high, so ten items fill the 100-pixel list that showList makes.
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new NativeViewHolder(item, viewType, 40 + created++);
        }

        public void onBindViewHolder(NativeViewHolder holder, int viewType, int position, int index) {
            // Records type, position and holder index, so "bind 7 1 41" means position 1 went to
            // the second holder made.
            calls.add("bind " + viewType + " " + position + " " + index);
        }

        public int getItemCount() {
            return count;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewItemType(int position) {
            return 7;
        }

        public boolean onItemMove(int fromPosition, int toPosition) {
            return false;
        }

        public void onItemMoved(int fromPosition, int toPosition) {
            calls.add("moved");
        }

        public void onItemDismiss(int position) {
            calls.add("dismiss " + position);
        }

        public void onViewRecycled(NativeViewHolder holder, int viewType, int index) {
        }
    }

    /**
     * Puts the list in a 100×100 content view and runs the main looper so layout has happened
     * before the test looks at children.
     */
    private RecyclerView showList(NativeListViewAdapter adapter) {
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listAdapterCreatesAndBindsThroughDataSource() {
        final NativeListViewAdapter adapter = new NativeListViewAdapter(new Source(3));
        // Three 10-pixel items need 30 of the 100 pixels, so all three are laid out and bound in
        // order.
        assertEquals(3, showList(adapter).getChildCount());
        assertEquals(Arrays.asList("bind 7 0 40", "bind 7 1 41", "bind 7 2 42"), calls);

        calls.clear();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                calls.add("announced move");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                calls.add("announced removal " + positionStart);
            }
        });
        // Source refuses every move, and the adapter hands that false back.
        assertFalse(adapter.onItemMove(0, 1));
        adapter.onItemMoved(0, 1);
        adapter.onItemDismiss(2);
        // No "announced move" is expected: onItemMoved only reaches the source, while dismissing
        // position 2 reaches the source and then notifies a removal at 2.
        assertEquals(Arrays.asList("moved", "dismiss 2", "announced removal 2"), calls);
    }

    @Test
    public void poolReportsHoldersItDrops() {
        final NativeListViewAdapter adapter = new NativeListViewAdapter(new Source(3));
        final RecyclerView list = new RecyclerView(activity);
        final NativeRecycledViewPool pool = new NativeRecycledViewPool();
        pool.setObserver(holder -> calls.add("dropped " + ((NativeViewHolder) holder).getIndex()));
        // Type 7 may keep one spare holder; no limit is set here for type 8.
        pool.setMaxRecycledViews(7, 1);
        pool.putRecycledView(adapter.createViewHolder(list, 7));
        pool.putRecycledView(adapter.createViewHolder(list, 7));
        pool.putRecycledView(adapter.createViewHolder(list, 8));
        // Holder 40 takes the only type 7 slot, so 41 is dropped at once; 42 is type 8 and kept.
        assertEquals(Arrays.asList("dropped 41"), calls);
        pool.clear();
        assertEquals(0, pool.getRecycledViewCount(7) + pool.getRecycledViewCount(8));
        // Clearing drops the rest, 40 then 42, and leaves both types empty.
        assertEquals(Arrays.asList("dropped 41", "dropped 40", "dropped 42"), calls);
    }

    @Test
    public void edgeEffectsAreTinted() {
        assertEquals(Color.RED, new NativeEdgeEffectFactory(Color.RED)
                .createEdgeEffect(new RecyclerView(activity), RecyclerView.EdgeEffectFactory.DIRECTION_TOP).getColor());
    }

    @Test
    public void smoothScrollerSnapsAsSet() {
        // Twenty 10-pixel items make 200 pixels in a 100-pixel view, leaving room to scroll.
        final RecyclerView list = showList(new NativeListViewAdapter(new Source(20)));
        final LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        final NativeLinearSmoothScroller scroller = new NativeLinearSmoothScroller(activity, LinearSmoothScroller.SNAP_TO_START);
        scroller.setTargetPosition(5);
        layoutManager.startSmoothScroll(scroller);
        // Two seconds of looper time let the scroll animation finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // SNAP_TO_START leaves item 5 flush with the top.
        assertEquals(5, layoutManager.findFirstCompletelyVisibleItemPosition());

        final NativeLinearSmoothScroller endScroller = new NativeLinearSmoothScroller(activity, LinearSmoothScroller.SNAP_TO_START);
        // The vertical preference overrides the snap given to the constructor, so item 12 ends
        // flush with the bottom as the last fully visible item.
        endScroller.setVerticalSnapPreference(LinearSmoothScroller.SNAP_TO_END);
        endScroller.setTargetPosition(12);
        layoutManager.startSmoothScroll(endScroller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, layoutManager.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void pagerTakesPagesFromDelegate() {
        final ViewPager pager = new ViewPager(activity);
        final ViewPagerAdapter adapter = new ViewPagerAdapter();
        pager.setAdapter(adapter);
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Without a delegate the adapter yields no pages.
        assertEquals(0, pager.getChildCount());

        adapter.setListener(new ViewPagerDelegate() {
            public int getCount() {
                return 3;
            }

            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final View page = new View(container.getContext());
                page.setTag(position);
                container.addView(page);
                return page;
            }

            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }

            public int getItemPosition(@NonNull Object object) {
                return PagerAdapter.POSITION_UNCHANGED;
            }

            public void setPrimaryItem(@NonNull ViewGroup container, int position, Object object) {
                calls.add("primary " + position);
            }
        });
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 2 without animation lays out that page and its neighbour, page 1, under
        // ViewPager's default offscreen limit of one, so there are two children with page 2
        // second.
        assertEquals(2, pager.getChildCount());
        assertEquals(2, pager.getChildAt(1).getTag());
        assertEquals("Page 2", adapter.getPageTitle(2));
        // The last recorded call tells the delegate that page 2 is the primary item.
        assertEquals("primary 2", calls.get(calls.size() - 1));
    }

    @Test
    public void bottomSheetCallbackForwardsToListener() {
        final NativeBottomSheetCallback callback = new NativeBottomSheetCallback();
        final View sheet = new View(activity);
        callback.onStateChanged(sheet, 3);
        callback.onSlide(sheet, 0.5f);
        // The onStateChanged and onSlide calls made before this line have no listener, so they
        // must not be recorded.
        callback.setOnBottomSheetListener(calls.listener(OnBottomSheetListener.class, null));
        callback.onStateChanged(sheet, 4);
        callback.onSlide(sheet, 0.25f);
        assertEquals(Arrays.asList("onStateChanged", "onSlide"), calls);
        // Each forwarded call keeps its arguments: the same sheet view and state 4, then the slide
        // offset 0.25.
        assertEquals(Arrays.asList(sheet, 4), Arrays.asList(calls.args.get(0)));
        assertEquals(Arrays.asList(sheet, 0.25f), Arrays.asList(calls.args.get(1)));
    }
}
