package com.lanterel.hifun.model.user;

/**
 * One row of a settings list (SetItemAdapter): either a gap between groups, which may carry a
 * group title (setText), or an entry with its title, the value shown beside it (setName, e.g.
 * "Linked"), and what a tap does.
 */
public class SetItem {

    /**
     * What a tap on the entry does.
     */
    public interface ClickLisener {
        void onclick();
    }

    /**
     * True for a gap between groups.
     */
    private boolean space;
    /**
     * The group title a gap shows.
     */
    private String text;
    private String title;
    private String name;
    /**
     * 1: the entry has a switch (checked), 2: it opens something (an arrow), -1: the log-out
     * entry; 0 for a gap.
     */
    private int type;
    private boolean checked;
    private ClickLisener listener;

    /**
     * Title and listener stay null and type stays 0 for a gap.
     */
    public SetItem(boolean space) {
        this.space = space;
    }

    /**
     * An entry starts with type 0 like a gap; setType gives it its switch, arrow or log-out look.
     */
    public SetItem(String title, ClickLisener listener) {
        this.title = title;
        this.listener = listener;
    }

    public boolean isSpace() {
        return space;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only switch entries (type 1) show this.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Null for a gap.
     */
    public ClickLisener getListener() {
        return listener;
    }
}
