/*
 * Shows a tutorial dialog for the instructor tools and records in InstructorSharedPrefs that it
 * was viewed. onAttach writes the flag, onCreateDialog builds an untitled Dialog with a custom
 * window animation, onCreateView inflates the tutorial layout into it, and onViewCreated wires the
 * "got it" button to close it.
 */
package com.galnonia.market.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnonia.instructor.ui.android.data.InstructorSharedPrefs;
import com.galnonia.market.android.R;

/**
 * Simple modal dialog shown as a tutorial for the instructor tools.
 */
public class InstructorToolsTutorialDialog extends DialogFragment {

    /**
     * Creates a new instance of the {@link InstructorToolsTutorialDialog}.
     *
     * @return the new instance of the {@link InstructorToolsTutorialDialog}.
     */
    public static InstructorToolsTutorialDialog newInstance() {
        return new InstructorToolsTutorialDialog();
    }

    @Override
    public void onAttach(Context context) {
        // The flag is written on attach, before the dialog is drawn, so the tutorial counts as
        // viewed even if the user never taps "got it".
        super.onAttach(context);

        // Persist that this tutorial has been viewed.
        if (!InstructorSharedPrefs.getInstance(context).getInitialTutorialViewed()) {
            // Writing only when the flag is still unset skips a redundant preference write on
            // later showings.
            InstructorSharedPrefs.getInstance(context).putInitialTutorialViewed();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Light);
        // The window is checked before its attributes are read, so a dialog without a window skips
        // the animation.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow()
                    .getAttributes();
            layoutParams.windowAnimations = R.style.InstructorToolsAnimation_Window;
        }

        // Requesting no title here, in onCreateDialog, happens before DialogFragment sets the
        // inflated view as the dialog's content, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_instructor_tools_tutorial, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup a tap handler for the "got it" button.
        TextView gotItButton = view.findViewById(R.id.got_it_button);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs no further bookkeeping, since the viewed flag was already saved in
                // onAttach.
                dismiss();
            }
        });
    }
}
