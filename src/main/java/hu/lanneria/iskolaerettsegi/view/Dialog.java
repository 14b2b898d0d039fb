/*
 * Themed dialog that must be filled by a build method before it is shown. The confirm and error
 * variants inflate their layouts, bind views, set fonts and texts, and keep a DialogResult
 * callback. The waiting variant shows only a title and a tinted progress spinner. Cancel just
 * dismisses; ok reports to the callback and then dismisses.
 */
package hu.lanneria.iskolaerettsegi.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.interfaces.DialogResult;
import hu.lanneria.iskolaerettsegi.util.FontManager;

public class Dialog extends android.app.Dialog {
    private final Context context;

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.message)
    TextView mMessage;

    private DialogResult dialogResult;

    public Dialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public void buildConfirm(int title, int message, DialogResult dialogResult) {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        setContentView(dialogContent);

        // Binding must follow inflation, because it looks up title, message, cancel and ok inside
        // dialogContent and throws if any of them is missing.
        ButterKnife.inject(this, dialogContent);
        FontManager.setNormalByFind(dialogContent, R.id.title, R.id.message, R.id.cancel, R.id.ok);
        // Here both title and message are string resource ids, whereas buildError takes the
        // message as ready text.
        mTitle.setText(title);
        mMessage.setText(message);
        this.dialogResult = dialogResult;
    }

    public void buildError(int title, String message, DialogResult dialogResult) {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
        setContentView(dialogContent);

        ButterKnife.inject(this, dialogContent);
        FontManager.setNormalByFind(dialogContent, R.id.title, R.id.message, R.id.cancel, R.id.ok);
        mTitle.setText(title);
        mMessage.setText(message);
        this.dialogResult = dialogResult;
    }

    /**
     * No binding or callback happens here, so no buttons are wired, and dialogResult keeps
     * whatever an earlier build set.
     */
    public void buildWaiting() {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        setContentView(dialogContent);
        FontManager.setNormalByFind(dialogContent, R.id.title);

        ProgressBar loading = (ProgressBar) dialogContent.findViewById(R.id.loading);
        // MULTIPLY blends the spinner's drawable with the progressbar color resource.
        loading.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.progressbar), PorterDuff.Mode.MULTIPLY);
    }

    @OnClick(R.id.cancel)
    void close() {
        dismiss();
    }

    @OnClick(R.id.ok)
    void ok() {
        // The callback runs before dismiss. Only buildConfirm and buildError set it.
        dialogResult.ok();
        dismiss();
    }
}
