/*
 * Turns typed text into a Braille code string and shows it as a grid of cells. Each edit passes
 * through afterTextChanged into inputText and then into updateBraille, which runs toBrailleCodes
 * and hands the result to the adapter. toBrailleCodes marks capitals with '$' and digits with '#'
 * plus a letter. collapseSigns then drops repeated '#' inside a number run, and stripMarkers
 * merges consecutive capitals into a '$$' run. A flip option mirrors the layout and is reset on
 * each resume, and pending text is placed into the edit field, which triggers conversion again.
 */
package com.priraren.braille.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priraren.braille.R;
import com.priraren.braille.adapter.BrailleAdapter;
import com.priraren.braille.util.ActivityUtils;
import com.priraren.braille.util.BrailleCodec;

public class TextToBrailleFragment extends Fragment {

	private String inputText = "";

	private String brailleText = "";

	private BrailleAdapter adapter;

	private boolean flipped = false;

	private RecyclerView recyclerView;

	private AppCompatEditText editText;

	private RelativeLayout flipLayout;

	/**
	 * Text waiting to be placed into editText; restoreText empties it once used.
	 */
	private volatile String pendingText = "";

	/**
	 * Applied only to capitals after lowercasing, so 'Ó' becomes 'ò'; every other character passes
	 * through unchanged.
	 */
	private char flipChar(final char input) {

		switch (input) {

			case 'ó':

				return 'ò';
		}

		return input;
	}

	/**
	 * Always ends unflipped: flipped is set to true so that toggleFlip turns it back to false and
	 * restores scale 1.
	 */
	private void resetFlip() {

		flipped = true;

		toggleFlip();
	}

	private void toggleFlip() {

		flipped = !flipped;

		invalidateMenu();

		flipLayout.setScaleX(flipped ? -1 : 1);
	}

	/**
	 * Example: "AB" gives "$a$b", which stripMarkers turns into "$$ab". A digit becomes '#' plus
	 * its letter; after a digit, the next other character gets a ';' before it, a capital gets a
	 * space instead, and punctuation keeps the number run open.
	 */
	private String toBrailleCodes(final String text) {

		final StringBuilder b = new StringBuilder();

		boolean lastSign = false;

		for (char c : text.toCharArray()) {

			// Punctuation falls through to the append below without touching lastSign, so a number
			// continues across it.
			if (c == '.' ||
				c == ',' ||
				c == '\'' ||
				c == '"') {

				//	Punctuation is kept as it is
			}

			else if (BrailleCodec.isUpperCase(c) || "ÀÈÉÌÓÒÙ".contains(String.valueOf(c))) {

				if (lastSign) {

					b.append(" ");

					lastSign = false;
				}

				b.append("$");

				c = flipChar(Character.toLowerCase(c));
			}

			else if (BrailleCodec.isNumber(c)) {

				b.append("#");

				b.append(BrailleCodec.numberToLetter(c));

				lastSign = true;

				// Skips the shared append, since the digit is already written as its letter.
				continue;
			}

			else if (lastSign) {

				if (c != ' ') {

					b.append(";");
				}

				lastSign = false;
			}

			b.append(c);
		}

		return stripMarkers(collapseSigns(b.toString()));
	}

	private void invalidateMenu() {

		try {

			if (this.getActivity() != null) {

				this.getActivity().invalidateOptionsMenu();
			}
		}

		catch (Throwable t) {

		}
	}

	/**
	 * Example: "$a$b$c" becomes "$$abc". A '$' with another '$' two places later starts a run
	 * written as "$$" plus both letters. While that run lasts, a further single '$' is dropped and
	 * the character after it is kept, and any other character ends the run.
	 */
	private String stripMarkers(final String text) {

		final StringBuilder b = new StringBuilder();

		final char[] chars = text.toCharArray();

		boolean lastModifier = false;

		char c;

		for (int i = 0; i < chars.length; i++) {

			c = chars[i];

			if (c == '$') {

				if (lastModifier) {

					if (i + 1 < chars.length && i > 0 &&
						chars[i - 1] != '$') {

						b.append(chars[i + 1]);

						i++;
					}

					else {

						b.append(c);
					}
				}

				else {

					if (i + 3 < chars.length &&
						chars[i + 2] == '$') {

						b.append("$$");

						b.append(chars[i + 1]);

						b.append(chars[i + 3]);

						lastModifier = true;

						i += 3;
					}

					else {

						b.append(c);

						lastModifier = false;
					}
				}
			}

			else {

				b.append(c);

				lastModifier = false;
			}
		}

		return b.toString();
	}

