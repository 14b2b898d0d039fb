/*
 * Binds four views of Game2Activity to its fields by resource id. It also connects the sound and
 * next buttons to the activity's playSound and next methods. inject finds each view through the
 * given finder and casts it to the field's widget type, and throws IllegalStateException as soon
 * as any required view is missing. reset clears the same four fields.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import hu.lanneria.iskolaerettsegi.R;

public class Game2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Game2Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.game_2_cards_panel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361832' for field 'mGame2CardsPanel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame2CardsPanel = (RelativeLayout) view;
    view = finder.findById(source, R.id.game_2_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361830' for field 'mGame2Content' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGame2Content = (FrameLayout) view;
    view = finder.findById(source, R.id.sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361825' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (ImageButton) view;
    // The listener captures the final target, so a click calls the method on the activity instance
    // that was passed to inject.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
              View view) {
          target.playSound();
        }
      });
    view = finder.findById(source, R.id.next);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361829' for field 'mNext' and method 'next' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNext = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
              View view) {
          target.next();
        }
      });
  }

  /**
   * Only the field references are cleared. The click listeners set in inject stay on the views.
   */
  public static void reset(Game2Activity target) {
    target.mGame2CardsPanel = null;
    target.mGame2Content = null;
    target.mSound = null;
    target.mNext = null;
  }
}
