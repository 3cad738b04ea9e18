/*
 * Plays short sound effects, one background music track and any number of extra tracks keyed by
 * filename, and ends each of them by wall-clock time using the per-file duration table that
 * attach() fills. Every start call stamps an entry with a start time and an end time equal to
 * start plus the registered duration. Each update(float) call then drops entries whose end has
 * passed, applies the global audio-enabled setting as a mute, advances volume fades and fires
 * callbacks. Entries come from two pools created in attach(), so attach() must run before any play
 * call. Freeing a MusicTrack disposes its Music and may restore the background volume that the
 * track had lowered.
 */
package com.almetro.brslot.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.game.AudioSettings;
import com.almetro.framework.component.Component;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays sound effects, one background music track and further music tracks, using the
 * durations registered per file.
 */
public class AudioManager implements AudioService, Component {

	/**
	 * Every sound effect started by playNewSound; update() removes and frees an instance once its
	 * pauseTime has passed, so several instances of one file can coexist when playNewSound is
	 * called directly.
	 */
	final private List<SoundInstance> activeSounds = new ArrayList<SoundInstance>();
	/**
	 * At most one extra track per filename, because playTrackWithCallback frees any track
	 * with the same name first. It is a concurrent map, so callbacks fired while update() iterates
	 * it can add or remove tracks.
	 */
	final private Map<String, MusicTrack> playingMusic = new ConcurrentHashMap<String, MusicTrack>();
	/**
	 * Names of sounds still within their duration; update() rebuilds it from activeSounds and
	 * playNewSound adds to it at once, so a second playSound in the same frame is also skipped. It
	 * gates playSound, stopSound and fadeSound.
	 */
	final private Set<String> activeSoundNames = new HashSet<String>();
	/**
	 * Both pools are created in attach(), so any play call made before attach() reaches a null
	 * pool.
	 */
	private Pool<SoundInstance> soundPool;
	private Pool<MusicTrack> musicPool;

	/**
	 * Durations in seconds keyed by the exact path passed to the play methods;
	 * registerSoundTimings() fills it once and it is only read afterwards.
	 */
	private final Map<String, Float> soundDurations = new HashMap<String, Float>();

	/**
	 * The single background track; package-visible so MusicTrack.reset() can compare itself with
	 * it and restore its volume after ducking.
	 */
	MusicTrack currentMusic = null;

	/**
	 * Plays a sound unless it is already playing.
	 */
	@Override
	public void playSound(String filename) {
		// Only logs when no duration is registered; the result is ignored and playback goes ahead.
		hasSoundTiming(filename);
		// Example: reelstop.mp3 lasts 0.463 s, so a repeat request within about 463 ms of the
		// first start is dropped, until update() finds the first instance expired.
		if (!activeSoundNames.contains(filename)) {
			playNewSound(filename);
		}
	}

	@Override
	public void stopSound(String filename) {
		// Stops every instance with that name; whether the name stays in activeSoundNames is only
		// decided again by the next update().
		if (activeSoundNames.contains(filename)) {
			for (SoundInstance e : activeSounds) {
				if (e.name.equals(filename)) {
					e.stop();
				}
			}
		}
	}

	@Override
	public void playNewSound(String filename) {
		hasSoundTiming(filename);
		boolean cached = false;
		Sound sound = null;
		// Sounds already loaded through GameAssets are reused; any other file is created from the
		// internal file on each call, and cached records which case applied.
		if (GameAssets.getInstance().isLoaded(filename)) {
			sound = (Sound) GameAssets.getInstance().get(filename);
			cached = true;
		} else {
			sound = Gdx.audio.newSound(Gdx.files.internal(filename));
			cached = false;
		}
		long soundId;
		// With audio disabled the sound still starts, at volume 0, so it is tracked and timed like
		// any other and update() can apply a later change of setting through setPaused.
		if (!AudioSettings.getInstance().isAudioEnabled())
			soundId = sound.play(0.0f);
		else {
			soundId = sound.play();
		}
		// The pooled instance keeps the id returned by play(), which identifies this one playback
		// of a possibly shared Sound.
		SoundInstance entry = soundPool.obtain();
		entry.ownsSound = cached;
		entry.sound = sound;
		entry.name = filename;
		entry.soundId = soundId;
		entry.setPaused(!AudioSettings.getInstance().isAudioEnabled());
		entry.volume = 1.0f;
		entry.startTime = System.currentTimeMillis();
		// pauseTime is the wall-clock expiry. With a start of 10,000 ms and scatter_hit1 at 1.650
		// s, Math.round(1650.0) gives 1,650, so pauseTime is 11,650 ms.
		entry.pauseTime = entry.startTime + Math.round(soundDurations.get(filename) * 1000);
		// Both collections are updated together so playSound sees the name immediately, before the
		// next update().
		activeSoundNames.add(filename);
		activeSounds.add(entry);
	}

