/*
 * Drives the Braille to Text screen through its UI under Robolectric. Each test instance starts
 * its own activity and selects the second tab in its constructor. Cells are added through the
 * dot-editor dialog opened from the add menu action. The boxes are ticked with the pattern that
 * the braille table holds for a character. The tests read back the decoded text view, the grid
 * codes and dots via Screens, toasts, menu item visibility, the clipboard and the keyboard state.
 */
package com.priraren.braille.fragment;

import static com.priraren.braille.Screens.codes;
import static com.priraren.braille.Screens.grid;
import static com.priraren.braille.Screens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraren.braille.MainActivity;
import com.priraren.braille.R;
import com.priraren.braille.cache.BrailleTable;
import com.priraren.braille.model.BrailleCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrailleToTextFragmentTest {

    /**
     * The order matches the positions of a pattern string in tick, dot11 to dot32.
     */
    private static final int[] BOXES = {R.id.button_dot11, R.id.button_dot12, R.id.button_dot21, R.id.button_dot22, R.id.button_dot31, R.id.button_dot32};

    /**
     * JUnit builds a new instance for each test method, so each test gets a new activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private final MainActivity activity = controller.get();

    /**
     * Tab 1 is selected and the looper idled so that the asynchronous attach has run before any
     * test body.
     */
    public BrailleToTextFragmentTest() {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog openAdd() {
        // The menu action is used rather than the floating button because that button becomes GONE
        // once a cell exists, as the first test asserts.
        menu(activity).performIdentifierAction(R.id.action_add, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks the boxes of a pattern such as "o.o..." (dot11 to dot32, 'o' ticked). */
    private static void tick(AlertDialog dialog, String pattern) {
        // The pattern must have at least six characters; each 'o' ticks a box and any other
        // character unticks it.
        for (int i = 0; i < BOXES.length; i++) {
            ((CheckBox) dialog.findViewById(BOXES[i])).setChecked(pattern.charAt(i) == 'o');
        }
    }

    /** Adds each character's cell through the dot editor, as a person does. */
    private void add(String characters) {
        // The table is a static cache, so it is filled only when still empty.
        if (BrailleTable.getCells().isEmpty()) {
            BrailleTable.populate();
        }
        for (char c : characters.toCharArray()) {
            // Only characters the table maps may be passed, since a missing key gives null here;
            // the tests use letters, space, '$' and '#'.
            BrailleCell cell = BrailleTable.getCells().get(String.valueOf(c));
            AlertDialog dialog = openAdd();
            tick(dialog, (cell.isDot11() ? "o" : ".") + (cell.isDot12() ? "o" : ".") + (cell.isDot21() ? "o" : ".")
                    + (cell.isDot22() ? "o" : ".") + (cell.isDot31() ? "o" : ".") + (cell.isDot32() ? "o" : "."));
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * The looper is idled after the click so that work posted to the main thread, such as grid and
     * menu updates, has run before asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String title(AlertDialog dialog) {
        // alertTitle is the AppCompat dialog's title view. It reads "Add: " or "Edit: " followed
        // by the character of the ticked dots, or nothing when no character matches.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.text_view)).getText().toString();
    }

    @Test
    public void addingACellFollowsTheTicksAndAppendsItsCharacter() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add).getVisibility());
        activity.findViewById(R.id.fab_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.ic_add_dark, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        // The title tracks the boxes live. Dot 1 alone gives a, and dots 1 and 2 give b. "All"
        // ticks all six boxes, which gives é. "None" clears them, so no character follows the
        // prefix.
        tick(dialog, "o.....");
        assertEquals("Add: a", title(dialog));
        tick(dialog, "o.o...");
        assertEquals("Add: b", title(dialog));
        dialog.findViewById(R.id.button_all).performClick();
        assertEquals("Add: \u00e9", title(dialog));
        dialog.findViewById(R.id.button_none).performClick();
        assertEquals("Add: ", title(dialog));
        tick(dialog, "o.o...");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("b", text());
        assertEquals("b", codes(activity));
        // The floating add button shows only while the screen is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_add).getVisibility());

        dialog = openAdd();
        tick(dialog, "o.....");
        // The negative button discards the ticks, so the text stays "b".
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("b", text());
    }

    @Test
    public void decodesCapitalsNumbersAndUnmappedCells() {
        add("$hi");
        assertEquals("Hi", text());
        menu(activity).performIdentifierAction(R.id.action_clear, 0);
        // One capital sign capitalizes the next letter only. Two capitalize the rest of the word
        // up to the space, so "$$hi there" decodes as "HI there".
        add("$$hi there");
        assertEquals("HI there", text());
        menu(activity).performIdentifierAction(R.id.action_clear, 0);
        // The number sign turns a and b into 1 and 2. The space ends the number, so c stays a
        // letter.
        add("#ab c");
        AlertDialog dialog = openAdd();
        // Dot 4 alone has no character, so the title shows nothing after "Add: ". Added anyway, it
        // decodes to a no-break space at the end of the text.
        tick(dialog, ".o....");
        assertEquals("Add: ", title(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12 c\u00a0", text());
    }

    @Test
    public void tapDescribesACellAndLongPressEditsIt() {
        add("bcd");
        grid(activity).getChildAt(0).performClick();
        // The toast lists the set dot numbers, then " - " and the character; b has dots 1 and 2.
        assertEquals("1 2 - b", ShadowToast.getTextOfLatestToast());
        grid(activity).getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A long press opens the editor with the cell's boxes pre-ticked; c is dots 1 and 4, that
        // is dot11 and dot12.
        assertEquals("Edit: c", title(dialog));
        assertTrue(((CheckBox) dialog.findViewById(R.id.button_dot11)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.button_dot12)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.button_dot21)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.button_dot21)).setChecked(true);
        // Ticking dot21 (dot 2) turns dots 1 and 4 into dots 1, 2 and 4, which is f. Saving
        // replaces the second cell in place.
        assertEquals("Edit: f", title(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("bfd", text());
        assertEquals("bfd", codes(activity));
    }

    @Test
    public void backspaceRemovesTheLastStoredCharacter() {
        assertFalse(menu(activity).findItem(R.id.action_backspace).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_clear).isVisible());
        // The trailing '$' is removed by backspace. The next b therefore decodes as "b", not "B",
        // both in the text and in the grid.
        add("a$");
        assertTrue(menu(activity).findItem(R.id.action_backspace).isVisible());
        menu(activity).performIdentifierAction(R.id.action_backspace, 0);
        add("b");
        assertEquals("ab", text());
        assertEquals("ab", codes(activity));
    }

    @Test
    public void clearEmptiesInputGridAndText() {
        add("ab");
        assertTrue(menu(activity).findItem(R.id.action_clear).isVisible());
        menu(activity).performIdentifierAction(R.id.action_clear, 0);
        assertEquals("", text());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        // After clearing, the screen is empty again, so the add button returns and the clear
        // action hides.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add).getVisibility());
        assertFalse(menu(activity).findItem(R.id.action_clear).isVisible());
    }

    @Test
    public void copyPutsTheDecodedTextOnTheClipboard() {
        View copy = activity.findViewById(R.id.button_copy);
        // The copy button is INVISIBLE rather than GONE while there is no text, and becomes
        // visible once a cell is added.
        assertEquals(View.INVISIBLE, copy.getVisibility());
        add("$hi");
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the decoded text "Hi", not the code characters "$hi".
        assertEquals("Hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void keyboardIsHiddenWhenThisScreenResumes() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.findViewById(R.id.text_view), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A pause and resume of the activity resumes this screen, which hides the keyboard shown
        // above.
        controller.pause().resume();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
