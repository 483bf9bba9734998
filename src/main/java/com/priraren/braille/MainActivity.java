/*
 * Hosts the two screens as fragments in one container and switches between them with the tabs. On
 * first creation both fragments are added under fixed tags in one synchronous transaction, with
 * Braille to Text detached at once. After re-creation the fragment manager restores them and they
 * are looked up by those tags instead. A tab change detaches the other fragment and attaches the
 * chosen one, so the instances live on while only one view exists. Shared plain text, from the
 * launching intent or a later one, is passed to the Text to Braille fragment and its tab is
 * selected.
 */
package com.priraren.braille;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;

import com.priraren.braille.fragment.BrailleToTextFragment;
import com.priraren.braille.fragment.TextToBrailleFragment;

/**
 * The start: an action bar and two tabs, Text to Braille and Braille to Text. Each screen is
 * created once and attached while its tab is selected, so it resumes when shown and keeps its
 * text. Plain text shared to the app goes to Text to Braille.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Looks up the restored fragment after re-creation, so that a second copy is not added.
     */
    private static final String TAG_TEXT_TO_BRAILLE = "text_to_braille";

    private static final String TAG_BRAILLE_TO_TEXT = "braille_to_text";

    private TabLayout tabLayout;

    private TextToBrailleFragment textToBrailleFragment;

    private BrailleToTextFragment brailleToTextFragment;

    /**
     * On API N and later this calls the overload that takes a mode, with legacy mode. Older
     * versions fall back to the one-argument form, which is the deprecated call the annotation
     * covers.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager manager = getSupportFragmentManager();
        // After a configuration change the manager has already re-added both fragments, so they
        // are found here rather than created again.
        textToBrailleFragment = (TextToBrailleFragment) manager.findFragmentByTag(TAG_TEXT_TO_BRAILLE);
        brailleToTextFragment = (BrailleToTextFragment) manager.findFragmentByTag(TAG_BRAILLE_TO_TEXT);
        if (textToBrailleFragment == null) {
            textToBrailleFragment = new TextToBrailleFragment();
            brailleToTextFragment = new BrailleToTextFragment();
            // Both fragments are added and the second detached in the same transaction, so the
            // second never shows at start. commitNow applies this before showScreen below sends
            // its own transaction.
            manager.beginTransaction()
                    .add(R.id.container, textToBrailleFragment, TAG_TEXT_TO_BRAILLE)
                    .add(R.id.container, brailleToTextFragment, TAG_BRAILLE_TO_TEXT)
                    .detach(brailleToTextFragment)
                    .commitNow();
        }

        tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_text_to_braille));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_braille_to_text));
        // The listener is added after the tabs exist, so the first tab's initial selection does
        // not reach it; the first screen is therefore shown explicitly on the next line.
        tabLayout.addOnTabSelectedListener(this);
        showScreen(0);

        // Handles text shared when the activity is launched; later shares arrive through
        // onNewIntent.
        handleSharedText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedText(intent);
    }

    /**
     * Hands shared plain text to Text to Braille, which converts it on its next resume, and shows
     * that screen.
     */
    private void handleSharedText(Intent intent) {
        // Only a SEND with type text/plain is taken; any other intent, or one with no text extra,
        // changes nothing.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                textToBrailleFragment.setPendingText(text);
                // Selecting tab 0 from tab 1 calls onTabSelected, which attaches the screen. If
                // tab 0 is already selected, the reselect callback does nothing, and that screen
                // is already showing.
                tabLayout.getTabAt(0).select();
            }
        }
    }

    private void showScreen(int position) {
        // Any position other than 0 shows Braille to Text.
        Fragment shown = position == 0 ? textToBrailleFragment : brailleToTextFragment;
        Fragment hidden = position == 0 ? brailleToTextFragment : textToBrailleFragment;
        // Detach destroys only the fragment's view and keeps its instance, so attach builds a
        // fresh view on the same object. commit is asynchronous, which is why the tests idle the
        // main looper before reading views.
        getSupportFragmentManager().beginTransaction().detach(hidden).attach(shown).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showScreen(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