	@Override
	public void stopAll() {
		// ignore global sound pause.

	}

	@Override
	public void stopMusic() {
		// Stops the background music
		SoundCallback listener = null;
		String filename = null;
		// The listener and path are read before free() because MusicTrack.reset() clears them and
		// disposes the Music. currentMusic is nulled before onStop, so the callback can start new
		// background music without this entry being freed a second time.
		if (currentMusic != null) {
			listener = currentMusic.listener;
			filename = currentMusic.path;
			musicPool.free(currentMusic);
			currentMusic = null;
		}
		if (listener != null && filename != null)
			listener.onStop(filename);
	}

	@Override
	public void resume() {
		// ignore resume.

	}

	@Override
	public void playMusic(String filename) {
		startBackgroundMusic(filename, null, false);
	}

	@Override
	public void resumeMusic() {
		// Resumes the last paused track.
		if (currentMusic != null && !currentMusic.music.isPlaying()) {
			currentMusic.music.play();
			// After a paused background track is restarted, its listener is told through onFinish
			// with the path.
			if (currentMusic.listener != null)
				currentMusic.listener.onFinish(currentMusic.path);
		}
	}

	@Override
	public void playMusicWithCallback(String filename, SoundCallback listener) {
		startBackgroundMusic(filename, listener, false);
	}

	/**
	 * Shared by playMusic, playMusicWithCallback, loopMusic and loopMusicWithCallback. It frees
	 * any current background track, loads or reuses the Music, starts it and records its end time
	 * from the duration table; only looping decides whether update() ever ends it.
	 */
	private void startBackgroundMusic(String filename, SoundCallback listener, boolean looping) {
		hasSoundTiming(filename);
		// Stopping first means the old track's onStop fires before the new track's onStart.
		stopMusic();
		try {
			Music music = null;
			boolean cached = false;
			if (GameAssets.getInstance().isLoaded(filename)) {
				music = (Music) GameAssets.getInstance().get(filename);
				cached = true;
			} else {
				music = Gdx.audio.newMusic(Gdx.files.internal(filename));
				cached = false;
			}
			// Volume starts at full even when audio is disabled; setMuted below then saves 1.0 and
			// drops the actual volume to 0.
			music.setVolume(1.0f);
			music.setLooping(looping);

			long startTime = System.currentTimeMillis();
			music.play();
			currentMusic = musicPool.obtain();
			currentMusic.music = music;
			currentMusic.startTime = startTime;
			currentMusic.cached = cached;
			// Example: freegame_theme at 151.965 s gives 151,965 ms, so endTime is the start plus
			// about 152 s.
			int time = Math.round(soundDurations.get(filename) * 1000);
			currentMusic.endTime = startTime + time;
			currentMusic.path = filename;
			currentMusic.listener = listener;
			currentMusic.setMuted(!AudioSettings.getInstance().isAudioEnabled());
			if (currentMusic.listener != null)
				currentMusic.listener.onStart(currentMusic.path);
		} catch (Exception e) {
			// If the entry was already stored in currentMusic, stopMusic() frees it and calls
			// onStop when a listener and path were set.
			Gdx.app.log("AUDIO", "Caught exception trying to play back BG Music", e);
			stopMusic();
		}
	}

