/*
 * Builds a dialog from one Commodity at construction: its image, name, summary and formatted token
 * price are read once, so later changes to the object are not shown. A tap on the exchange button
 * goes to the registered listener or, when none is set, just closes the dialog. The listener can
 * be set any time before the tap, because the click handler reads the field only when tapped.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.ImageLoader2;
import basic.common.util.StringUtils;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.mall.Commodity;

/**
 * 商品兑换弹窗: shows the commodity picked in the store with its price in tokens; the exchange
 * button hands the commodity to the listener, which checks the balance and closes the dialog.
 */
public class CusCommodityExchangeDialog extends Dialog {

    private Context context;
    private Commodity commodity;
    private OnExchangeListener exchangeListener;

    public interface OnExchangeListener {
        void onExchange(Commodity commodity);
    }

    public CusCommodityExchangeDialog(Context context, Commodity commodity) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.commodity = commodity;
        // initView runs inside the constructor, so the commodity must be non-null by then; a null
        // one fails on getImg before the dialog exists.
        initView();
    }

    private void initView() {
        // The window feature has to be requested before setContentView, since the platform rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_commodity_exchange_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView summaryText = (TextView) findViewById(R.id.tv_summary);
        TextView goldText = (TextView) findViewById(R.id.tv_gold);
        ImageLoader2.getInstance().load(context, imageView, commodity.getImg());
        nameText.setText(commodity.getName());
        summaryText.setText(commodity.getSummary());
        goldText.setText(context.getString(R.string.store_tokens, StringUtils.formatNumber(commodity.getChange_gold())));
        findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open here and closing it is left to the
                // listener.
                if (exchangeListener != null) {
                    exchangeListener.onExchange(commodity);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setOnExchangeListener(OnExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }
}
