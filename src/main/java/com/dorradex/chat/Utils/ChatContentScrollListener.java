package com.dorradex.chat.Utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next (older) page when the last item of the list comes into view.
 */
public abstract class ChatContentScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items loaded so far (ChatActivityPresenter sets it after each page); no page is asked for
     * while the list holds fewer.
     */
    public static int PAGE_SIZE = 0;

    private final LinearLayoutManager layoutManager;

    public ChatContentScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition is -1 with no children, so an empty list never triggers.
        // The last item counts as in view when first + visible reaches total, e.g. 12 + 8 >= 20.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount && totalItemCount >= PAGE_SIZE) {
            // This runs on every scroll event while the end stays in view. isLoading must turn
            // true by then, or the same page is asked for again.
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
