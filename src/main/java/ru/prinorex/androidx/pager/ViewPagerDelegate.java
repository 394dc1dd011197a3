/*
 * Supplies the page count, page views, titles and positions that ViewPagerAdapter asks for.
 * Objects returned from instantiateItem must be the page views, because the adapter matches them
 * to views with equals.
 */
package ru.prinorex.androidx.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ViewPagerDelegate {

    int getCount();

    Object instantiateItem(@NonNull final ViewGroup container, final int position);

    void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object);

    @Nullable
    CharSequence getPageTitle(int position);

    int getItemPosition(@NonNull final Object object);

    void setPrimaryItem(@NonNull final ViewGroup container, final int position, Object object);
}
