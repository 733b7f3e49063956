/*
 * Shows a full-screen activity whose only content is an update dialog for the LXVersion passed in
 * the launching Intent. The dialog's buttons and its dismiss handler share that version's force
 * flag. A forced update turns push off, resets the stored update-check time to 0 and keeps the
 * activity open. An optional update can be ignored, which turns push on, stores the current time
 * and closes the activity. The update button sends the user to the Play Store app, or to its web
 * page if the app is absent.
 */
package basic.common.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import basic.common.cache2.SettingsCache;
import basic.common.log.Logger;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;

import com.lanterel.hifun.R;

public class UpdateAct extends Activity {
    private Context context;
    private LXVersion version;
    private LXDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context=this;
        // Window features must be requested before any content is attached, so this happens ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        version = (LXVersion) getIntent().getSerializableExtra("obj");
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        // The update log's literal two-character "\n" sequences become real line breaks. For
        // example, "Fix A\nFix B" as sent by the server shows as two lines.
        String message = version == null ? "" : version.getUpdateLog().replace("\\n", "\n");
        LXDialog.Builder builder = new LXDialog.Builder(context);
        builder.setTitle("New version");
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.update_now),
                new LXDialog.Builder.ButtonClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, View btn) {
                        // On a forced update, push is turned off and the check time is reset to 0
                        // before the store opens.
                        if (version.getForce() == 1) {
                            LXApplication.getInstance().setPushEnabled(false);
                            SettingsCache.getInstance(context, 1L).putNumber(context,
                                    "CHECK_UPDATA_TIME", 0);
                        }
                        openMarket();
                    }
                });
        // A forced update hides the cancel control and adds no ignore button, so updating is the
        // only choice offered.
        if (version.getForce() == 1) {
            builder.setHideCancel(true);
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton(getString(R.string.ignore),
                    new LXDialog.Builder.ButtonClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, View btn) {
                            // Ignoring turns push back on and records the current time in
                            // milliseconds as the last update check.
                            LXApplication.getInstance().setPushEnabled(true);
                            SettingsCache.getInstance(LXApplication.getInstance(), 1L
                                    ).putNumber(LXApplication.getInstance(), "CHECK_UPDATA_TIME",
                                    System.currentTimeMillis());
                            finish();
                        }
                    });
        }
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // The dismiss handler repeats the forced-update settings. The activity closes only
                // for optional updates, so a forced update keeps the user on this screen.
                if (version.getForce() == 1) {
                    LXApplication.getInstance().setPushEnabled(false);
                    SettingsCache.getInstance(context, 1L).putNumber(context, "CHECK_UPDATA_TIME", 0);
                }
                if (version.getForce() != 1) {
                    finish();
                }
            }
        });
        // Touching outside the dialog or pressing back does not close it. The dialog ends only
        // through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Tries the Play Store app first with a market URI pinned to com.android.vending. If nothing
     * resolves it, the same listing opens as a web URL. If neither resolves, the failure is logged
     * and nothing opens.
     */
    public void openMarket(){
        try {
          Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
            marketIntent.setPackage("com.android.vending");
            if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                 context.startActivity(marketIntent);
           } else {
               Intent webIntent = new Intent(Intent.ACTION_VIEW);//在浏览器中打开
                 webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                     context.startActivity(webIntent);
                } else {
                     Logger.log("GoogleMarket not found");
                 }
            }
        } catch (ActivityNotFoundException anfe) {
         Logger.log("GoogleMarket Intent not found");
        }
        // After a forced update the activity stays open, so returning from the store still shows
        // the update screen.
        if (version.getForce()!=1){
            finish();
        }
    }
}
