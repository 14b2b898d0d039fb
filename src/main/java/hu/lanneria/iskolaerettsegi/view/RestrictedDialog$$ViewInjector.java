/*
 * Binds RestrictedDialog's question label, answer field and two buttons. inject finds each id in
 * source through the finder and throws an IllegalStateException naming the field or method when a
 * required view is missing. It assigns mNumbers and mResult, then routes cancel clicks to close
 * and ok clicks to checkNumber. reset nulls both view fields but does not remove the click
 * listeners.
 */
package hu.lanneria.iskolaerettsegi.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class RestrictedDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.view.RestrictedDialog target, Object source) {
        View view;
        view = finder.findById(source, R.id.numbers);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361879' for field 'mNumbers' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mNumbers = (TextView) view;
        view = finder.findById(source, R.id.result);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361793' for field 'mResult' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast requires the result id to point to an EditText in the layout.
        target.mResult = (EditText) view;
        view = finder.findById(source, R.id.cancel);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361805' for method 'close' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.close();
                    }
                }
        );
        view = finder.findById(source, R.id.ok);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361806' for method 'checkNumber' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Ok is routed to checkNumber rather than straight to dismiss, so the dialog closes only
        // after a correct answer.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.checkNumber();
                    }
                }
        );
    }

    public static void reset(hu.lanneria.iskolaerettsegi.view.RestrictedDialog target) {
        target.mNumbers = null;
        target.mResult = null;
    }
}
