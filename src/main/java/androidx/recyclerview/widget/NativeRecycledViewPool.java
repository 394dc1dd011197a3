/*
 * Reports each view holder that leaves this RecyclerView pool without being reused to an optional
 * observer. That covers every holder still sitting in any view type's heap when clear is called,
 * and a holder passed to putRecycledView when its type's heap is already at capacity. The observer
 * may be null, in which case the pool behaves like its superclass.
 */
package androidx.recyclerview.widget;

import java.util.ArrayList;

public class NativeRecycledViewPool extends RecyclerView.RecycledViewPool {

    private RecycledViewPoolObserver observer;

    public void setObserver(RecycledViewPoolObserver observer){
        this.observer = observer;
    }

    public RecycledViewPoolObserver getObserver(){
        return this.observer;
    }

    @Override
    public void clear() {
        // The observer is told about every holder before super.clear runs, because the heaps are
        // still filled at this point and would be empty afterwards.
        if(null!=this.observer){
            for (int i=0;i<this.mScrap.size();i++){
                RecyclerView.RecycledViewPool.ScrapData sd = this.mScrap.valueAt(i);
                for(RecyclerView.ViewHolder vh: sd.mScrapHeap){
                    this.observer.onRemovedFromPool(vh);
                }
            }
        }
        super.clear();
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        final int viewType = scrap.getItemViewType();
        // This lookup creates the entry for an unseen view type, which keeps the
        // mScrap.get(viewType) call on the next line from returning null.
        final ArrayList<RecyclerView.ViewHolder> scrapHeap = getScrapDataForType(viewType).mScrapHeap;
        // Pool for this view type is full: the holder is dropped, so tell the observer
        if (mScrap.get(viewType).mMaxScrap <= scrapHeap.size()) {
            if(null!=this.observer){
                this.observer.onRemovedFromPool(scrap);
            }
            return;
        }
        super.putRecycledView(scrap);
    }

    /**
     * Returns the existing ScrapData for the type, or stores a fresh one under that type and
     * returns it.
     */
    private ScrapData getScrapDataForType(int viewType) {
        ScrapData scrapData = mScrap.get(viewType);
        if (scrapData == null) {
            scrapData = new ScrapData();
            mScrap.put(viewType, scrapData);
        }
        return scrapData;
    }

    public interface RecycledViewPoolObserver {
        void onRemovedFromPool(RecyclerView.ViewHolder scrap);
    }

}
