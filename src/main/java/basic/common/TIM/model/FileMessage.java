/*
 * A chat message holding one file element, either read from a received message or built from a
 * local path to send. Both the row and save read element 0 as that file element. save downloads
 * the file asynchronously and reports the result in a toast.
 */
package basic.common.TIM.model;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.util.StorageUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * A file: the row shows its name; save copies it to the app's download folder.
 */
public class FileMessage extends ChatMessage {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // Only the last part of the path is sent as the name: "/cache/im_files/report.pdf" gives
        // "report.pdf".
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return LXApplication.getInstance().getString(R.string.summary_file);
    }

    @Override
    protected void showContent(RelativeLayout bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(getSummary() + " " + ((TIMFileElem) message.getElement(0)).getFileName());
        bubble.addView(textView);
    }

    @Override
    public void save() {
        final Context context = LXApplication.getInstance();
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        File dir = new File(StorageUtil.BASE_DIR + "/download");
        dir.mkdirs();
        // getName drops any folder parts of the sender's file name, so the copy is written
        // directly in the download folder under that name.
        final File file = new File(dir, new File(elem.getFileName()).getName());
        elem.getToFile(file.getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Every download failure shows the same not-found notice, whatever the code.
                Toast.makeText(context, context.getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // The notice names the full path the file was saved to.
                Toast.makeText(context, context.getString(R.string.chat_saved, file.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
