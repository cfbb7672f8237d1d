// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData.Animation;
import com.esotericsoftware.spine.SkeletonData.AttachmentKeys;

/**
 * Plays one animation per track. update advances the track time; apply sets the keyed slot
 * attachments and fires complete on each finished loop. A non-looping entry that reaches its
 * duration fires complete, then end, and leaves the track.
 */
public class AnimationState {
	final AnimationStateData data;
	private final Array<TrackEntry> tracks = new Array<TrackEntry>();
	private final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();

	public AnimationState (AnimationStateData data) {
		this.data = data;
	}

	public void update (float delta) {
		for (TrackEntry entry : tracks)
			if (entry != null) entry.time += delta;
	}

	public void apply (Skeleton skeleton) {
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry entry = tracks.get(i);
			if (entry == null) continue;
			float duration = entry.animation.duration;
			float time = entry.loop ? (duration > 0 ? entry.time % duration : 0) : Math.min(entry.time, duration);
			for (AttachmentKeys keys : entry.animation.keys) {
				if (time < keys.times[0]) continue;
				int frame = keys.times.length - 1;
				while (keys.times[frame] > time)
					frame--;
				skeleton.attachments[keys.slotIndex] = skeleton.data.slots.get(keys.slotIndex).findAttachment(keys.names[frame]);
			}
			if (entry.loop) {
				if (duration > 0 && (int)(entry.time / duration) > (int)(entry.lastTime / duration))
					fireComplete(entry, i, (int)(entry.time / duration));
			} else if (entry.time >= duration) {
				fireComplete(entry, i, 1);
				tracks.set(i, null);
				for (int ii = listeners.size - 1; ii >= 0; ii--)
					listeners.get(ii).end(i);
				continue;
			}
			entry.lastTime = entry.time;
		}
	}

	private void fireComplete (TrackEntry entry, int trackIndex, int loopCount) {
		for (int ii = listeners.size - 1; ii >= 0; ii--)
			listeners.get(ii).complete(entry.animation.name, trackIndex, loopCount);
	}

	/** Replaces the track's entry (firing end for the old one) and fires start. */
	public void setAnimation (int trackIndex, String animationName, boolean loop) {
		Animation animation = data.skeletonData.findAnimation(animationName);
		while (tracks.size <= trackIndex)
			tracks.add(null);
		if (tracks.get(trackIndex) != null) {
			for (int ii = listeners.size - 1; ii >= 0; ii--)
				listeners.get(ii).end(trackIndex);
		}
		TrackEntry entry = new TrackEntry();
		entry.animation = animation;
		entry.loop = loop;
		tracks.set(trackIndex, entry);
		for (int ii = listeners.size - 1; ii >= 0; ii--)
			listeners.get(ii).start(trackIndex);
	}

	public void addListener (AnimationStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener (AnimationStateListener listener) {
		listeners.removeValue(listener, true);
	}

	static class TrackEntry {
		Animation animation;
		boolean loop;
		float time, lastTime;
	}

	public interface AnimationStateListener {
		/** The entry was set on the track. */
		public void start (int trackIndex);

		/** Never fired by this stand-in (no event keys are read). */
		public void event (int trackIndex, Event event);

		/** The entry was replaced or, when not looping, has finished. */
		public void end (int trackIndex);

		/** A loop finished, or a non-looping entry reached its end. */
		public void complete (String animationName, int trackIndex, int loopCount);
	}

	public abstract static class AnimationStateAdapter implements AnimationStateListener {
		public void start (int trackIndex) {
		}

		public void event (int trackIndex, Event event) {
		}

		public void end (int trackIndex) {
		}

		public void complete (String animationName, int trackIndex, int loopCount) {
		}
	}
}
