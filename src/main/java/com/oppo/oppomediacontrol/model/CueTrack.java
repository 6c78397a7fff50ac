/*
 * Holds one track read from a CUE sheet as plain fields with getters and setters, and the range
 * and time values stay as strings. Only the display name is derived, built from the track number
 * and title on first request.
 */
package com.oppo.oppomediacontrol.model;

/** 
 * CUE歌曲信息
 *  
 */
public class CueTrack {
	private int trackId = 0;
	private String trackTitle = null;
	private String trackPerformer = null;
	/**
	 * Cache for getTrackShowName, null until first built; no setter fills it.
	 */
	private String trackShowName = null;
	private String trackGenre = null;
	private String trackRangeStart = null;
	private String trackRangeEnd = null;
	private String trackTime = null;
	
	public int getTrackId() {
		return trackId;
	}
	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}
	public String getTrackTitle() {
		return trackTitle;
	}
	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}
	public String getTrackPerformer() {
		return trackPerformer;
	}
	public void setTrackPerformer(String trackPerformer) {
		this.trackPerformer = trackPerformer;
	}
	public String getTrackGenre() {
		return trackGenre;
	}
	public void setTrackGenre(String trackGenre) {
		this.trackGenre = trackGenre;
	}
	public String getTrackRangeStart() {
		return trackRangeStart;
	}
	public void setTrackRangeStart(String trackRangeStart) {
		this.trackRangeStart = trackRangeStart;
	}
	public String getTrackRangeEnd() {
		return trackRangeEnd;
	}
	public void setTrackRangeEnd(String trackRangeEnd) {
		this.trackRangeEnd = trackRangeEnd;
	}
	public String getTrackTime() {
		return trackTime;
	}
	public void setTrackTime(String trackTime) {
		this.trackTime = trackTime;
	}
	
	/**
	 * Ids 0 to 9 get a leading zero: id 7 titled Intro gives "07 Intro", id 12 gives "12 Intro",
	 * and a negative id is not padded. The result is cached, so later setTrackId or setTrackTitle
	 * calls leave it unchanged.
	 */
	public String getTrackShowName() {
		if (trackShowName != null) {
			return trackShowName;
		}
		
		if (trackId >= 0 && trackId <= 9) {
			this.trackShowName = String.format("0%d %s", trackId, trackTitle);
		} else {
			this.trackShowName = String.format("%d %s", trackId, trackTitle);
		}
		
		return trackShowName;
	}
}
