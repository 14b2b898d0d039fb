/*
 * Binds the seven views of a Game4Activity layout to its fields and wires two click handlers,
 * throwing as soon as a required view is absent. inject looks up each id through the finder on the
 * given source, casts the result to the field's widget type and stores it on the target. The sound
 * and next buttons also get listeners that forward clicks to playSound and next. reset nulls the
 * same seven fields so the activity no longer refers to those views.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

//CHECKSTYLE_OFF
public class Game4Activity$$ViewInjector {
  /**
   * The single view variable is reused for every lookup; when an id is missing, fields assigned
   * before it stay set and the later ones stay unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.activity.Game4Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361825" + "' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      // The cast assumes the layout declares this id as an ImageButton; any other widget type
      // fails here with a ClassCastException.
      target.mSound = (ImageButton) view;
      // The anonymous listener captures target, which is why the parameter is final; the clicked
      // view passed in is ignored.
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          public void onClick(
            android.view.View p0)
          {
            target.playSound();
          }
        });
    }
    view = finder.findById(source, R.id.game_4_options_card);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361847" + "' for field 'mGame4OptionsCard' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mGame4OptionsCard = (LinearLayout) view;
    }
    view = finder.findById(source, R.id.game_4_options);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361846" + "' for field 'mGame4Options' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mGame4Options = (RelativeLayout) view;
    }
    view = finder.findById(source, R.id.game_4_dest_card);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361849" + "' for field 'mGame4DestCard' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mGame4DestCard = (LinearLayout) view;
    }
    view = finder.findById(source, R.id.game_4_dest_numbers);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361850" + "' for field 'mGame4DestNumbers' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mGame4DestNumbers = (LinearLayout) view;
    }
    view = finder.findById(source, R.id.game_4_dest);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361848" + "' for field 'mGame4Dest' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mGame4Dest = (RelativeLayout) view;
    }
    view = finder.findById(source, R.id.next);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361829" + "' for field 'mNext' and method 'next' was not found. If this view is optional add '@Optional' annotation.");
    } else {
      target.mNext = (ImageButton) view;
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          public void onClick(
            android.view.View p0)
          {
            target.next();
          }
        });
    }
  }
  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(hu.lanneria.iskolaerettsegi.activity.Game4Activity target) {
    target.mSound = null;
    target.mGame4OptionsCard = null;
    target.mGame4Options = null;
    target.mGame4DestCard = null;
    target.mGame4DestNumbers = null;
    target.mGame4Dest = null;
    target.mNext = null;
  }
}
