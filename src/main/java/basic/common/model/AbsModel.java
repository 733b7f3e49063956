package basic.common.model;

import basic.common.util.PinyinUtils;

import java.util.Locale;

/**
 * Base of the person models shown in the letter-indexed lists: their id, name, logo and gender,
 * the index letter, and the pinyin keys the search highlighting reads.
 * <p>
 * sort_key alternates pinyin and characters separated by spaces ("ZHANG 张 SAN 三"); fAlpha holds
 * the initials ("ZS").
 */
public abstract class AbsModel {

    private String sort_key;
    private String fAlpha;

    public abstract long getId();

    public abstract String getName();

    public abstract String getNameConcernAll();

    public abstract int getPersonGender();

    public abstract String getLogo();

    /**
     * 获取首字母
     */
    public abstract char getTopChar();

    /**
     * Builds sort_key and fAlpha from the pinyin of the name.
     */
    public void initSortIndexByName() {
        // Needs the name to be set already. fAlpha is derived from sort_key, so sort_key must be
        // built first.
        setSort_key(PinyinUtils.toPinyinSearchKey(getName()));
        // The initials are taken from the upper-cased key, e.g. "ZHANG 张 SAN 三" gives "ZS".
        setfAlpha(PinyinUtils.getInitials(getSort_key().toUpperCase(Locale.getDefault())));
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public String getfAlpha() {
        return fAlpha;
    }

    public void setfAlpha(String fAlpha) {
        this.fAlpha = fAlpha;
    }
}
