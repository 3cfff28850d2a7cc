/*
 * Finds views by id inside either a View or a Window, and caches each view it finds under its id
 * as a weak reference so later lookups skip the hierarchy search. The constructors pick a
 * FindWrapper that hides which kind of root is searched. find does the lookup and caching, and the
 * typed helpers only cast its result.
 */
package io.bhex.baselib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ViewFinder {
    private final FindWrapper wrapper;
    /**
     * Cache keyed by view id; weak references let cached views be collected while they are still
     * listed here.
     */
    private SparseArray<WeakReference<View>> mViews;

    public ViewFinder(View view) {
        this.wrapper = new ViewWrapper(view);
        init();
    }

    public ViewFinder(Window window) {
        this.wrapper = new WindowWrapper(window);
        init();
    }

    public ViewFinder(Activity activity) {
        this(activity.getWindow());
    }

    private void init() {
        mViews = new SparseArray<>();
    }

    /**
     * An id already in the cache is answered only from its weak reference, so a collected view
     * comes back as null without a new search. Ids that were not found are never cached and are
     * searched again on every call.
     */
    public <V extends View> V find(int id) {
        WeakReference<View> viewWeakReference = mViews.get(id);
        View view;
        if (viewWeakReference != null) {
            view = viewWeakReference.get();
        } else {
            view = this.wrapper.findViewById(id);
            if (view != null) {
                mViews.put(id, new WeakReference<>(view));
            }
        }
        // Unchecked cast: a mismatched V fails with ClassCastException at the caller's assignment,
        // not here.
        return (V) view;
    }

    public ImageView imageView(int viewId) {
        return (ImageView) this.find(viewId);
    }

    public TextView textView(int viewId) {
        return (TextView) this.find(viewId);
    }

    public EditText editText(int viewId) {
        return (EditText) this.find(viewId);
    }

    public ListView listView(int viewId) {
        return (ListView) this.find(viewId);
    }

    /**
     * The image view must exist, since its methods are called directly; the drawable is resolved
     * through that view's own resources.
     */
    public ImageView setDrawable(int viewId,int drawableId) {
        ImageView imageView = this.imageView(viewId);
        imageView.setImageDrawable(imageView.getResources().getDrawable(drawableId));
        return imageView;
    }

    /**
     * Common lookup interface so ViewFinder works the same way over a View root or a Window root.
     */
    private interface FindWrapper {
        View findViewById(int id);
        Resources getResources();
    }

    private static class ViewWrapper implements FindWrapper {
        private final View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        @Override
        public View findViewById(int id) {
            return this.view.findViewById(id);
        }

        @Override
        public Resources getResources() {
            return this.view.getResources();
        }
    }

    private static class WindowWrapper implements FindWrapper {
        private final Window window;

        WindowWrapper(Window window) {
            this.window = window;
        }

        @Override
        public View findViewById(int id) {
            return this.window.findViewById(id);
        }

        @Override
        public Resources getResources() {
            // Window has no getResources of its own, so resources come from its context.
            return this.window.getContext().getResources();
        }
    }
}
