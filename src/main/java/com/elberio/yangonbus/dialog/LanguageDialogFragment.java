/*
 * Dialog for choosing Myanmar or English. It preselects the language read in onCreate, and on OK
 * passes a changed choice to AppSettings.setLanguageAndRestart; an unchanged choice just closes
 * the dialog. Back and outside touches cannot cancel it, so OK is the only way out.
 */
package com.elberio.yangonbus.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.utility.AppSettings;

public class LanguageDialogFragment extends DialogFragment {
    boolean isMyanmar = true;

    public static LanguageDialogFragment newInstance() {
        return new LanguageDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);

        // This one snapshot both preselects a radio button and detects a change when OK is
        // pressed.
        isMyanmar = AppSettings.getInstance(getContext()).isMyanmarLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton button = (AppCompatButton)view.findViewById(R.id.bnOk);
        final RadioGroup languageGroup = (RadioGroup)view.findViewById(R.id.rgLanguage);
        RadioButton rbMyanmar = (RadioButton)view.findViewById(R.id.rbMyanmar);
        RadioButton rbEnglish = (RadioButton)view.findViewById(R.id.rbEnglish);

        if (isMyanmar) {
            rbMyanmar.setChecked(true);
        } else {
            rbEnglish.setChecked(true);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only apply when the selection differs from the current language
                if (languageGroup.getCheckedRadioButtonId() == R.id.rbMyanmar != isMyanmar) {
                    AppSettings.getInstance(getContext()).setLanguageAndRestart(getActivity(),
                            languageGroup.getCheckedRadioButtonId() == R.id.rbMyanmar);
                }
                // Dismisses whether or not the language changed.
                dismiss();
            }
        });

        // getDialog() is already built when onViewCreated runs, so its title and cancel behaviour
        // can be set here.
        getDialog().setTitle(R.string.title_choose_language);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
