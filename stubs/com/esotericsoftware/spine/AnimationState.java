// Stand-in for Spine's runtime, written for this project: only the members its code calls.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks over time. {@link #update(float)} advances the tracks and
 * starts queued entries; {@link #apply(Skeleton)} reports the events passed and the completion of
 * each entry to the listeners (the entry's own listener first, then the state's).
 */
public class AnimationState {
    private final AnimationStateData data;
    private final Array<TrackEntry> tracks = new Array<>();
    private final Array<AnimationStateListener> listeners = new Array<>();
    private final Array<Event> firedEvents = new Array<>();
    private float timeScale = 1;

    public AnimationState(AnimationStateData data) {
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
    }

    /** Advances every track by delta seconds scaled by the state's and the entry's time scale. */
    public void update(float delta) {
        delta *= timeScale;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry current = tracks.get(i);
            if (current == null) continue;
            float currentDelta = delta * current.timeScale;
            if (current.delay > 0) {
                current.delay -= currentDelta;
                if (current.delay > 0) continue;
                currentDelta = -current.delay;
                current.delay = 0;
            }
            TrackEntry next = current.next;
            if (next != null) {
                // The next entry starts once the current one has been applied at or past its delay.
                float nextTime = current.trackLast - next.delay;
                if (nextTime >= 0) {
                    next.delay = 0;
                    next.trackTime = nextTime + delta * next.timeScale;
                    current.next = null;
                    setCurrent(i, next, true);
                    continue;
                }
            }
            current.trackTime += currentDelta;
        }
    }

    /**
     * Fires the events each current entry passed since the last apply, then its completion: each
     * time a looping entry passes its end, once when a non-looping entry reaches it.
     * @return true when any track has an entry
     */
    public boolean apply(Skeleton skeleton) {
        boolean applied = false;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null || entry.delay > 0) continue;
            applied = true;
            float last = entry.trackLast, time = entry.trackTime, duration = entry.animation.duration;
            firedEvents.clear();
            entry.animation.apply(skeleton, last, time, entry.loop, firedEvents);
            boolean complete;
            if (entry.loop) {
                complete = duration == 0 || (int) (Math.max(last, 0) / duration) < (int) (time / duration);
            } else {
                complete = last < duration && time >= duration;
            }
            entry.trackLast = time;
            // Listeners may change the tracks, so the fired events are copied first.
            Event[] events = firedEvents.toArray(Event.class);
            for (Event event : events) {
                if (entry.listener != null) entry.listener.event(entry, event);
                for (int ii = 0; ii < listeners.size; ii++) listeners.get(ii).event(entry, event);
            }
            if (complete) {
                if (entry.listener != null) entry.listener.complete(entry);
                for (int ii = 0; ii < listeners.size; ii++) listeners.get(ii).complete(entry);
            }
        }
        return applied;
    }

    /** @throws IllegalArgumentException when the skeleton data has no animation of that name. */
    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        return setAnimation(trackIndex, findAnimation(animationName), loop);
    }

    /** Replaces the track's entry and its queue; the old entry is interrupted and ended. */
    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        if (animation == null) throw new IllegalArgumentException("animation cannot be null.");
        TrackEntry current = trackIndex < tracks.size ? tracks.get(trackIndex) : null;
        if (current != null) disposeNext(current);
        TrackEntry entry = new TrackEntry(trackIndex, animation, loop);
        if (current != null) entry.mixDuration = data.getMix(current.animation, animation);
        setCurrent(trackIndex, entry, true);
        return entry;
    }

    /** @throws IllegalArgumentException when the skeleton data has no animation of that name. */
    public TrackEntry addAnimation(int trackIndex, String animationName, boolean loop, float delay) {
        return addAnimation(trackIndex, findAnimation(animationName), loop, delay);
    }

    /**
     * Queues an animation after the track's last entry. It starts delay seconds after the previous
     * entry started; a delay of 0 or less counts from the end of the previous entry's current pass.
     */
    public TrackEntry addAnimation(int trackIndex, Animation animation, boolean loop, float delay) {
        if (animation == null) throw new IllegalArgumentException("animation cannot be null.");
        TrackEntry last = trackIndex < tracks.size ? tracks.get(trackIndex) : null;
        while (last != null && last.next != null) last = last.next;
        TrackEntry entry = new TrackEntry(trackIndex, animation, loop);
        if (last == null) {
            entry.delay = delay;
            setCurrent(trackIndex, entry, true);
            return entry;
        }
        entry.mixDuration = data.getMix(last.animation, animation);
        if (delay <= 0) {
            float duration = last.animation.duration;
            if (duration != 0) {
                delay += duration * (1 + (int) (last.trackTime / duration)) - entry.mixDuration;
            } else {
                delay = 0;
            }
            delay = Math.max(delay, 0);
        }
        entry.delay = delay;
        last.next = entry;
        return entry;
    }

    /** Ends every track's entry and drops every queue. */
    public void clearTracks() {
        for (int i = 0; i < tracks.size; i++) clearTrack(i);
        tracks.clear();
    }

    /** Ends the track's entry and drops its queue. */
    public void clearTrack(int trackIndex) {
        if (trackIndex >= tracks.size) return;
        TrackEntry current = tracks.get(trackIndex);
        if (current == null) return;
        disposeNext(current);
        tracks.set(trackIndex, null);
        end(current);
    }

    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
    }

    public Array<TrackEntry> getTracks() {
        return tracks;
    }

    public AnimationStateData getData() {
        return data;
    }

    public void addListener(AnimationStateListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
        listeners.add(listener);
    }

    public void removeListener(AnimationStateListener listener) {
        listeners.removeValue(listener, true);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    private Animation findAnimation(String animationName) {
        Animation animation = data.skeletonData.findAnimation(animationName);
        if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
        return animation;
    }

    private void setCurrent(int index, TrackEntry entry, boolean interrupt) {
        while (tracks.size <= index) tracks.add(null);
        TrackEntry from = tracks.get(index);
        tracks.set(index, entry);
        if (from != null) {
            if (interrupt) {
                if (from.listener != null) from.listener.interrupt(from);
                for (int i = 0; i < listeners.size; i++) listeners.get(i).interrupt(from);
            }
            end(from);
        }
        if (entry.listener != null) entry.listener.start(entry);
        for (int i = 0; i < listeners.size; i++) listeners.get(i).start(entry);
    }

    private void end(TrackEntry entry) {
        if (entry.listener != null) entry.listener.end(entry);
        for (int i = 0; i < listeners.size; i++) listeners.get(i).end(entry);
        dispose(entry);
    }

    private void dispose(TrackEntry entry) {
        if (entry.listener != null) entry.listener.dispose(entry);
        for (int i = 0; i < listeners.size; i++) listeners.get(i).dispose(entry);
    }

    private void disposeNext(TrackEntry entry) {
        TrackEntry next = entry.next;
        entry.next = null;
        while (next != null) {
            dispose(next);
            next = next.next;
        }
    }

    /** One animation played on a track: its times, loop flag, time scale and own listener. */
    public static class TrackEntry {
        final int trackIndex;
        final Animation animation;
        boolean loop;
        float delay, trackTime, trackLast = -1, timeScale = 1, mixDuration;
        TrackEntry next;
        AnimationStateListener listener;

        TrackEntry(int trackIndex, Animation animation, boolean loop) {
            this.trackIndex = trackIndex;
            this.animation = animation;
            this.loop = loop;
        }

        public int getTrackIndex() {
            return trackIndex;
        }

        public Animation getAnimation() {
            return animation;
        }

        public TrackEntry getNext() {
            return next;
        }

        public boolean getLoop() {
            return loop;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public float getDelay() {
            return delay;
        }

        public void setDelay(float delay) {
            this.delay = delay;
        }

        /** Seconds since the entry started, not wrapped when looping. */
        public float getTrackTime() {
            return trackTime;
        }

        /** Moves the entry to that time; events between the old and the new time are not fired. */
        public void setTrackTime(float trackTime) {
            this.trackTime = trackTime;
            if (trackLast >= 0) trackLast = trackTime;
        }

        /** The time within the animation: wrapped when looping, else held at the end. */
        public float getAnimationTime() {
            float duration = animation.duration;
            if (loop) return duration == 0 ? 0 : trackTime % duration;
            return Math.min(trackTime, duration);
        }

        public float getAnimationEnd() {
            return animation.duration;
        }

        public float getTimeScale() {
            return timeScale;
        }

        public void setTimeScale(float timeScale) {
            this.timeScale = timeScale;
        }

        public float getMixDuration() {
            return mixDuration;
        }

        public void setMixDuration(float mixDuration) {
            this.mixDuration = mixDuration;
        }

        /** True once the entry has played to the end of its animation at least once. */
        public boolean isComplete() {
            return trackTime >= animation.duration;
        }

        public AnimationStateListener getListener() {
            return listener;
        }

        public void setListener(AnimationStateListener listener) {
            this.listener = listener;
        }

        @Override
        public String toString() {
            return animation.name;
        }
    }

    /** Told about the life of track entries and the events they pass. */
    public interface AnimationStateListener {
        void start(TrackEntry entry);

        void interrupt(TrackEntry entry);

        void end(TrackEntry entry);

        void dispose(TrackEntry entry);

        void complete(TrackEntry entry);

        void event(TrackEntry entry, Event event);
    }

    /** A listener with empty methods, to override only the ones needed. */
    public abstract static class AnimationStateAdapter implements AnimationStateListener {
        @Override
        public void start(TrackEntry entry) {
        }

        @Override
        public void interrupt(TrackEntry entry) {
        }

        @Override
        public void end(TrackEntry entry) {
        }

        @Override
        public void dispose(TrackEntry entry) {
        }

        @Override
        public void complete(TrackEntry entry) {
        }

        @Override
        public void event(TrackEntry entry, Event event) {
        }
    }
}
