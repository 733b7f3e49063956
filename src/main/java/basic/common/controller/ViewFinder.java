/*
 * Caches views by integer id so they can be fetched later without searching a layout; a later
 * putView with the same id replaces the earlier view.
 */
package basic.common.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class ViewFinder {

    private HashMap<Integer, View> views;

    public ViewFinder() {
        views = new HashMap<>();
    }

    public void putView(View v, int id) {
        views.put(id, v);
    }


    /**
     * Returns null for an id never stored; a wrong type surfaces as a ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) lookupView(id);
    }

    public TextView findTextView(int id) {
        return (TextView) lookupView(id);
    }

    public ViewGroup findViewGroup(int id) {
        return (ViewGroup) lookupView(id);
    }

    /**
     * clazz only fixes T for the caller; it is not checked here.
     */
    public <T extends View> T findView(int id, Class<T> clazz) {
        return (T) lookupView(id);
    }

    private View lookupView(int id) {
        return views.get(id);
    }
}
