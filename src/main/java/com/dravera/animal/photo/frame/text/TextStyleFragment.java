/*
 * Lets the user restyle the text in the host TextActivity's editText. Image buttons toggle bold,
 * italic and underline or choose an alignment, and a seek bar sets the font size. onCreate must
 * run first to store the host activity, because every handler writes straight to
 * activity.editText. onCreateView then finds the buttons and binds each one to this fragment's
 * onClick. Boolean fields remember which styles are on so each click can pick the next typeface,
 * and each button's icon is swapped to show its state.
 */
package com.dravera.animal.photo.frame.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.animal.photo.frame.R;

public class TextStyleFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity whose editText receives every style change; it is set in onCreate, before any
     * view or listener exists.
     */
    private TextActivity activity;
    private ImageView boldButton;
    /**
     * The style flags start false, and onClick reads them as the current state of the text; only
     * onClick changes them, each time together with the matching icon.
     */
    private boolean bold = false;
    private boolean italic = false;
    private ImageView italicButton;
    private boolean underlined = false;
    private ImageView underlineButton;
    private ImageView rightAlignButton;
    private ImageView leftAlignButton;
    private ImageView centerAlignButton;
    private SeekBar fontSizeSeekBar;
    /**
     * Size in seek-bar units: 45 until the bar moves, and never below 14 after any change.
     */
    private float fontSize = 45;

    public TextStyleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws a ClassCastException if the fragment is attached to an activity that is
        // not a TextActivity.
        this.activity = (TextActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_text_style, container, false);
        this.boldButton = (ImageView) view.findViewById(R.id.btn_bold);
        this.boldButton.setOnClickListener(this);
        this.italicButton = (ImageView) view.findViewById(R.id.btn_italic);
        this.italicButton.setOnClickListener(this);

        this.underlineButton = (ImageView) view.findViewById(R.id.btn_underline);
        this.underlineButton.setOnClickListener(this);
        this.rightAlignButton = (ImageView) view.findViewById(R.id.btn_right_align);
        this.rightAlignButton.setOnClickListener(this);
        this.leftAlignButton = (ImageView) view.findViewById(R.id.btn_left_align);
        this.leftAlignButton.setOnClickListener(this);
        this.centerAlignButton = (ImageView) view.findViewById(R.id.btn_center_align);
        this.centerAlignButton.setOnClickListener(this);

        final TextView previewText = (TextView) view.findViewById(R.id.textSizePreview);
        // A float concatenated with an empty string prints one decimal place, so the preview first
        // reads 45.0.
        previewText.setText(fontSize+"");
        this.fontSizeSeekBar = (SeekBar) view.findViewById(R.id.fontSizeSeekBar);
        // Progress is set before the listener is attached, so this starting value fires no
        // callback and leaves editText's size untouched.
        this.fontSizeSeekBar.setProgress((int) this.fontSize);
        this.fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This reads the bar rather than the progress argument; both hold the same value
                // inside this callback.
                fontSize = fontSizeSeekBar.getProgress();
                // Font size never goes below 14
                if (fontSize <= 14) {
                    fontSize = 14.0f;
                }
                previewText.setText(fontSize + "");
                // The applied size is one and a half times the preview. TextView.setTextSize takes
                // scaled pixels, so progress 10 is clamped to 14 and gives 21 sp, while 45 gives
                // 67.5 sp.
                activity.editText.setTextSize(fontSize * 1.5f);
            }
        });
        return view;
    }

    public void onClick(View v) {

        // Every case returns, so one click changes exactly one setting, and ids from other views
        // match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_bold:
                // The bold and italic flags mirror the current style, so each branch picks the
                // style that combines both. The flag and the button icon must be changed
                // together, or later toggles choose the wrong combination.
                if (this.italic && !this.bold) {
                    // Passing the current typeface keeps its font family, while the style argument
                    // sets the weight and slant.
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
                    this.boldButton.setImageResource(R.drawable.ic_bold_press);
                    this.bold = true;
                    return;
                } else if (!this.bold) {
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.BOLD);
                    this.boldButton.setImageResource(R.drawable.ic_bold_press);
                    this.bold = true;
                    return;
                } else if (this.italic) {
                    this.bold = false;
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.ITALIC);
                    this.boldButton.setImageResource(R.drawable.ic_bold);
                    return;
                } else {
                    this.bold = false;
                    // setTypeface(tf, NORMAL) alone would keep tf's style, so tf is made normal first.
                    this.activity.editText.setTypeface(Typeface.create(this.activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    this.boldButton.setImageResource(R.drawable.ic_bold);
                    return;
                }
            case R.id.btn_italic:
                // This mirrors the bold case: adding italic to bold text needs BOLD_ITALIC, and
                // removing it from bold text needs BOLD.
                if (this.bold && !this.italic) {
                    this.italic = true;
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
                    this.italicButton.setImageResource(R.drawable.ic_italic_hover);
                    return;
                } else if (!this.italic) {
                    this.italic = true;
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.ITALIC);
                    this.italicButton.setImageResource(R.drawable.ic_italic_hover);
                    return;
                } else if (this.bold) {
                    this.italic = false;
                    this.activity.editText.setTypeface(this.activity.editText.getTypeface(), Typeface.BOLD);
                    this.italicButton.setImageResource(R.drawable.ic_italic);
                    return;
                } else {
                    this.italic = false;
                    this.activity.editText.setTypeface(Typeface.create(this.activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    this.italicButton.setImageResource(R.drawable.ic_italic);
                    return;
                }

            case R.id.btn_underline:
                // The flag, not the current paint flags, decides which way the toggle goes.
                if (!this.underlined) {
                    this.underlined = true;
                    this.underlineButton.setImageResource(R.drawable.ic_underline_hover);
                    // OR-ing in the flag and masking it out leaves any other paint flags
                    // on the text unchanged.
                    this.activity.editText.setPaintFlags(this.activity.editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    return;
                }
                this.underlined = false;
                this.underlineButton.setImageResource(R.drawable.ic_underline);
                this.activity.editText.setPaintFlags(this.activity.editText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                return;

            case R.id.btn_center_align:
                // Alignment keeps no flag of its own, so clearing all three icons first leaves
                // only the chosen one highlighted.
                this.resetAlignmentIcons();
                this.centerAlignButton.setImageResource(R.drawable.ic_center_align_hover);
                // Gravity.CENTER centres the text both horizontally and vertically.
                this.activity.editText.setGravity(Gravity.CENTER);
                return;
            case R.id.btn_left_align:
                this.resetAlignmentIcons();
                this.leftAlignButton.setImageResource(R.drawable.ic_left_align_hover);
                // START and END follow the layout direction, so in a right-to-left layout the
                // left-align button places text on the right.
                this.activity.editText.setGravity(Gravity.START);
                return;
            case R.id.btn_right_align:
                this.resetAlignmentIcons();
                this.rightAlignButton.setImageResource(R.drawable.ic_right_align_hover);
                this.activity.editText.setGravity(Gravity.END);
                return;
        }
    }

    /**
     * Returns the three alignment buttons to their plain icons, and each alignment case calls it
     * before highlighting its own button.
     */
    private void resetAlignmentIcons() {
        this.leftAlignButton.setImageResource(R.drawable.ic_left_align);
        this.centerAlignButton.setImageResource(R.drawable.ic_center_align);
        this.rightAlignButton.setImageResource(R.drawable.ic_right_align);
    }
}
