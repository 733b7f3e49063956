/*
 * Check-in dialog showing hourly sign-in slots in a six-column grid above a reward box button. On
 * creation it lights the box if Sign24Util holds a clicked item for the current hour, shows the
 * cached list from Sign24Util, and then requests a fresh list from the server. Tapping the current
 * hour's unsigned slot calls doing24; on success the slot is marked signed, stored in Sign24Util,
 * and the box lights up. Tapping the lit box clears that state and calls OnSignInListener.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.SignIn24;
import basic.common.widget.adapter.SignIn24Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.presenter.user.Sign24Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 24小时签到弹窗
 */
public class CusSignIn24Dialog extends Dialog implements View.OnClickListener {
    private TextView confirmView;
    private TextView titleView;
    private ImageView boxView;
    private RecyclerView signRecyclerView;
    private SignIn24Adapter signAdapter;
    private RelativeLayout buttonLayout; // 点击区域
    private Animation pulseAnimation;
    private boolean boxEnabled = true;
    private boolean signedToday = false; // 宝箱当前是否可领取


    private OnSignInListener signInListener;

    private Context context;

    private List<SignIn24> signInList = new ArrayList<SignIn24>();

    public interface OnSignInListener {
        void onSignInClick();
    }

    public CusSignIn24Dialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cus_sign_in_24_dialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);

        confirmView = (TextView) v.findViewById(R.id.tv_ok);
        boxView = (ImageView) v.findViewById(R.id.iv_box);
        buttonLayout = (RelativeLayout) v.findViewById(R.id.rl_button);
        titleView = (TextView)v.findViewById(R.id.tv_title);
        signRecyclerView = (RecyclerView) v.findViewById(R.id.sign_rlv);
        buttonLayout.setOnClickListener(this);

        // 设置RecyclerView的冻结特性
        signRecyclerView.setLayoutFrozen(true);
        // Six columns per row.
        GridLayoutManager manager = new GridLayoutManager(context, 6);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        signRecyclerView.setLayoutManager(manager);
        signRecyclerView.setNestedScrollingEnabled(false);

        pulseAnimation = new ScaleAnimation(
                1.0f, 1.3f, // 起始X尺寸，结束X尺寸
                1.0f, 1.3f, // 起始Y尺寸，结束Y尺寸
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // X轴中心点
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);// Y轴中心点
        pulseAnimation.setDuration(500); // 动画时长500ms
        pulseAnimation.setFillAfter(true); // 动画结束之后不回到起始位置
        pulseAnimation.setRepeatCount(Animation.INFINITE); // 设置动画重复次数
        pulseAnimation.setRepeatMode(Animation.REVERSE); // 设置往返循环播放动画

        // The current hour as a two-digit 24-hour string in the default time zone, so "09" parses
        // to 9.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String hour = sdf.format(date);

        // The box stays lit across dialog openings only while the stored clicked item's hour
        // matches the current hour.
        if(Sign24Util.getInstance().getClickBoxSignIn24() != null && Sign24Util.getInstance().getClickBoxSignIn24().getHour() == Integer.parseInt(hour)){
            signedToday = true;
        }

        updateButtonState();

        refreshData();
        loadSignInData();
    }

    /**
     * Both branches set animation, background, text color and icon, so it can toggle the box in
     * either direction at any time.
     */
    private void updateButtonState() {
        if (signedToday) {
            buttonLayout.startAnimation(pulseAnimation);
            confirmView.setBackgroundResource(R.drawable.btn_sign_in_24_bright);
            confirmView.setTextColor(context.getResources().getColor(R.color.white));
            boxView.setImageResource(R.mipmap.icon_box_sign_in_24_bright);
        } else {
            buttonLayout.clearAnimation();
            confirmView.setBackgroundResource(R.drawable.btn_sign_in_24_gray);
            confirmView.setTextColor(context.getResources().getColor(R.color.public_txt_color_666666));
            boxView.setImageResource(R.mipmap.icon_box_sign_in_24_gray);
        }
    }

    public void loadSignInData(){
        // A failed request is ignored, leaving whatever list is already shown.
        ServiceApi.get24List(new HttpCallback() {
            @Override
            public void onError(Object tag, String error) {

            }

            @Override
            public void onSucceed(Object tag, JSONObject jo) {
                try{
                    if(jo!=null) {
                        // The list is refilled from the "msg" array, stored back into Sign24Util,
                        // and the grid refreshed. An exception mid-loop is only printed, leaving
                        // the entries parsed so far.
                        signInList.clear();
                        JSONArray array = jo.optJSONArray("msg");
                        if(array!=null && array.length()>0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                SignIn24 signIn24 = new SignIn24(json);
                                signInList.add(signIn24);
                            }
                        }
                        Sign24Util.getInstance().setMyData(signInList);
                    }
                    updateAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switches signInList to Sign24Util's list; the clear acts on the list held before the switch.
     */
    public void refreshData() {
        signInList.clear();
        signInList = Sign24Util.getInstance().getMyData();
        updateAdapter();
    }



    /**
     * The first call creates the adapter bound to the current signInList with its click handler;
     * later calls only notify it.
     */
    private void updateAdapter() {
        if (signAdapter != null) {
            signAdapter.notifyDataSetChanged();
        } else {
            signAdapter = new SignIn24Adapter(context, signInList);
            signAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                    // Taps past the end of the list are ignored.
                    if(signInList == null || signInList.size()-1 < position){
                        return;
                    }

                    final SignIn24 item = signInList.get(position);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                    String hour = sdf.format(date);

                    // Only the slot whose hour equals the server-reported current hour responds,
                    // and only while it is unsigned.
                    if(item.getHour() == item.getCurrent_hour()){//当前时间
                        if(item.getIsSign() != 1){//未签
                            ServiceApi.doing24(new HttpCallback() {
                                @Override
                                public void onSucceed(Object data, JSONObject jo) {
                                    // Checked again so that a second response for the same slot
                                    // does not toggle the box state twice.
                                    if(item.getIsSign() != 1){//本地尚未标记为已签时
                                        item.setIsSign(1);
                                        signedToday = true;
                                        updateButtonState();
                                    }
                                    // Stored so that reopening the dialog within the same hour
                                    // shows the box lit again.
                                    Sign24Util.getInstance().setClickBoxSignIn24(item);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Object tag, String msg) {
                                    // The server message is shown and the grid redrawn.
                                    Logger.showMessage(context, msg);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
            signRecyclerView.setAdapter(signAdapter);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_button:
                // Taps while the box is not lit do nothing.
                if(!signedToday)
                    return;

                // State is cleared before the callback, so the box can't be claimed twice.
                signedToday = false;
                updateButtonState();
                Sign24Util.getInstance().setClickBoxSignIn24(null);
                if (signInListener != null)
                    signInListener.onSignInClick();
                break;
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public CusSignIn24Dialog setOnSignInListener(OnSignInListener listener) {
        this.signInListener = listener;
        return this;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
