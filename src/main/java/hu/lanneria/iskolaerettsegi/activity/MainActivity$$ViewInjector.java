/*
 * Binds MainActivity's views for ButterKnife and routes their clicks. inject looks up six views by
 * numeric id in the source, keeps three of them in fields and attaches click listeners to five.
 * The username view is only stored. The resend and sound views are stored and wired to
 * resendEvaluation and playSound. The other three ids are only wired, to startEvaluation,
 * startFreeplay and startRestricted. A null lookup stops injection with an IllegalStateException
 * and leaves the later views unbound.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131361809);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (android.widget.TextView) view;
    view = finder.findById(source, 2131361868);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361868' for field 'mResendEvaluation' and method 'resendEvaluation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mResendEvaluation = (android.widget.TextView) view;
    // The listener goes on the same view object just stored in mResendEvaluation, so reset later
    // clears the field but not the click handling.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.resendEvaluation();
        }
      }
    );
    // Each lookup reuses the single local view variable, so every listener is attached to the view
    // found just before it.
    view = finder.findById(source, 2131361825);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361825' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.playSound();
        }
      }
    );
    // Views bound only for clicks have no target field, so reset has nothing to clear for them.
    view = finder.findById(source, 2131361866);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361866' for method 'startEvaluation' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.startEvaluation();
        }
      }
    );
    view = finder.findById(source, 2131361869);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361869' for method 'startFreeplay' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.startFreeplay();
        }
      }
    );
    view = finder.findById(source, 2131361871);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361871' for method 'startRestricted' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.startRestricted();
        }
      }
    );
  }

  /**
   * Clears only the three stored fields; listeners set by inject stay on their views.
   */
  public static void reset(MainActivity target) {
    target.mUsername = null;
    target.mResendEvaluation = null;
    target.mSound = null;
  }
}
