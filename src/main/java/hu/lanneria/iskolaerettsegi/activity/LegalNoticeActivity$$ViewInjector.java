/*
 * Binds LegalNoticeActivity's views for ButterKnife. inject looks up two views by numeric id in
 * the given source, stores the first as the mUsername text view and sends the second's clicks to
 * target.back(). reset clears the stored field. If either lookup returns null, injection stops
 * with an IllegalStateException, so the inflated layout must contain both views.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;

import butterknife.ButterKnife;

public class LegalNoticeActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final LegalNoticeActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131361809);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (android.widget.TextView) view;
    view = finder.findById(source, 2131361808);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361808' for method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    // target is final so the anonymous listener can capture it; the clicked view is kept in no
    // field, so reset has nothing to clear for it.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.back();
        }
      }
    );
  }

  public static void reset(LegalNoticeActivity target) {
    target.mUsername = null;
  }
}
