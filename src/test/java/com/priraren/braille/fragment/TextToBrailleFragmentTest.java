/*
 * Drives the Text to Braille screen, the first tab at start, under Robolectric. Text is typed into
 * the edit field, and the grid is read back as one code character per cell and as dot images via
 * Screens. Further tests cover the tap toast, the flip and clear menu actions, and keyboard
 * changes on resume and pause. The last checks shared text both at launch and on a new intent.
 */
package com.priraren.braille.fragment;

import static com.priraren.braille.Screens.codes;
import static com.priraren.braille.Screens.dots;
import static com.priraren.braille.Screens.grid;
import static com.priraren.braille.Screens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priraren.braille.MainActivity;
import com.priraren.braille.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextToBrailleFragmentTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private final MainActivity activity = controller.get();

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edit_text_view)).setText(text);
    }

    @Test
    public void typingShowsOneCellPerCodeCharacter() {
        // "A" becomes a capital sign plus a. The digits become a number sign plus a and b. The
        // comma and x pass through, and '%' still gets a cell of its own.
        type("Ab 12, x%");
        assertEquals("$ab #ab, x%", codes(activity));
        assertEquals("o.o...", dots(grid(activity).getChildAt(2)));
        // Cell 10 is '%', which the table lacks, so all six dots use the error image.
        assertEquals("xxxxxx", dots(grid(activity).getChildAt(10)));
    }

    @Test
    public void codesFollowTheCapitalAndNumberRules() {
        type("HELLO World");
        // An all-capital word gets two capital signs; a word with only its first letter capital
        // gets one.
        assertEquals("$$hello $world", codes(activity));
        type("12.5 3a A1");
        // One number sign covers "12.5", period included. In "3a" a ';' marks that a letter
        // follows a digit. In "A1" the capital and the number each get their own sign.
        assertEquals("#ab.e #c;a $a#a", codes(activity));
        type("1A");
        // A digit followed by a capital gives "#a", then a cell whose code is a space, then "$a".
        assertEquals("#a $a", codes(activity));
        // Ó is written as a capital sign plus ò, whose cell is dots 3, 4 and 6. ó has no cell of
        // its own, so it is drawn with error dots.
        type("\u00d3\u00f3");
        assertEquals("$\u00f2\u00f3", codes(activity));
        assertEquals(".o..oo", dots(grid(activity).getChildAt(1)));
        assertEquals("xxxxxx", dots(grid(activity).getChildAt(2)));
    }

    @Test
    public void tappingACellShowsItsDescription() {
        type("b c");
        grid(activity).getChildAt(0).performClick();
        assertEquals("1 2 - b", ShadowToast.getTextOfLatestToast());
        grid(activity).getChildAt(1).performClick();
        // The blank cell between b and c describes itself as a single space.
        assertEquals(" ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipMirrorsTheGridUntilTheNextResume() {
        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.action_flip, 0);
        // Flip mirrors the screen layout by setting scaleX to -1 and switches the menu icon to its
        // "on" image.
        assertEquals(-1f, activity.findViewById(R.id.text_to_braille_layout).getScaleX(), 0f);
        assertEquals(R.drawable.ic_flip_on, shadowOf(menu(activity).findItem(R.id.action_flip).getIcon()).getCreatedFromResId());

        // A pause and resume resets both the mirror and the icon.
        controller.pause().resume();
        assertEquals(1f, activity.findViewById(R.id.text_to_braille_layout).getScaleX(), 0f);
        assertEquals(R.drawable.ic_flip, shadowOf(menu(activity).findItem(R.id.action_flip).getIcon()).getCreatedFromResId());
    }

    @Test
    public void clearShowsOnlyWithTextAndEmptiesTextAndGrid() {
        assertFalse(menu(activity).findItem(R.id.action_clear).isVisible());
        type("ab");
        assertTrue(menu(activity).findItem(R.id.action_clear).isVisible());
        menu(activity).performIdentifierAction(R.id.action_clear, 0);
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_text_view)).getText().toString());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertFalse(menu(activity).findItem(R.id.action_clear).isVisible());
    }

    @Test
    public void keyboardShowsOnResumeAndHidesOnPause() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is already up after setup, because the first screen shows it when it
        // resumes.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        controller.pause();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void sharedTextIsConverted() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hi");
        // A launch intent with shared text fills the field and converts it at once.
        MainActivity shared = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertEquals("Hi", ((EditText) shared.findViewById(R.id.edit_text_view)).getText().toString());
        assertEquals("$hi", codes(shared));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // putExtra replaces "Hi" with "ab" in the same intent. Delivering it while tab 1 is
        // selected switches back to tab 0 and converts the new text.
        controller.newIntent(share.putExtra(Intent.EXTRA_TEXT, "ab"));
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("ab", codes(activity));
    }
}
