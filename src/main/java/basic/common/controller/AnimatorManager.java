/*
 * Records the AnimatorSets handed in for each view, so that playing a new set on a view first
 * cancels the view's old sets. playAt reads the elapsed time of the old entry's first child
 * animator and cancels the view's sets. It then registers the new entry with a listener that drops
 * it on end or cancel, and may move the new set's first child to a mirrored play time. Neither
 * play nor playAt calls start on the set.
 */
package basic.common.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public class AnimatorManager {
    private ArrayList<AnimatorEntry> entries = new ArrayList<>();
    /**
     * While this is false, resumeProgress returns at once and never moves the new animation.
     */
    private boolean restoreOnReplay = false;

    private class AnimatorEntry {
        AnimatorSet animatorSet;
        ArrayList<Animator.AnimatorListener> listeners = new ArrayList<>();
        View view;
        /**
         * The caller's startTime, used as a replay key; play passes -1, which rules out a restore.
         */
        long startTime;
    }

    /**
     * 播放动画
     */
    public void play(AnimatorSet animatorSet, View view) {
        playAt(animatorSet, view, -1L);
    }

    public void playAt(AnimatorSet animatorSet, View view, long startTime) {
        Animator animator;
        long playTime;
        AnimatorEntry existingEntry = findEntry(view);
        float fraction = 1.0f;
        long currentTime = 0;
        if (existingEntry != null) {
            // Only the first child is sampled, and only if it is a ValueAnimator; otherwise
            // fraction stays 1.0 and currentTime 0, and both values block the restore.
            animator = existingEntry.animatorSet.getChildAnimations().get(0);
            if (animator instanceof ValueAnimator) {
                playTime = ((ValueAnimator) animator).getCurrentPlayTime();
                // For example, 300 ms into a 1000 ms animator gives fraction 0.3 and currentTime
                // 300.
                fraction = playTime / (float) animator.getDuration();
                currentTime = playTime;
            }
            // For a started set, cancelling fires the old entry's onAnimationCancel, which removes
            // that entry from entries.
            cancelView(view);
        }

        AnimatorEntry entry = new AnimatorEntry();
        entry.animatorSet = animatorSet;
        entry.view = view;
        entry.startTime = startTime;

        // Copies any listeners the set already has before this manager adds its own.
        if (animatorSet.getListeners() != null) {
            entry.listeners.addAll(animatorSet.getListeners());
        }

        entries.add(entry);
        // Passes the old entry's startTime so a restore can only happen when the same startTime is
        // replayed.
        resumeProgress(animatorSet, (existingEntry == null) ? -1 : existingEntry.startTime, startTime, fraction, currentTime);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                entries.remove(entry);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                entries.remove(entry);
            }

            @Override
            public void onAnimationStart(Animator animator) {


            }
        });
    }

    private void resumeProgress(AnimatorSet normalAnimatorSet, long oldStartTime, long newStartTime, float fraction, long currentTime) {
        // Proceeds only if restore is enabled, a startTime was given, the old animator was past 0
        // ms and under 95% done, and the old and new start times match.
        if (!restoreOnReplay || newStartTime == -1 || fraction >= 0.95f || currentTime == 0 || oldStartTime != newStartTime) {
            return;
        }
        ValueAnimator animator = (ValueAnimator) normalAnimatorSet.getChildAnimations().get(0);
        // Mirrors the old position: an animator stopped at 300 ms of 1000 ms makes the new one
        // jump to 700 ms.
        currentTime = animator.getDuration() - currentTime; //repeat animation play time
        animator.setCurrentPlayTime(currentTime);
    }

    public void cancelView(View view) {
        for (int i = 0; i < entries.size(); i++) {
            AnimatorEntry entry = entries.get(i);
            if (entry.view == view) {
                entry.animatorSet.cancel();
            }
        }
    }

    /**
     * Matches by object identity, not equals, and returns the first entry for the view.
     */
    private AnimatorEntry findEntry(View view) {
        for (int i = 0; i < entries.size(); i++) {
            AnimatorEntry entry = entries.get(i);
            if (entry.view == view) {
                return entry;
            }
        }
        return null;
    }
}
