/*
 * Gates entry to the game activity behind a one-time privacy consent. On creation it reads a
 * stored consent flag from the "PlayerPrefs" preferences. If the flag is set, it launches
 * AppActivity at once and closes itself; otherwise it shows a modal dialog with the policy link.
 * Both dialog buttons route through onClick: refusing finishes the activity, and agreeing stores
 * the flag and then launches the game.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

public class PrivacyActivity extends Activity implements DialogInterface.OnClickListener {
    boolean useLocalHtml = true;
    String privacyUrl = "https://blog.example/author";
    /**
     * Rendered by Html.fromHtml in the dialog, and its anchor is tappable because of
     * LinkMovementMethod.
     */
    final String htmlStr ="" +
            "\n" +
            "请务必仔细阅读<a href='https://privacy.example/policy'>《隐私政策》</a>\n" +
            "                如果您同意该协议，请点击“同意”按钮，开始接受我们的服务";
    private void EnterAppActivity() {
        // Persisting the flag before launching means the next onCreate skips the dialog.
        SetPrivacyAccept(true);
        Intent intent = new Intent();
        intent.setClassName(this, "com.cocos.game.AppActivity");
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from the game does not
        // return here.
        finish();
    }
    private boolean GetPrivacyAccept() {
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, so a first launch shows the dialog.
        return sp.getBoolean("PrivacyAccepted", false);
    }
    private void SetPrivacyAccept(boolean isAccepted) {
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =sp.edit();
        editor.putBoolean("PrivacyAccepted", isAccepted);
        editor.apply();
    }
    private void ShowPrivacyDialog() {
        TextView textView = new TextView(this);
        textView.setText(Html.fromHtml(htmlStr));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back or an outside tap cannot dismiss it, which forces a choice.
        builder.setCancelable(false);
        textView.setPadding(20,20,20,20);
        builder.setView(textView);
        builder.setTitle("隐私协议");
        builder.setNegativeButton("拒绝", this);
        builder.setPositiveButton("同意", this);
        builder.create().show();
    }
   
    public void onClick(DialogInterface dialog, int which) {
        // Any other button value does nothing.
        switch (which){
            case AlertDialog.BUTTON_NEGATIVE:
                finish();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                EnterAppActivity();
                break;
        }
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Read optional settings from this activity's manifest meta-data
            ActivityInfo ai = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            useLocalHtml = ai.metaData.getBoolean("useLocalHtml");
            privacyUrl = ai.metaData.getString("privacyUrl");

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged, and the field initial values stay in effect.
            e.printStackTrace();
        }
        if (GetPrivacyAccept()) {
            EnterAppActivity();
        } else {
            ShowPrivacyDialog();
        }
    }

}
