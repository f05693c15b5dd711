/*
 * Slides a BottomNavigationView out of sight while content scrolls down and back in while it
 * scrolls up. CoordinatorLayout first asks onStartNestedScroll whether to follow a nested scroll,
 * and only purely vertical ones are accepted. Each pre-scroll step then checks the sign of dy and
 * starts a translation animation. Nothing is written to the consumed array, so the scrolling view
 * still receives the full distance.
 */
package com.zennenex.dailyupdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        // Any FrameLayout sibling counts as a dependency, whatever its role.
        return dependency instanceof FrameLayout;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                  View target, int dx, int dy, int[] consumed) {
        // A negative dy means the content is moving back toward its top, so the bar is shown. A dy
        // of 0 leaves the bar as it is.
        if (dy < 0) {
            showBottomNavigationView(child);
        } else if (dy > 0) {
            hideBottomNavigationView(child);
        }
    }

    private void hideBottomNavigationView(BottomNavigationView view) {
        // Moving down by the view's own height puts its top edge at its old bottom edge. For
        // example, a 56px bar ends 56px lower, just off the bottom of the screen.
        view.animate().translationY(view.getHeight());
    }

    private void showBottomNavigationView(BottomNavigationView view) {
        view.animate().translationY(0);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target, int axes) {
        // This is an exact comparison, so a scroll that reports both axes at once is refused, and
        // no pre-scroll callbacks follow for it.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
