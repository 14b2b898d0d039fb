/*
 * Binds the views and click handlers that Dialog declares with @InjectView and @OnClick. inject
 * looks up each id in source through the finder and throws an IllegalStateException as soon as a
 * required view is absent. It assigns the title and message fields, then attaches listeners that
 * forward cancel clicks to close and ok clicks to ok. reset clears the two field references but
 * leaves the listeners attached.
 */
package hu.lanneria.iskolaerettsegi.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class Dialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.view.Dialog target, Object source) {
        View view;
        view = finder.findById(source, R.id.title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361802' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast requires the title view to be a TextView. mTitle and mMessage are
        // package-private, which lets this class in the same package assign them.
        target.mTitle = (TextView) view;
        view = finder.findById(source, R.id.message);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361803' for field 'mMessage' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mMessage = (TextView) view;
        view = finder.findById(source, R.id.cancel);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361805' for method 'close' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The listener captures target, so each click calls into the Dialog instance bound here.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.close();
                    }
                }
        );
        // The same local is reused for each lookup. A missing ok button aborts inject after the
        // fields and the cancel listener have already been set.
        view = finder.findById(source, R.id.ok);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361806' for method 'ok' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.ok();
                    }
                }
        );
    }

    public static void reset(hu.lanneria.iskolaerettsegi.view.Dialog target) {
        target.mTitle = null;
        target.mMessage = null;
    }
}
