/*
 * Binds FreePlayActivity's username and sound views and connects seven clickable views to its
 * methods: the sound toggle, back and five game launchers. inject finds each view by numeric id
 * through the finder. When one is missing it throws an IllegalStateException naming the field or
 * method. The sound view is both stored in mSound and given a listener. reset clears only the two
 * stored fields.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FreePlayActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order and stop at the first missing view, leaving every later field and
   * listener unset. A view of the wrong class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final FreePlayActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131361809);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361809' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (TextView) view;
    // One view is both a field and the click target for playSound, so losing it breaks both the
    // toggle icon and the toggle itself.
    view = finder.findById(source, 2131361825);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361825' for field 'mSound' and method 'playSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSound = (ImageButton) view;
    // Each listener calls the method on the captured final target at click time, not at injection
    // time.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.playSound();
        }
      }
    );
    view = finder.findById(source, 2131361808);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361808' for method 'back' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.back();
        }
      }
    );
    // The five game views map one to one onto openGame1 through openGame5, each starting a
    // different game activity.
    view = finder.findById(source, 2131361797);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361797' for method 'openGame1' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.openGame1();
        }
      }
    );
    view = finder.findById(source, 2131361800);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361800' for method 'openGame2' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.openGame2();
        }
      }
    );
    view = finder.findById(source, 2131361798);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361798' for method 'openGame3' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.openGame3();
        }
      }
    );
    view = finder.findById(source, 2131361801);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361801' for method 'openGame4' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.openGame4();
        }
      }
    );
    view = finder.findById(source, 2131361799);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361799' for method 'openGame5' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.openGame5();
        }
      }
    );
  }

  /**
   * Listeners attached in inject are not removed here; only the references held by the activity
   * are cleared.
   */
  public static void reset(FreePlayActivity target) {
    target.mUsername = null;
    target.mSound = null;
  }
}