	@Override
	public void pause() {
		// only pause BG music
		if (currentMusic != null) {
			// endTime is left unchanged here, so update() still ends a non-looping track at its
			// original end time.
			currentMusic.music.pause();
			if (currentMusic.listener != null)
				currentMusic.listener.onPause(currentMusic.path);
		}
	}

	@Override
	public void setMusicVolume(float volume) {
		// While the track is muted the value is kept as savedVolume and applied on unmute.
		if (currentMusic != null) {
			currentMusic.setVolume(volume);
		}
	}

	@Override
	public float getMusicVolume() {
		// While muted this reports the saved volume rather than the silenced 0.
		return currentMusic == null ? 0.0f : currentMusic.getVolume();
	}

	@Override
	public void setMuted(boolean muted) {
		if (currentMusic != null) {
			currentMusic.music.setLooping(muted);
		}
	}

	@Override
	public void dispose() {
		// ignore dispose.
	}

	/**
	 * Plays the file as looping background music.
	 */
	@Override
	public void loopMusic(String filename) {
		// Looping background music is never ended by update(), only by stopMusic or a newer
		// background track.
		startBackgroundMusic(filename, null, true);
	}

	@Override
	public void loopMusicWithCallback(String filename, SoundCallback listener) {
		startBackgroundMusic(filename, listener, true);
	}

	@Override
	public void playTrack(String filename) {
		// A track with no callback that leaves the background volume alone.
		playTrackWithCallback(filename, null, false);
	}

	@Override
	public void playTrackOverMusic(String filename, boolean duckMusic) {
		// always lowers the background music, whatever the flag says
		playTrackWithCallback(filename, null, true);
	}

	@Override
	public void unmute() {
		// ignore unmute
	}

	@Override
	public void playTrackWithCallback(String filename, SoundCallback listener, boolean duckMusic) {
		// Only logs when the duration is missing; the later duration lookup then throws, and the
		// catch block handles it.
		hasSoundTiming(filename);
		// Any track already playing under this name is freed and its onStop fired first, which
		// keeps one track per filename.
		stopTrack(filename);
		Music music = null;
		boolean cached = false;
		try {
			if (GameAssets.getInstance().isLoaded(filename)) {
				music = (Music) GameAssets.getInstance().get(filename);
				cached = true;
			} else {
				music = Gdx.audio.newMusic(Gdx.files.internal(filename));
				cached = false;
			}
			long startTime = System.currentTimeMillis();
			// The duration is read before play(), so a file with no registered duration fails
			// before anything is heard. Example: tournament_bgm1 at 66.113 s gives 66,113 ms.
			int time = Math.round(soundDurations.get(filename) * 1000);

			music.play();
			MusicTrack track = musicPool.obtain();
			track.music = music;
			track.startTime = startTime;
			track.cached = cached;
			track.endTime = startTime + time;
			track.path = filename;
			track.listener = listener;
			track.setMuted(!AudioSettings.getInstance().isAudioEnabled());
			// Ducking lowers the background to 0.3 and marks the track, so that freeing the track
			// through the pool later sets the background back to 1.0. With no background track,
			// nothing is marked.
			if (duckMusic && currentMusic != null) {
				currentMusic.setVolume(0.3f);
				track.ducksMusic = true;
			}

			if (track.listener != null)
				track.listener.onStart(track.path);
			playingMusic.put(filename, track);
		} catch (Exception e) {
			Gdx.app.log("AUDIO", "Error playing music", e);
			// Only Music created here is disposed; a GameAssets copy is left alone.
			if (music != null && !cached)
				music.dispose();
			stopTrack(filename);
		}

	}

	@Override
	public void stopTrack(String filename) {
		// Removal comes first so that a re-entrant call from onStop or from update() finds the
		// name gone. The listener is captured because free() runs reset(), which clears it and
		// disposes the Music.
		MusicTrack track = playingMusic.remove(filename);
		if (track != null) {
			SoundCallback listener = track.listener;
			musicPool.free(track);
			if (listener != null)
				listener.onStop(filename);
		}
	}

