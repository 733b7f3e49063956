package basic.common.model;

import java.util.List;

/**
 * One page of a paged list: {"list":[...]}.
 */
public class BasePage<T> {

    private List<T> list;

    public List<T> getList() {
        // Null when the reply has no "list" key; an empty page gives an empty list.
        return list;
    }
}
