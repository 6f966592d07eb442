package com.welnefen;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * ViewAnimator as on a device. Robolectric's own shadow keeps the shown child apart from the field that
 * ViewSwitcher.getNextView() reads, so an ImageSwitcher would fill the same view every time. This shadow
 * implements nothing, so the framework's code runs.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
