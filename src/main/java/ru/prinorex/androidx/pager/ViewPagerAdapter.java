/*
 * Adapts a ViewPager to a ViewPagerDelegate. When a delegate is set, every page operation except
 * view matching is passed to it; otherwise each falls back to the PagerAdapter default. Without a
 * delegate the pager reports zero pages, so it shows nothing.
 */
package ru.prinorex.androidx.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Objects;

public class ViewPagerAdapter
        extends PagerAdapter {

    private ViewPagerDelegate listener;

    public void setListener(ViewPagerDelegate listener) {
        this.listener = listener;
    }

    public ViewPagerDelegate getListener() {
        return listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        if (listener != null) {
            return listener.instantiateItem(container, position);
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        if (listener != null) {
            listener.destroyItem(container, position, object);
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        if (listener != null) {
            return listener.getCount();
        }
        // With zero pages the pager has nothing to instantiate while no delegate is set.
        return 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {
        if (listener != null) {
            return listener.getPageTitle(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public boolean isViewFromObject(final @NonNull View view, final @NonNull Object object) {
        // A page is matched only when the object returned by instantiateItem equals its view, so a
        // delegate must return the page view itself rather than a separate key object.
        return Objects.equals(view, object);
    }

    @Override
    public int getItemPosition(@NonNull final Object object) {
        if (listener != null) {
            return listener.getItemPosition(object);
        }
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(@NonNull final ViewGroup container, final int position, Object object) {
        if (listener != null) {
            // The delegate is told about the primary page first, and then the base class is called
            // as well.
            listener.setPrimaryItem(container, position, object);
        }
        super.setPrimaryItem((View) container, position, object);
    }
}