	private void clearInput() {

		editText.setText("");
	}

	/**
	 * Keeps only the first '#' of a number run. The run stays open over characters that
	 * letterToNumber maps to a digit and over . , ' and ", and any other character closes it. So
	 * "12" loses its second '#', provided the letter for 1 decodes back to a digit.
	 */
	private String collapseSigns(final String text) {

		final StringBuilder b = new StringBuilder();

		boolean lastSignSet = false;

		for (char c : text.toCharArray()) {

			if (c == '#') {

				if (!lastSignSet) {

					lastSignSet = true;

					b.append(c);
				}
			}

			else if (lastSignSet) {

				if (BrailleCodec.isNumber(BrailleCodec.letterToNumber(c))) {

					b.append(c);
				}

				else {

					b.append(c);

					if (c != '.' &&
						c != ',' &&
						c != '\'' &&
						c != '"') {

						lastSignSet = false;
					}
				}
			}

			else {

				b.append(c);
			}
		}

		return b.toString();
	}

	/**
	 * The menu is invalidated so that the clear item follows the new text.
	 */
	private void updateBraille() {

		brailleText = toBrailleCodes(inputText);

		adapter.updateText(brailleText, null);

		recyclerView.scrollToPosition(brailleText.length() - 1);

		invalidateMenu();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_text_to_braille, container, false);

		flipLayout = view.findViewById(R.id.text_to_braille_layout);

		editText = view.findViewById(R.id.edit_text_view);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				inputText = s.toString();

				updateBraille();
			}
		});

		recyclerView = view.findViewById(R.id.recycler_view);

		final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 5);

		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(gridLayoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new BrailleAdapter(this.getContext(), brailleText.toCharArray());

		recyclerView.setAdapter(adapter);

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {

		super.onPrepareOptionsMenu(menu);

		final MenuItem menuItemFlip = menu.findItem(R.id.action_flip);

		if (menuItemFlip != null) {

			menuItemFlip.setIcon(flipped ? R.drawable.ic_flip_on : R.drawable.ic_flip);
		}

		final MenuItem menuItemClear = menu.findItem(R.id.action_clear);

		if (menuItemClear != null) {

			if (TextUtils.isEmpty(editText.getText().toString())) {

				menuItemClear.setVisible(false);
			}

			else {

				menuItemClear.setVisible(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_flip: {

				toggleFlip();
				return true;
			}

			case R.id.action_clear: {

				clearInput();
				return true;
			}

			default: {

				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Runs before restoreText so the grid matches inputText even when nothing is pending;
		// setText there triggers another update through the watcher.
		updateBraille();

		restoreText(null);

		if (editText != null) {

			editText.requestFocus();

			// The watcher has already refreshed inputText during restoreText, so the cursor lands
			// at the end of the restored text.
			if (!TextUtils.isEmpty(inputText)) {

				editText.setSelection(inputText.length());
			}
		}

		resetFlip();

		ActivityUtils.setKeyboardVisible(getActivity(), true);
	}

	@Override
	public void onPause() {

		super.onPause();

		ActivityUtils.setKeyboardVisible(getActivity(), false);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		inflater.inflate(R.menu.menu_text_to_braille, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {

	}

	/**
	 * Only stored; it reaches the edit field at the next restoreText call, such as the one in
	 * onResume.
	 */
	public void setPendingText(final String text) {

		pendingText = text;
	}

	/**
	 * A non-empty argument overrides the stored text, and pendingText is emptied whether or not it
	 * was applied, so a value is used at most once.
	 */
	public void restoreText(final String pending) {

		if (!TextUtils.isEmpty(pending)) {

			pendingText = pending;
		}

		if (editText != null) {

			if (!TextUtils.isEmpty(pendingText)) {

				editText.setText(pendingText);
			}
		}

		pendingText = "";
	}
}
