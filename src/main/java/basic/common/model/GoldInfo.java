package basic.common.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's gold coins: the balance (total), what was earned today (today) and what was earned in
 * all (sum). JSON: {"total", "today", "sum"}.
 */
public class GoldInfo implements Serializable {

    /**
     * Kept fixed so a serialized GoldInfo still reads back.
     */
    private static final long serialVersionUID = 2204883046160591775L;

    private long total;
    private long today;
    private long sum;

    public GoldInfo() {
    }

    public GoldInfo(JSONObject json) {
        // A null json or a missing key gives 0, so a user without coin data shows zeros.
        json = FixedJSONObject.fixJSONObject(json);
        total = json.optLong("total");
        today = json.optLong("today");
        sum = json.optLong("sum");
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getToday() {
        return today;
    }

    public void setToday(long today) {
        this.today = today;
    }

    public long getSum() {
        return sum;
    }
}