	@Override
	public void fadeSound(String filename, float volume, float overTime) {
		fadeSoundWithCallback(filename, volume, overTime, null);
	}

	@Override
	public void fadeTrack(String filename, float volume, float overTime) {
		fadeTrackWithCallback(filename, volume, overTime, null);
	}

	@Override
	public void fadeMusic(float volume, float overTime) {
		fadeMusicWithCallback(volume, overTime, null);
	}

	@Override
	public void fadeSoundWithCallback(String filename, float volume, float overTime, TextCallback listener) {
		// Each matching instance gets its own fade, starting from its current volume; a fade
		// already running is replaced, and its listener is never called.
		if (activeSoundNames.contains(filename)) {
			for (SoundInstance e : activeSounds) {
				if (e.name.equals(filename)) {
					e.panel = new VolumeFade(this, e.getVolume(), volume, overTime, listener);
				}
			}
		}
	}

	@Override
	public void fadeTrackWithCallback(String filename, float volume, float overTime, TextCallback listener) {
		// Does nothing for a name with no playing track. The fade starts from the Music's actual
		// volume, which is 0 while the track is muted.
		if (playingMusic.get(filename) != null) {
			MusicTrack track = playingMusic.get(filename);
			track.fade = new VolumeFade(this, track.music.getVolume(), volume, overTime, listener);
		}
	}

	@Override
	public void fadeMusicWithCallback(float volume, float overTime, TextCallback listener) {
		if (currentMusic != null) {
			currentMusic.fade = new VolumeFade(this, currentMusic.music.getVolume(), volume, overTime, listener);
		}
	}

	/**
	 * Retrieves the duration of a sound in seconds, or 0 if none is registered.
	 */
	@Override
	public float getSoundDuration(String filename) {
		Float value = soundDurations.get(filename);
		if (value == null) {
			Gdx.app.log("AUDIO", "Sound Duration not found for filename " + filename);
			return 0.0f;
		}
		return value;
	}

