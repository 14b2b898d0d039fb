/*
 * Gate dialog that asks for the sum of two random digits and calls the DialogResult callback only
 * when the typed answer matches. build inflates the layout, binds views, sets fonts, picks a new
 * question and installs a text watcher. checkNumber compares the input. A wrong or unparsable
 * answer turns the text to the error color until the next edit.
 */
package hu.lanneria.iskolaerettsegi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.interfaces.DialogResult;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.util.FontManager;

import java.util.Random;

public class RestrictedDialog extends android.app.Dialog {
    private final Context context;

    @InjectView(R.id.numbers)
    TextView mNumbers;

    @InjectView(R.id.result)
    EditText mResult;

    private DialogResult restrictedDialogResult;
    private int expectedResult = 0;

    public RestrictedDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;

    }

    public void build(DialogResult dialogResult) {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.restricted_dialog, null);
        setContentView(dialogContent);

        ButterKnife.inject(this, dialogContent);
        FontManager.setNormalByFind(dialogContent, R.id.title, R.id.message, R.id.numbers, R.id.result, R.id.cancel, R.id.ok);
        this.restrictedDialogResult = dialogResult;

        // Each build picks fresh digits from 0 to 9, so expectedResult ranges from 0 to 18; for
        // example, the question "3 + 4" expects 7.
        Random random = new Random();
        int i = random.nextInt(10);
        int j = random.nextInt(10);
        expectedResult = i + j;
        mNumbers.setText(i + " + " + j);
        mResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets the color to black, clearing the error mark left by checkNumber.
                mResult.setTextColor(Color.BLACK);
            }
        });
    }

    @OnClick(R.id.cancel)
    void close() {
        dismiss();
    }

    @OnClick(R.id.ok)
    void checkNumber() {
        try {
            // Empty or non-numeric text makes Integer.valueOf throw a NumberFormatException, which
            // is caught below.
            int i = Integer.valueOf(mResult.getText().toString());
            if (i == expectedResult) {
                restrictedDialogResult.ok();
                dismiss();
            } else {
                // Only wrong numeric answers are tracked; parse failures just get the error color.
                AnalyticsManager.getInstance().trackEvent("Main", "Restricted", "Error", 1L);
                mResult.setTextColor(context.getResources().getColor(R.color.error));
            }
        } catch (Exception e) {
            mResult.setTextColor(context.getResources().getColor(R.color.error));
        }

    }
}
