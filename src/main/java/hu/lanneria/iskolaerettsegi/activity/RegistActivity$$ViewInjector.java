/*
 * Binds RegistActivity's view fields and click handlers from a view source. inject looks up each
 * required id through the given ButterKnife.Finder, casts the view to the field's widget type and
 * stores it on the target. It throws IllegalStateException as soon as any lookup returns null.
 * Three of the views also get click listeners that forward to the activity's register, openPolicy
 * and addNewUser methods. reset nulls every field that inject sets, so the two calls pair up
 * around the views' lifetime.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class RegistActivity$$ViewInjector {
  /**
   * Lookups run in field order, so a missing view stops injection partway: fields assigned before
   * the failure keep their views and later ones stay null.
   */
  public static void inject(ButterKnife.Finder finder, final RegistActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (EditText) view;
    view = finder.findById(source, R.id.code);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361861' for field 'mCode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCode = (EditText) view;
    view = finder.findById(source, R.id.code_again);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361873' for field 'mCodeAgain' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCodeAgain = (EditText) view;
    view = finder.findById(source, R.id.register);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361874' for field 'mRegister' and method 'register' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRegister = (Button) view;
    // The listener captures target, which is why it is final, and ignores the clicked view p0, so
    // every click on this view simply calls register.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.register();
        }
      });
    view = finder.findById(source, R.id.loading);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361807' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (ProgressBar) view;
    view = finder.findById(source, R.id.error);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361863' for field 'mError' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mError = (TextView) view;
    view = finder.findById(source, R.id.policy);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361875' for field 'mPolicy' and method 'openPolicy' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPolicy = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.openPolicy();
        }
      });
    view = finder.findById(source, R.id.login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361862' for field 'mLogin' and method 'addNewUser' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLogin = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addNewUser();
        }
      });
  }

  /**
   * Clears only the eight fields; the listeners attached during inject stay on the views and still
   * hold a reference to the target.
   */
  public static void reset(RegistActivity target) {
    target.mUsername = null;
    target.mCode = null;
    target.mCodeAgain = null;
    target.mRegister = null;
    target.mLoading = null;
    target.mError = null;
    target.mPolicy = null;
    target.mLogin = null;
  }
}
