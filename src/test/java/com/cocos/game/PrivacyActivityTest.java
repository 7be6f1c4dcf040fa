/*
 * Robolectric tests of PrivacyActivity's consent flow on first and later launches. launch runs the
 * activity's full lifecycle, so any consent dialog is already showing when it returns. tap clicks
 * a button on the newest dialog. assertStartsGame checks that the game activity is next and that
 * PrivacyActivity is finishing. Consent is read back from the "PlayerPrefs" preferences under
 * "PrivacyAccepted", and the tests rely on it lasting across launches within one test.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private static PrivacyActivity launch() {
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    private static AlertDialog tap(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs work queued by the click, so the caller's assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertStartsGame(PrivacyActivity activity) {
        assertEquals("com.cocos.game.AppActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchReadsSettingsAndAsksForConsent() {
        PrivacyActivity activity = launch();
        assertTrue(activity.useLocalHtml);
        assertEquals("https://privacy.example/policy", activity.privacyUrl);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私协议", shadowOf(dialog).getTitle().toString());
        assertEquals("拒绝", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The test expects back not to dismiss the dialog, so consent cannot be skipped this way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) shadowOf(dialog).getView();
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://privacy.example/policy", opened.getDataString());
    }

    @Test
    public void agreeStoresConsentAndStartsGame() {
        PrivacyActivity activity = launch();
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("PlayerPrefs", 0).getBoolean("PrivacyAccepted", false));
        assertStartsGame(activity);
    }

    @Test
    public void refuseFinishesAndAsksAgainNextLaunch() {
        PrivacyActivity activity = launch();
        AlertDialog first = tap(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Refusing must write nothing, so the preferences stay empty.
        assertTrue(activity.getSharedPreferences("PlayerPrefs", 0).getAll().isEmpty());
        launch();
        // A different dialog instance shows that the second launch asked again.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void returningUserGoesStraightToGame() {
        launch();
        AlertDialog dialog = tap(AlertDialog.BUTTON_POSITIVE);
        PrivacyActivity again = launch();
        // The newest dialog is still the earlier one, so the returning launch showed no new
        // dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertStartsGame(again);
    }
}
