/*
 * Checks three information screens: the feedback screen copies its address, the share screen shows
 * two QR codes and copies each store link, and the contact screen loads its page in a WebView
 * whose back key steps through the page history before closing the screen.
 */
package com.garteria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.app.AppTestBase;
import com.garteria.app.R;

import org.junit.Test;

public class FeedbackShareContactTest extends AppTestBase {
    private static final String CONTACT = "https://www.company.example/contact-us.html";

    private static String clipboard(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; this throws if nothing was copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void feedbackShowsAndCopiesTheAddress() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        // The label ends with the feedback address after a space, and the copy button must put
        // exactly that address on the clipboard and toast the success text.
        assertTrue(feedback.<TextView>findViewById(R.id.textView).getText().toString().endsWith(" feedback@company.example"));
        feedback.findViewById(R.id.copyBtn).performClick();
        assertEquals("feedback@company.example", clipboard(feedback));
        assertEquals(feedback.getString(R.string.Copy_successfully), latestToast());
    }

    @Test
    public void shareShowsTwoCodesAndCopiesEachLink() {
        ShareAppActivity share = launch(ShareAppActivity.class);
        for (int id : new int[]{R.id.androidQRCodeImageView, R.id.appleQRCodeImageView}) {
            // Each QR view must hold a bitmap drawable with a real bitmap, so both codes were
            // generated.
            assertNotNull(((BitmapDrawable) share.<ImageView>findViewById(id).getDrawable()).getBitmap());
        }
        share.findViewById(R.id.copyAndroidUrlBtn).performClick();
        assertEquals("https://www.company.example/app/android", clipboard(share));
        share.findViewById(R.id.copyAppleBtn).performClick();
        assertEquals("https://www.company.example/app/ios", clipboard(share));
    }

    @Test
    public void contactLoadsThePageAndBackWalksItsHistory() {
        ContactWebviewActivity contact = launch(ContactWebviewActivity.class);
        WebView web = contact.findViewById(R.id.contact_website);
        assertEquals(CONTACT, shadowOf(web).getLastLoadedUrl());
        String team = "https://www.company.example/team.html";
        // Returning true means the client handles the link itself by loading it into the same
        // WebView, so the page stays inside the screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, team));
        assertEquals(team, shadowOf(web).getLastLoadedUrl());
        // History is pushed by hand, contact page then team page, so there is one page to go back
        // to.
        shadowOf(web).pushEntryToHistory(CONTACT);
        shadowOf(web).pushEntryToHistory(team);

        // The first back steps the WebView back to the contact page and keeps the screen open. The
        // second has no history left and closes it.
        pressBack(contact);
        assertEquals(CONTACT, web.getOriginalUrl());
        assertFalse(contact.isFinishing());
        pressBack(contact);
        assertTrue(contact.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Sends a full press, key-down then key-up, so the screen reacts on whichever of the two
        // it handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
