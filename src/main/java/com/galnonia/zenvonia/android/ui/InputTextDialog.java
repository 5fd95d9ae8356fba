/*
 * Dialog that edits a form element's text value. For type "textArea" it is a multi-line area;
 * otherwise it is a single-line field whose keyboard follows the element's keyboard hint.
 * onCreateView supplies the EditText, onActivityCreated sets it up and fills in the current value,
 * and submitText writes back only a changed value before closing. submitText is triggered by the
 * Done key or by onDone. An optional speech-recognition activity can fill the field, and its first
 * result replaces the text for the user to confirm.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormatUtils;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.model.Model;

import java.util.ArrayList;

public class InputTextDialog extends FormInputDialog {

    public EditText textInput;
    public final static int initialActionCode = 0;

    /**
     * With audioInput set, speech recognition starts as soon as the dialog is first set up.
     */
    public static InputTextDialog newInstance(String elementId, Model form, final boolean audioInput) {
        InputTextDialog frag = new InputTextDialog();
        Bundle bundle = FormInputDialog.serializeData(elementId, form);
        bundle.putBoolean("audioInput", audioInput);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Text areas show 3 lines, grow to 5 and keep their default multi-line input.
        if(mElement.getType().equals("textArea")) {
            textInput.setMaxLines(5);
            textInput.setLines(3);
            textInput.setGravity(Gravity.TOP|Gravity.LEFT);
            textInput.setVerticalScrollBarEnabled(true);
            textInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        } else {
            // Capitalises each word by default; the email and telephone hints below replace this
            // input type.
            textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            textInput.setSingleLine(true);
            textInput.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);

            textInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputTextDialog.this.submitText();
                        return true;
                    }
                    return false;
                }
            });

            // Only "email" and "telephone" are recognized; any other hint, or none, keeps the
            // capitalised text type.
            String keyboardHint = ((InputElement) mElement).getParsedInputConfiguration().getKeyboardConfiguration().getKeyboardHint();

            if (keyboardHint != null) {
                if (keyboardHint.equals("email")) {
                    textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if (keyboardHint.equals("telephone")) {
                    textInput.setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
        }

        if (mElement.getComment() != null) {
            textInput.setHint(mElement.getComment());
        }
        // Assumes the current value is a String or null.
        String text = (String) mCurrentValue;
        textInput.setText(FormatUtils.formatString(text));
        // Selecting all text lets the first keystroke replace the old value.
        textInput.selectAll();
        showKeyboard(textInput);

        // Skipped on recreation, so rotating the screen does not start recognition again.
        if(savedState == null && getArguments().getBoolean("audioInput", false))
            startActivityForTextToSpeech();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_input_text, null);

        textInput = (EditText) rootView.findViewById(R.id.input_text);

        // Inflate the layout for this fragment
        return rootView;
    }

    @Override
    public void onDone() {
        this.submitText();
    }

    /**
     * With no prior value, an empty field writes nothing. A field equal to the prior value also
     * writes nothing. Otherwise the text is written, including an empty string, e.g. prior "abc"
     * and an empty field write "". The dialog is dismissed in every case.
     */
    public final void submitText() {
        hideKeyboard(textInput);
        Editable value = textInput.getText();
        if (value != null) {
            String text = value.toString();
            if(mCurrentValue == null) {
                if(value.length() > 0){
                    // Only set text if length > 0
                    setInstanceData(text);
                }
            }
            else if (!mCurrentValue.equals(text)) {
                setInstanceData(text);
            }
        } else {
            setInstanceData(null);
        }
        dismiss();
    }

    public void startActivityForTextToSpeech(){
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mElement.getLabel());
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // Must match the request code 1 checked in onActivityResult.
            int VOICE_RECOGNITION_REQUEST_CODE = 1;
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Show the first text the recognition engine returned
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first match is used, which agrees with the single result requested.
            if(matches != null && matches.size() > 0){
                String text = matches.get(0);
                textInput.setText(FormatUtils.formatString(text));
                textInput.selectAll();
                showKeyboard(textInput);
            }
        }
    }
}
