/*
 * Checks how animator and container effects of a fragment transition drive a real view inside a
 * Robolectric activity. Each test builds an EffectOperationInfo through info() and drives an
 * effect with onStart, onCommit or onProgress. It then advances the main looper and checks three
 * things: which effects the operation recorded as completed, the view's final visibility, and
 * whether the view left its parent. JUnit makes a new instance for each test, so every test starts
 * with the view attached to a fresh container.
 */
package app.fragment

import activity.BackEventInfo
import android.animation.AnimatorSet
import android.app.Activity
import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import anim.AnimationBundle
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentEffectsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    private val view = View(activity).also { container.addView(it) }

    /**
     * Builds an operation whose view should end at finalVisibility; a null bundle means no
     * animation. isComplete is set because the last check of containerEffectCompletes shows
     * getAnimationInfo throwing once it is false.
     */
    private fun info(finalVisibility: Int, bundle: AnimationBundle?) =
        EffectOperationInfo(SpecialOperation(view, finalVisibility), true).apply {
            isComplete = true
            animationInfo = bundle
        }

    /**
     * One 100 ms animator, so idling the looper for 500 ms is long enough to run it to its end.
     */
    private fun animatorSet() = AnimatorSet().apply { play(ValueAnimator.ofFloat(0f, 1f).setDuration(100)) }

    @Test
    fun animatorEffectRunsToItsEndAndHides() {
        val info = info(View.GONE, AnimationBundle(animatorSet(), null))
        val effect = AnimatorEffect(info)
        // startViewTransition before removeView keeps the view's parent until the transition ends,
        // so the later assertNull on view.parent checks that the effect ends that transition.
        container.startViewTransition(view)
        container.removeView(view)
        effect.onStart(container)
        effect.onCommit(container)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(effect), info.operation.completedEffects)
        assertEquals(View.GONE, view.visibility)
        assertNull(view.parent)

        // With visibility VISIBLE and no bundle, completion is recorded right at onCommit, without
        // idling the looper.
        val unchanged = info(View.VISIBLE, null)
        val skipped = AnimatorEffect(unchanged)
        skipped.onStart(container)
        skipped.onCommit(container)
        assertEquals(listOf(skipped), unchanged.operation.completedEffects)
    }

    @Test
    fun onProgressSeeksToTheGestureProgress() {
        // A 1000 ms duration makes gesture progress 0.5 map to 0.5 × 1000 = 500 ms of play time.
        val set = AnimatorSet().apply { play(ValueAnimator.ofFloat(0f, 1f).setDuration(1000)) }
        val effect = AnimatorEffect(info(View.GONE, AnimationBundle(set, null)))
        effect.onStart(container)
        effect.onProgress(BackEventInfo(0.5f), container)
        assertEquals(500L, set.currentPlayTime)

        // A bare ValueAnimator rather than a set: reading animatorSet after onStart shows the
        // effect holds a set around it that seeks the same way.
        val single = AnimatorEffect(info(View.GONE, AnimationBundle(ValueAnimator.ofFloat(0f, 1f).setDuration(1000), null)))
        single.onStart(container)
        single.onProgress(BackEventInfo(0.5f), container)
        assertEquals(500L, single.animatorSet!!.currentPlayTime)
    }

    @Test
    fun containerEffectCompletes() {
        val unchanged = info(View.VISIBLE, null)
        val now = ContainerEffect(unchanged)
        now.onCommit(container)
        assertEquals(listOf(now), unchanged.operation.completedEffects)

        // With an AlphaAnimation and no animator, completion waits for the animation, so nothing
        // is recorded until the looper runs.
        val changed = info(View.GONE, AnimationBundle(null, AlphaAnimation(1f, 0f)))
        val later = ContainerEffect(changed)
        container.startViewTransition(view)
        container.removeView(view)
        later.onCommit(container)
        assertTrue(changed.operation.completedEffects.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(later), changed.operation.completedEffects)
        assertNull(view.parent)

        changed.isComplete = false
        assertThrows(NullPointerException::class.java) { changed.getAnimationInfo(activity) }
    }
}
