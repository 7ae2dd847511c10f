package com.taltavik;

/** Easing curves: value at time t of a tween from start to end lasting duration (same unit as t). */
public class TweenFunctions {
    public static class Cubic {
        /** Cubic ease in and out; t = 0 gives start and t = duration gives end. */
        public static float easeInOut(float start, float end, float t, float duration) {
            float change = end - start;
            t /= duration / 2f;
            if (t < 1) {
                return change / 2f * t * t * t + start;
            }
            t -= 2;
            return change / 2f * (t * t * t + 2) + start;
        }
    }
}