	@Override
	public void update(float deltaTime) {
		// Expiry compares System.currentTimeMillis() with stored end times instead of using
		// deltaTime, so it follows the wall clock even when updates come irregularly.
		Iterator<SoundInstance> iterator = activeSounds.iterator();
		List<TextCallback> doneListeners = new ArrayList<TextCallback>();
		List<String> doneNames = new ArrayList<String>();
		// The name set is rebuilt from scratch; only instances still before their pauseTime and
		// still holding a Sound put their name back.
		activeSoundNames.clear();
		while (iterator.hasNext()) {
			SoundInstance e = iterator.next();
			// An instance expires when its pauseTime passes or its sound is null. It is then
			// removed through the iterator and returned to the pool.
			if (System.currentTimeMillis() < e.pauseTime && e.sound != null) {
				activeSoundNames.add(e.name);
				// The audio-enabled setting is applied again on every update, so a toggle reaches
				// running sounds on the next call.
				e.setPaused(!AudioSettings.getInstance().isAudioEnabled());
				if (e.panel != null) {
					// The fade volume is applied before finished is checked, so the last step sets
					// exactly the end volume.
					float newVolume = e.panel.currentVolume();
					e.setVolume(newVolume);
					if (e.panel.finished) {
						TextCallback listener = e.panel.listener;
						// The callback runs once the iteration over activeSounds has finished,
						// so it may start or stop sounds.
						if (listener != null) {
							doneListeners.add(listener);
							doneNames.add(e.name);
						}
						// Cleared even when there is no listener, so a finished fade is not
						// applied again.
						e.panel = null;
					}
				}
			} else {
				iterator.remove();
				soundPool.free(e);
			}
		}
		// The two lists are filled in step, so index i pairs each listener with its sound name.
		for (int i = 0; i < doneListeners.size(); i++) {
			doneListeners.get(i).handle(doneNames.get(i));
		}

		if (currentMusic != null && currentMusic.music != null) {
			// Looping background music never ends here; a non-looping track ends once the current
			// time reaches endTime.
			if (System.currentTimeMillis() >= currentMusic.endTime && !currentMusic.music.isLooping()) {
				SoundCallback listener = currentMusic.listener;
				String filename = currentMusic.path;
				// The entry is freed and currentMusic cleared before onPlay, so the callback may
				// start new background music.
				musicPool.free(currentMusic);
				currentMusic = null;
				if (listener != null && filename != null)
					listener.onPlay(filename);
			} else {
				// While the track runs, the mute follows the audio setting on each update;
				// setMuted saves and restores the volume.
				currentMusic.setMuted(!AudioSettings.getInstance().isAudioEnabled());

				if (currentMusic.fade != null) {
					float newVolume = currentMusic.fade.currentVolume();
					currentMusic.setVolume(newVolume);
					if (currentMusic.fade.finished) {
						TextCallback listener = currentMusic.fade.listener;
						if (listener != null)
							listener.handle(currentMusic.path);
						currentMusic.fade = null;
					}
				}
			}
		}

		// The map's own iterator allows removal during the loop. Tracks that callbacks add during
		// the loop may or may not be visited in this pass.
		Iterator<Map.Entry<String, MusicTrack>> iter = playingMusic.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MusicTrack> entry = iter.next();
			MusicTrack track = entry.getValue();
			// Extra tracks expire by time alone; unlike the background track, they get no looping
			// check.
			if (System.currentTimeMillis() >= entry.getValue().endTime) {
				// The entry is removed before free(), so a re-entrant stopTrack from the
				// callback cannot free it twice.
				iter.remove();
				SoundCallback listener = track.listener;
				String filename = track.path;
				musicPool.free(track);
				if (listener != null)
					listener.onPlay(filename);
			} else {
				track.setMuted(!AudioSettings.getInstance().isAudioEnabled());

				if (track.fade != null) {
					track.setVolume(track.fade.currentVolume());
					if (track.fade.finished) {
						TextCallback listener = track.fade.listener;
						if (listener != null)
							listener.handle(track.path);
						track.fade = null;
					}
				}
			}
		}
	}

	@Override
	public void attach() {
		// cache sound timings.
		registerSoundTimings();

		// Pool(8, 32) starts with room for 8 free instances and keeps at most 32 for reuse. More
		// can be obtained; extras are simply not kept when freed.
		soundPool = new Pool<SoundInstance>(8, 32) {
			@Override
			protected SoundInstance newObject() {
				return createSoundEntry();
			}

			protected SoundInstance createSoundEntry() {
				return new SoundInstance(AudioManager.this);
			}
		};
		// Starts with 2 and keeps at most 4 tracks for reuse. The service is registered only after
		// both pools exist, so a caller that finds it through ServiceLocator has working pools.
		musicPool = new Pool<MusicTrack>(2, 4) {
			@Override
			protected MusicTrack newObject() {
				return createMusicEntry();
			}

			protected MusicTrack createMusicEntry() {
				return new MusicTrack(AudioManager.this);
			}
		};
		// register this service.
		ServiceLocator.getInstance().register(AudioService.class, this);
	}

	@Override
	public void detach() {
		// Unregisters first so that no new lookups reach this service while entries are freed;
		// each free runs reset(), which for music tracks disposes their Music.
		ServiceLocator.getInstance().unregister(this);

		for (SoundInstance e : activeSounds) {
			soundPool.free(e);
		}

		for (MusicTrack track : playingMusic.values()) {
			musicPool.free(track);
		}
		if (currentMusic != null) {
			musicPool.free(currentMusic);
		}

		// clear() drops the free objects the pools hold for reuse.
		soundPool.clear();
		musicPool.clear();
	}

	/**
	 * Returns whether a duration is registered and logs a message when it is not.
	 */
	private boolean hasSoundTiming(String filename) {
		if (soundDurations.containsKey(filename)) {
			return true;
		} else {
			Gdx.app.log("AUDIO", "Audio timing for " + filename
					+ " not found. Please register new sounds with AudioManagerComponent");
			return false;
		}
	}

	/**
	 * Values are in seconds and should match each file's real length, because every end time and
	 * expiry is computed from them; a key put twice keeps the later value.
	 */
	private void registerSoundTimings() {
		// Durations in seconds.

		// Born Rich theme

		soundDurations.put("BornRich/bgm/freegame_outro.mp3", 16.05f);
		soundDurations.put("BornRich/bgm/freegame_theme.mp3", 151.965f);
		soundDurations.put("BornRich/sfx/reelspin_bg_0.mp3", 0.225f);
		soundDurations.put("BornRich/sfx/reelstop.mp3", 0.463f);
		soundDurations.put("BornRich/sfx/scatter_hit1.mp3", 1.650f);
		soundDurations.put("BornRich/sfx/scatter_hit2.mp3", 1.650f);
		soundDurations.put("BornRich/sfx/scatter_hit3.mp3", 1.650f);
		soundDurations.put("BornRich/sfx/scatter_hit4.mp3", 1.650f);
		soundDurations.put("BornRich/sfx/scatter_hit5.mp3", 1.650f);

		// Fluffy Dogs theme

		soundDurations.put("FluffyDogs/bgm/fd_freegame_outro.mp3", 16.05f);
		soundDurations.put("FluffyDogs/bgm/fd_freegame_theme.mp3", 90.382f);
		soundDurations.put("FluffyDogs/sfx/fd_reelspin_bg_0.mp3", 0.125f);
		soundDurations.put("FluffyDogs/sfx/fd_reelstop.mp3", 0.286f);
		soundDurations.put("FluffyDogs/sfx/fd_scatter_hit1.mp3", 1.000f);
		soundDurations.put("FluffyDogs/sfx/fd_scatter_hit2.mp3", 1.000f);
		soundDurations.put("FluffyDogs/sfx/fd_scatter_hit3.mp3", 1.150f);

		// Small Devils theme

		soundDurations.put("SmallDevils/bgm/sd_freegame_outro.mp3", 16.05f);
		soundDurations.put("SmallDevils/bgm/sd_freegame_theme.mp3", 62.537f);
		soundDurations.put("SmallDevils/sfx/sd_reelspin_bg_0.mp3", 0.505f);
		soundDurations.put("SmallDevils/sfx/sd_reelstop.mp3", 0.538f);
		soundDurations.put("SmallDevils/sfx/sd_scatter_hit1.mp3", 1.000f);
		soundDurations.put("SmallDevils/sfx/sd_scatter_hit2.mp3", 1.000f);
		soundDurations.put("SmallDevils/sfx/sd_scatter_hit3.mp3", 1.000f);
		soundDurations.put("SmallDevils/sfx/sd_scatter_hit4.mp3", 1.000f);
		soundDurations.put("SmallDevils/sfx/sd_scatter_hit5.mp3", 1.500f);

		// Mermaid Seas theme

		soundDurations.put("MermaidSeas/bgm/ms_freegame_outro.mp3", 16.000f);
		soundDurations.put("MermaidSeas/bgm/ms_freegame_theme.mp3", 68.011f);
		soundDurations.put("MermaidSeas/sfx/ms_reelspin_bg_0.mp3", 0.296f);
		soundDurations.put("MermaidSeas/sfx/ms_reelstop.mp3", 0.296f);
		soundDurations.put("MermaidSeas/sfx/ms_scatter_hit1.mp3", 1.000f);
		soundDurations.put("MermaidSeas/sfx/ms_scatter_hit2.mp3", 1.000f);
		soundDurations.put("MermaidSeas/sfx/ms_scatter_hit3.mp3", 1.300f);

		// Coffee Break theme

		soundDurations.put("CoffeeBreak/bgm/cb_freegame_outro.mp3", 15.982f);
		soundDurations.put("CoffeeBreak/bgm/cb_freegame_theme.mp3", 59.839f);
		soundDurations.put("CoffeeBreak/sfx/cb_reelspin_bg_0.mp3", 0.131f);
		soundDurations.put("CoffeeBreak/sfx/cb_reelstop.mp3", 0.291f);
		soundDurations.put("CoffeeBreak/sfx/cb_scatter_hit1.mp3", 1.000f);
		soundDurations.put("CoffeeBreak/sfx/cb_scatter_hit2.mp3", 1.000f);
		soundDurations.put("CoffeeBreak/sfx/cb_scatter_hit3.mp3", 1.000f);
		soundDurations.put("CoffeeBreak/sfx/cb_scatter_hit4.mp3", 1.000f);
		soundDurations.put("CoffeeBreak/sfx/cb_scatter_hit5.mp3", 1.500f);

		// Spinning Space theme

		soundDurations.put("SpinningSpace/bgm/ss_freegame_outro.mp3", 18.025f);
		soundDurations.put("SpinningSpace/bgm/ss_freegame_theme.mp3", 59.28f);
		soundDurations.put("SpinningSpace/sfx/ss_reelspin_bg_0.mp3", 0.125f);
		soundDurations.put("SpinningSpace/sfx/ss_reelstop.mp3", 0.418f);
		soundDurations.put("SpinningSpace/sfx/ss_scatter_hit1.mp3", 1.180f);
		soundDurations.put("SpinningSpace/sfx/ss_scatter_hit2.mp3", 1.250f);
		soundDurations.put("SpinningSpace/sfx/ss_scatter_hit3.mp3", 1.200f);
		soundDurations.put("SpinningSpace/sfx/ss_scatter_hit4.mp3", 1.200f);
		soundDurations.put("SpinningSpace/sfx/ss_scatter_hit5.mp3", 1.340f);

		// Clubbing Nights theme

		soundDurations.put("ClubbingNights/bgm/cn_freegame_outro.mp3", 13.975f);
		soundDurations.put("ClubbingNights/bgm/cn_freegame_theme.mp3", 181.774f);
		soundDurations.put("ClubbingNights/sfx/cn_reelspin_bg_0.mp3", 0.201f);
		soundDurations.put("ClubbingNights/sfx/cn_reelstop.mp3", 0.341f);
		soundDurations.put("ClubbingNights/sfx/cn_scatter_hit1.mp3", 1.650f);
		soundDurations.put("ClubbingNights/sfx/cn_scatter_hit2.mp3", 1.650f);
		soundDurations.put("ClubbingNights/sfx/cn_scatter_hit3.mp3", 1.650f);
		soundDurations.put("ClubbingNights/sfx/cn_scatter_hit4.mp3", 1.650f);
		soundDurations.put("ClubbingNights/sfx/cn_scatter_hit5.mp3", 1.650f);

		// La Patisserie theme

		soundDurations.put("LaPatisserie/bgm/lp_freegame_outro.mp3", 16.000f);
		soundDurations.put("LaPatisserie/bgm/lp_freegame_theme.mp3", 29.563f);
		soundDurations.put("LaPatisserie/sfx/lp_reelspin_bg_0.mp3", 0.241f);
		soundDurations.put("LaPatisserie/sfx/lp_reelstop.mp3", 0.341f);
		soundDurations.put("LaPatisserie/sfx/lp_scatter_hit1.mp3", 0.721f);
		soundDurations.put("LaPatisserie/sfx/lp_scatter_hit2.mp3", 0.641f);
		soundDurations.put("LaPatisserie/sfx/lp_scatter_hit3.mp3", 1.541f);
		soundDurations.put("LaPatisserie/sfx/lp_scatter_hit4.mp3", 0.641f);
		soundDurations.put("LaPatisserie/sfx/lp_scatter_hit5.mp3", 1.151f);
		soundDurations.put("LaPatisserie/sfx/lp_woosh.mp3", 0.950f);

		// Generic

		soundDurations.put("Generic/sfx/button_push.mp3", 0.218f);
		soundDurations.put("Generic/sfx/button_push2.mp3", 0.486f);
		soundDurations.put("Generic/sfx/button_push3.mp3", 0.550f);
		soundDurations.put("Generic/sfx/cashin.mp3", 1.140f);
		soundDurations.put("Generic/sfx/cymbals.mp3", 2.501f);
		soundDurations.put("Generic/sfx/drumroll.mp3", 5.831f);
		soundDurations.put("Generic/sfx/fb_notification.mp3", 0.387f);
		soundDurations.put("Generic/sfx/notification.mp3", 0.630f);
		soundDurations.put("Generic/sfx/firealarm.mp3", 3.210f);
		soundDurations.put("Generic/sfx/firealarm2.mp3", 2.425f);
		soundDurations.put("Generic/sfx/firealarm3.mp3", 4.050f);
		soundDurations.put("Generic/sfx/gamble_lose.mp3", 0.430f);
		soundDurations.put("Generic/sfx/gamble_takewin.mp3", 0.408f);
		soundDurations.put("Generic/sfx/gamble_win.mp3", 0.461f);

		// Tournament

		soundDurations.put("Tournament/sfx/countdown_beep.mp3", 0.201f);
		soundDurations.put("Tournament/sfx/countdown_longbeep.mp3", 0.765f);
		soundDurations.put("Tournament/sfx/tournament_alarm.mp3", 1.450f);
		soundDurations.put("Tournament/sfx/tournament_bgm1.mp3", 66.113f);
		soundDurations.put("Tournament/sfx/tournament_bgm2.mp3", 69.850f);
		soundDurations.put("Tournament/sfx/tournament_bgm3.mp3", 216.650f);
		soundDurations.put("Tournament/sfx/tournament_winner_outro.mp3", 9.648f);
		soundDurations.put("Tournament/sfx/tournament_loser_outro.mp3", 11.040f);

		// bigwins
		soundDurations.put("Generic/sfx/win1.mp3", 0.85f);
		soundDurations.put("Generic/sfx/win2.mp3", 0.75f);
		soundDurations.put("Generic/sfx/win3.mp3", 1.123f);
		soundDurations.put("Generic/sfx/win4.mp3", 1.05f);
		soundDurations.put("Generic/sfx/win5.mp3", 1.265f);
		soundDurations.put("Generic/sfx/win6.mp3", 1.5f);
		soundDurations.put("Generic/sfx/win7.mp3", 1.677f);

		soundDurations.put("Generic/sfx/win8.mp3", 1.650f);
		soundDurations.put("Generic/sfx/win9.mp3", 1.739f);
		soundDurations.put("Generic/sfx/win10.mp3", 1.690f);
		soundDurations.put("Generic/sfx/win11.mp3", 1.876f);
		soundDurations.put("Generic/sfx/win12.mp3", 1.678f);
		soundDurations.put("Generic/sfx/win13.mp3", 1.964f);
		soundDurations.put("Generic/sfx/win14.mp3", 2.016f);
		soundDurations.put("Generic/sfx/win15.mp3", 2.036f);
		soundDurations.put("Generic/sfx/win16.mp3", 2.581f);

		soundDurations.put("Generic/sfx/win17.mp3", 2.810f);
		soundDurations.put("Generic/sfx/win18.mp3", 5.065f);
		soundDurations.put("Generic/sfx/win19.mp3", 6.020f);
		soundDurations.put("Generic/sfx/win20.mp3", 6.924f);
		soundDurations.put("Generic/sfx/win21.mp3", 7.850f);
		soundDurations.put("Generic/sfx/win22.mp3", 10.288f);
		soundDurations.put("Generic/sfx/win23.mp3", 13.526f);
		soundDurations.put("Generic/sfx/win24.mp3", 16.350f);
		soundDurations.put("Generic/sfx/win25.mp3", 19.050f);
		soundDurations.put("Generic/sfx/win26.mp3", 21.916f);
		soundDurations.put("Generic/sfx/win27.mp3", 28.350f);
		soundDurations.put("Generic/sfx/win28.mp3", 34.806f);
		soundDurations.put("Generic/sfx/win29.mp3", 60.458f);
		soundDurations.put("Generic/sfx/win30.mp3", 61.03f);
	}
}
