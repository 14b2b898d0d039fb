/*
 * Binds the six views of a Game5Activity layout to its fields and connects the sound and next
 * buttons to its playSound and next methods. inject must run after the layout is set and before
 * any field is used; reset later sets the same fields back to null.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class Game5Activity$$ViewInjector {

  /**
   * Each view is looked up through the finder in source. The first id that is not found throws
   * IllegalStateException, so binding stops there and later fields keep their old values. Each
   * cast assumes the layout declares that view type; any other type throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final hu.lanneria.iskolaerettsegi.activity.Game5Activity target, Object source) {
    View view;

    view = finder.findById(source, R.id.sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361825' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (ImageButton) view;
    // The listener holds the final target, so a tap calls the activity method directly. The view
    // stays in mSound, which the activity also uses as its audio icon.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.playSound();
      }
    });

    view = finder.findById(source, R.id.game_5_dest_card);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361853' for field 'mGame5DestCard' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame5DestCard = (LinearLayout) view;

    view = finder.findById(source, R.id.game_5_dest_numbers);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361852' for field 'mGame5DestNumbers' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame5DestNumbers = (LinearLayout) view;

    view = finder.findById(source, R.id.game_5_dest);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361851' for field 'mGame5Dest' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame5Dest = (LinearLayout) view;

    view = finder.findById(source, R.id.next);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361829' for field 'mNext' and method 'next' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNext = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.next();
      }
    });

    view = finder.findById(source, R.id.game_5_source);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361854' for field 'mGame5Source' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame5Source = (LinearLayout) view;

  }

  /**
   * Only the six fields are cleared. The views keep their click listeners, which still point at
   * target.
   */
  public static void reset(hu.lanneria.iskolaerettsegi.activity.Game5Activity target) {
    target.mSound = null;
    target.mGame5DestCard = null;
    target.mGame5DestNumbers = null;
    target.mGame5Dest = null;
    target.mNext = null;
    target.mGame5Source = null;
  }
}
