/*
 * Compound view that inflates a seek bar row with start and end time labels into this
 * LinearLayout. It holds an audio id and a progress value for callers. The listener interface
 * declares no methods.
 */
package basic.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanterel.hifun.R;

public class CusVoiceSeekBarView extends LinearLayout{

    private Context context;
    private LinearLayout container;//seekbar的整个容器
    private TextView beginTimeView;//起点时间
    private SeekBar seekBar;//seekbar
    private TextView endTimeView;//结束时间

    private boolean tracking = false;//是否正在进行手动滑动

    private long targetId; // 音频id
    private long curProgress;//当前seekbar的进度


    public OnVoiceSeekBarChangeListener listener;

    public CusVoiceSeekBarView(Context context) {
        super(context);
        initView(context);
    }

    public CusVoiceSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with this as root attaches the layout's views here, and the lookups search
        // them.
        View view = LayoutInflater.from(context).inflate(R.layout.cus_voice_seekbar_view, this);
        container = (LinearLayout)view.findViewById(R.id.ll_seekbar);
        beginTimeView = (TextView)view.findViewById(R.id.tv_begin_time);
        seekBar = (SeekBar)view.findViewById(R.id.seek_bar);
        endTimeView = (TextView)view.findViewById(R.id.tv_end_time);


    }

    public long getTargetId() {
        return targetId;
    }

    /**
     * Only stored and returned here; nothing else in this view reads it.
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getCurProgress() {
        return curProgress;
    }

    public void setOnVoiceSeekBarChangeListener(OnVoiceSeekBarChangeListener listener){
        this.listener = listener;
    }

    public interface OnVoiceSeekBarChangeListener {
    }
}
