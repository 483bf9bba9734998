/*
 * Builds text from Braille cells that the user composes in a six-dot dialog, and shows both the
 * cell grid and the decoded text. Each confirmed cell is looked up in BrailleTable's inverse map,
 * and its first character is appended to inputText or replaces one character in it. inputText
 * holds code characters, including the '$' capital and '#' number markers. Every change goes
 * through refreshDisplay, which derives displayText with toDisplayText, passes inputText to the
 * adapter, updates the text view and copy button, and invalidates the options menu so that
 * onPrepareOptionsMenu can show or hide backspace and clear. The dialog's listeners share the
 * editingCell field while the dialog is open.
 */
package com.priraren.braille.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.priraren.braille.MainActivity;
import com.priraren.braille.R;
import com.priraren.braille.adapter.BrailleAdapter;
import com.priraren.braille.cache.BrailleTable;
import com.priraren.braille.custom.CheckBoxWithoutText;
import com.priraren.braille.model.BrailleCell;
import com.priraren.braille.util.ActivityUtils;
import com.priraren.braille.util.BrailleCodec;
import com.priraren.braille.util.ClipboardUtils;

public class BrailleToTextFragment extends Fragment {

	/**
	 * Decoded form of inputText, rebuilt by refreshDisplay; this is the text the copy button
	 * copies.
	 */
	private String displayText = "";

	/**
	 * Raw code characters, one per confirmed cell; the adapter is given this string, not
	 * displayText.
	 */
	private String inputText = "";

	private BrailleAdapter adapter;

	private ScrollView scrollView;

	private FloatingActionButton addButton;

	private AppCompatTextView textView;

	private RecyclerView recyclerView;

	/**
	 * Cell being edited by the open dialog; each dot listener writes into it and the OK handler
	 * looks it up, and opening another dialog replaces it.
	 */
	private volatile BrailleCell editingCell;

	private AppCompatImageButton copyButton;

	public void showAddDialog() {

		showBrailleDialog(new BrailleCell(), false, 0);
	}

	/**
	 * Wraps cell in a new BrailleCell before the dialog builds its own editingCell from it; index
	 * is the position in inputText that OK replaces.
	 */
	public void showEditDialog(final BrailleCell cell, final int index) {

		showBrailleDialog(new BrailleCell(cell), true, index);
	}

	/**
	 * The title shows the action and the character the cell currently maps to, or nothing after
	 * the colon when the cell has no entry; without a context only the bare character is returned,
	 * with no label or colour.
	 */
	private Spanned buildTitle(final BrailleCell cell, final boolean isEdit) {

		String text = "";

		if (cell != null) {

			// The table is filled on first use; the OK handler repeats the same check.
			if (BrailleTable.getCells().isEmpty()) {

				BrailleTable.populate();
			}

			text = BrailleTable.getCells().inverseBidiMap().get(cell);

			if (TextUtils.isEmpty(text)) {

				text = "";
			}
		}

		if (this.getContext() != null) {

			final String title =
				this.getString(
								isEdit
									? R.string.action_edit :
										R.string.action_add);

			return MainActivity.fromHtml(
				"<font color='" +
					ContextCompat.getColor(
						this.getContext(),
						R.color.colorPrimaryDark) +
					"'>" +
					title +
					": " + text + "</font>");
		}

		else {

			return new SpannableString(text);
		}
	}

	/**
	 * One '$' uppercases only the next character, while two in a row uppercase every following
	 * character until a space or '#'. '#' starts number mode, where each character goes through
	 * BrailleCodec.letterToNumber; the run ends at a space or at the first decoded character that
	 * is not a digit, and that character is still appended. Markers themselves are never written.
	 * Example: "$ab" gives "Ab" and "$$ab c" gives "AB c".
	 */
	private String toDisplayText(final String text) {

		final StringBuilder b = new StringBuilder();

		boolean lastModifier = false;

		boolean doubleModifier = false;

		boolean numberMode = false;

		for (char c : text.toCharArray()) {

			if (c == '$') {

				if (lastModifier) {

					doubleModifier = true;
				}

				else {

					lastModifier = true;
				}
			}

			else if (c == '#') {

				lastModifier = false;

				doubleModifier = false;

				numberMode = true;
			}

			else if (c == ' ') {

				b.append(c);

				lastModifier = false;

				doubleModifier = false;

				numberMode = false;
			}

			else {

				// Capital handling wins over number mode when a '$' follows a '#'.
				if (lastModifier) {

					if (!doubleModifier) {

						lastModifier = false;
					}

					b.append(Character.toUpperCase(c));
				}

				else if (numberMode) {

					final char decoded = BrailleCodec.letterToNumber(c);

					b.append(decoded);

					// A decoded character that is not a digit closes the number run, so the
					// characters after it are shown as typed.
					if (!BrailleCodec.isNumber(decoded)) {

						numberMode = false;
					}
				}

				else {

					b.append(c);
				}
			}
		}

		return b.toString();
	}

