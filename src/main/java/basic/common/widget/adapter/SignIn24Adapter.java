package basic.common.widget.adapter;

import android.content.Context;
import android.widget.TextView;

import basic.common.model.SignIn24;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.List;

/**
 * The 24 hour slots of the hourly sign-in: each shows its hour; a signed slot is lit, the slot of
 * the current hour stands out while it is unsigned, the others are grey.
 */
public class SignIn24Adapter extends BaseQuickAdapter<SignIn24, BaseViewHolder> {

    public SignIn24Adapter(Context context, List<SignIn24> data) {
        super(R.layout.item_sign_in_24, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignIn24 item) {
        TextView hourView = helper.getView(R.id.tv_hour);
        hourView.setText(mContext.getString(R.string.sign24_hour, item.getHour()));
        // Only 1 means signed; any other value shows the slot as unsigned.
        if (item.getIsSign() == 1) {
            hourView.setBackgroundResource(R.drawable.btn_sign_in_24_bright);
            hourView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            hourView.setBackgroundResource(R.drawable.btn_sign_in_24_gray);
            // Only unsigned slots are compared with the current hour, so a signed current slot
            // looks like any other signed slot.
            hourView.setTextColor(mContext.getResources().getColor(item.getHour() == item.getCurrent_hour()
                    ? R.color.public_txt_color_f54b5b : R.color.public_txt_color_666666));
        }
    }
}
