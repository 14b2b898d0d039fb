/*
 * Binds LoginActivity's five views for ButterKnife. inject looks up each numeric id in the source,
 * casts the results and stores them in mUsername, mCode, mError, mLoading and login, then makes a
 * click on the login button call target.login(). Lookups run in that fixed order, and the first
 * null result throws an IllegalStateException naming the missing field, leaving the later fields
 * unset. reset nulls all five fields; the click listener stays attached to the button view.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131361809);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (android.widget.EditText) view;
    view = finder.findById(source, 2131361861);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361861' for field 'mCode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCode = (android.widget.EditText) view;
    view = finder.findById(source, 2131361863);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361863' for field 'mError' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mError = (android.widget.TextView) view;
    view = finder.findById(source, 2131361807);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361807' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (android.widget.ProgressBar) view;
    view = finder.findById(source, 2131361862);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361862' for field 'login' and method 'login' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view that receives the listener is cast to Button here, so a view of another type fails
    // with a ClassCastException before any listener is set.
    target.login = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.login();
        }
      }
    );
  }

  public static void reset(LoginActivity target) {
    target.mUsername = null;
    target.mCode = null;
    target.mError = null;
    target.mLoading = null;
    target.login = null;
  }
}