	/**
	 * Example: ("abc", 1, 'x') gives "axc". An empty text or an index outside the string yields
	 * "", and the OK handler stores that as the new input.
	 */
	private String replaceCharAt(final String text, final int index, final char newChar) {

		if (TextUtils.isEmpty(text)) {

			return "";
		}

		try {

			return text.substring(0, index) + newChar + text.substring(index + 1);
		}

		catch (StringIndexOutOfBoundsException e) {

			return "";
		}
	}

	/**
	 * isEdit and index decide whether OK replaces the character at index or appends a new one; a
	 * null cell starts from a blank BrailleCell, and without a context nothing happens.
	 */
	public void showBrailleDialog(final BrailleCell cell, final boolean isEdit, final int index) {

		if (this.getContext() != null) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

			// The dot setters below act on this new object, not on the argument, and the OK
			// handler reads it when the dialog is confirmed.
			editingCell = cell == null ? new BrailleCell() : new BrailleCell(cell);

			builder.setIcon(isEdit ? R.drawable.ic_edit_dark : R.drawable.ic_add_dark);
			final View container = View.inflate(this.getContext(), R.layout.item_braille_editor, null);

			final CheckBoxWithoutText buttonDot11 = container.findViewById(R.id.button_dot11);
			final CheckBoxWithoutText buttonDot12 = container.findViewById(R.id.button_dot12);
			final CheckBoxWithoutText buttonDot21 = container.findViewById(R.id.button_dot21);
			final CheckBoxWithoutText buttonDot22 = container.findViewById(R.id.button_dot22);
			final CheckBoxWithoutText buttonDot31 = container.findViewById(R.id.button_dot31);
			final CheckBoxWithoutText buttonDot32 = container.findViewById(R.id.button_dot32);

			final AppCompatImageButton buttonNone = container.findViewById(R.id.button_none);
			final AppCompatImageButton buttonAll = container.findViewById(R.id.button_all);

			// None and All only change checkbox states; the dot listeners attached further down
			// carry each change into editingCell and the title.
			buttonNone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					buttonDot11.setChecked(false);
					buttonDot12.setChecked(false);
					buttonDot21.setChecked(false);
					buttonDot22.setChecked(false);
					buttonDot31.setChecked(false);
					buttonDot32.setChecked(false);
				}
			});

			buttonAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					buttonDot11.setChecked(true);
					buttonDot12.setChecked(true);
					buttonDot21.setChecked(true);
					buttonDot22.setChecked(true);
					buttonDot31.setChecked(true);
					buttonDot32.setChecked(true);
				}
			});

			builder.setTitle(buildTitle(editingCell, isEdit))

					.setCancelable(true)

					.setView(container)

					.setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							if (BrailleTable.getCells().isEmpty()) {

								BrailleTable.populate();
							}

							// Only the first character of the mapped string is used; a dot pattern
							// with no entry becomes a non-breaking space.
							final String text = BrailleTable.getCells().inverseBidiMap().get(editingCell);

							if (isEdit) {

								// An edit with a null cell leaves inputText as it is, though
								// refreshDisplay still runs.
								if (cell != null) {

									//	Update
									if (!TextUtils.isEmpty(text)) {

										inputText = replaceCharAt(inputText, index, text.charAt(0));
									}

									//	Space
									else {

										inputText = replaceCharAt(inputText, index, '\u00A0');
									}
								}
							}

							else {

								//	Add
								if (!TextUtils.isEmpty(text)) {

									inputText += text.charAt(0);
								}

								//	Space
								else {

									inputText += "\u00A0";
								}
							}

							refreshDisplay();
						}
					})

					.setNegativeButton(getString(android.R.string.cancel), null);

			final AlertDialog dialog = builder.create();

			// The dialog is only shown while the fragment is attached, but the checkboxes below
			// are wired either way.
			if (isAdded()) {

				dialog.show();
			}

			// Initial states are set before any listener is attached, so restoring them neither
			// rewrites editingCell nor rebuilds the title.
			buttonDot11.setChecked(editingCell.isDot11());

			buttonDot12.setChecked(editingCell.isDot12());

			buttonDot21.setChecked(editingCell.isDot21());

			buttonDot22.setChecked(editingCell.isDot22());

			buttonDot31.setChecked(editingCell.isDot31());

			buttonDot32.setChecked(editingCell.isDot32());

			buttonDot11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot11(isChecked);

					// The title is rebuilt on every toggle so it shows the character that the
					// current dot pattern maps to.
					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});

			buttonDot12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot12(isChecked);

					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});

			buttonDot21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot21(isChecked);

					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});

			buttonDot22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot22(isChecked);

					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});

			buttonDot31.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot31(isChecked);

					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});

			buttonDot32.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					editingCell.setDot32(isChecked);

					dialog.setTitle(buildTitle(editingCell, isEdit));
				}
			});
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_braille_to_text, container, false);

		scrollView = view.findViewById(R.id.scroll_view);

		scrollView.setSmoothScrollingEnabled(true);

		textView = view.findViewById(R.id.text_view);

		copyButton = view.findViewById(R.id.button_copy);

		copyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (BrailleToTextFragment.this.getActivity() != null) {

					ClipboardUtils.copyText(BrailleToTextFragment.this.getActivity(), displayText);
				}
			}
		});

		recyclerView = view.findViewById(R.id.recycler_view);

		addButton = view.findViewById(R.id.fab_add);

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				showAddDialog();
			}
		});

		// Cells are laid out five per row.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 5);

		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(gridLayoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Starts from displayText; refreshDisplay later replaces the content with inputText
		// through updateText.
		adapter = new BrailleAdapter(this.getContext(), displayText.toCharArray(), true, this);

		recyclerView.setAdapter(adapter);

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {

		super.onPrepareOptionsMenu(menu);

		final MenuItem menuItemBackSpace = menu.findItem(R.id.action_backspace);

		final MenuItem menuItemClear = menu.findItem(R.id.action_clear);

		// Backspace and clear appear only while there is input; refreshDisplay invalidates the
		// menu after each change so that this check runs again.
		if (TextUtils.isEmpty(inputText)) {

			if (menuItemBackSpace != null) {

				menuItemBackSpace.setVisible(false);
			}

			if (menuItemClear != null) {

				menuItemClear.setVisible(false);
			}
		}

		else {

			if (menuItemBackSpace != null) {

				menuItemBackSpace.setVisible(true);
			}

			if (menuItemClear != null) {

				menuItemClear.setVisible(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_add: {

				showAddDialog();
				return true;
			}

			case R.id.action_backspace: {

				backspace();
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

	private void clearInput() {

		inputText = "";

		refreshDisplay();
	}

	/**
	 * Removes the last code character, which may be a marker: "$a" becomes "$", leaving the
	 * capital marker waiting for the next letter.
	 */
	private void backspace() {

		if (!TextUtils.isEmpty(inputText)) {

			inputText = inputText.substring(0, inputText.length() - 1);

			refreshDisplay();
		}
	}

	/**
	 * Single path that brings every view in line with inputText; call it after any change to that
	 * field.
	 */
	private void refreshDisplay() {

		displayText = toDisplayText(inputText);

		//	Update recycler view
		adapter.updateText(inputText, addButton);
		adapter.notifyDataSetChanged();

		// Keeps the newest cell in view.
		recyclerView.scrollToPosition(inputText.length() - 1);

		//	Update Display text
		textView.setText(displayText);



		// INVISIBLE keeps the button's space in the layout while there is nothing to copy.
		if (TextUtils.isEmpty(displayText)) {

			copyButton.setVisibility(View.INVISIBLE);
		}

		else {

			copyButton.setVisibility(View.VISIBLE);
		}

		//	Scroll display text to the bottom
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Runs 100 ms after the text change so the scroll reaches the new bottom once the
				// text is laid out; scrollView may already be gone by then.
				if (scrollView != null) {

					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		}, 100);

		invalidateMenu();
	}

	/**
	 * Any failure from the activity is swallowed so that a refresh never stops here.
	 */
	private void invalidateMenu() {

		try {

			if (this.getActivity() != null) {

				this.getActivity().invalidateOptionsMenu();
			}
		}

		catch (Throwable t) {

		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		inflater.inflate(R.menu.menu_braille_to_text, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Nothing goes into the saved state, so the fields are the only source the views are
		// rebuilt from.
		refreshDisplay();

		ActivityUtils.setKeyboardVisible(getActivity(), false);
	}

	/**
	 * Nothing is stored, so inputText lasts only as long as this fragment instance does.
	 */
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {

	}
}
