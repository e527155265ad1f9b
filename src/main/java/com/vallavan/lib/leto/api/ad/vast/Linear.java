/*
 * One Linear creative: media files, duration text, tracking events and video clicks, each set by
 * VastParser as the matching tag is read.
 */
package com.vallavan.lib.leto.api.ad.vast;

public class Linear {
    /**
     * The three holder fields stay null until their wrapper tag appears. A child tag met before
     * its wrapper (Tracking, ClickThrough, MediaFile) then throws, and the parser skips it.
     */
    public MediaFiles mediaFiles;
    /**
     * Kept as the raw Duration text; nothing here turns it into a time value.
     */
    public String duration;
    public TrackingEvents trackingEvents;
    public VideoClicks videoClicks;

    public String getDuration() {
        return this.duration;
    }

    public void setMediaFiles(MediaFiles mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setVideoClicks(VideoClicks videoClicks) {
        this.videoClicks = videoClicks;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public TrackingEvents getTrackingEvents() {
        return this.trackingEvents;
    }


    public VideoClicks getVideoClicks() {
        return this.videoClicks;
    }


    public MediaFiles getMediaFiles() {
        return this.mediaFiles;
    }
}
