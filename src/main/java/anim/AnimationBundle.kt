package anim

import android.animation.Animator
import android.view.animation.Animation

/** The animator or the view animation that runs a fragment's effect. */
class AnimationBundle(val animator: Animator?, val animation: Animation?)
