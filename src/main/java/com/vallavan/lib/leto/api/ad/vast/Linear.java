package com.vallavan.lib.leto.api.ad.vast;

/**
 * mediaFiles, trackingEvents and videoClicks stay null until their wrapping tags are parsed.
 * duration keeps the raw Duration text and is not converted to a number.
 */
public class Linear {
    public MediaFiles mediaFiles;
    public String duration;
    public TrackingEvents trackingEvents;
    public VideoClicks videoClicks;

    public String getDuration() {
        return this.duration;
    }

    public void setMediaFiles(MediaFiles mediaFiles2) {
        this.mediaFiles = mediaFiles2;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents2) {
        this.trackingEvents = trackingEvents2;
    }

    public void setVideoClicks(VideoClicks videoClicks2) {
        this.videoClicks = videoClicks2;
    }

    public void setDuration(String duration2) {
        this.duration = duration2;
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
