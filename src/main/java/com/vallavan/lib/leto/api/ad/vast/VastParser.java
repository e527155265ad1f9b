/*
 * Turns a VAST XML string into a tree of Vast objects in a single pull-parser pass. parse walks
 * the start tags and hands each one to parseTag. parseTag creates the matching object, or reads
 * the element's text, and attaches it under the current Ad, Creative and Linear. It finds these
 * through the static indexes and the get helpers. The indexes are static state shared by all
 * calls, and parse resets them before each pass.
 */
package com.vallavan.lib.leto.api.ad.vast;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastParser {
    // indexes of the Creative, Ad and Linear elements currently being filled
    public static int creativeIndex;
    public static int adIndex;
    public static int linearIndex;

    public static Vast parse(String xmlString) {
        Vast vast = new Vast();
        // A document that is not well-formed XML ends parsing early. The Vast filled so far is
        // still returned, possibly empty, and never null.
        try {
            // -1 means no element of that kind has been seen yet; the first matching tag raises
            // the index to 0.
            creativeIndex = -1;
            adIndex = -1;
            linearIndex = -1;
            // The text is encoded as UTF-8 bytes and read back with the same charset, so non-ASCII
            // text keeps its characters.
            ByteArrayInputStream stream = new ByteArrayInputStream(xmlString.getBytes("utf-8"));

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(stream, "utf-8");

            int eventType = pullParser.getEventType();
            // Only START_TAG events are acted on; element text is read inside parseTag through
            // nextText.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A tag outside the parts read here (a Wrapper ad, the tracking of a
                        // companion or non-linear creative) has no parent to go to; it is skipped.
                        try {
                            parseTag(pullParser, vast, pullParser.getName());
                        } catch (RuntimeException e) {
                        }
                        break;
                    default:
                        break;
                }
                // When parseTag used nextText, the parser already sits on that element's end tag,
                // so next moves past it and the text is not read again.
                eventType = pullParser.next();
            }
        } catch (Throwable th) {
        }
        return vast;
    }

    /**
     * Each child tag needs its parent from the current Ad. A Tracking tag outside a Linear, for
     * example, throws, and parse skips it.
     */
    public static void parseTag(XmlPullParser pullParser, Vast vast, String tag) throws IOException, XmlPullParserException {
        Ad ad;
        // Tag names are compared ignoring case, so Ad and ad, or VAST and vast, take the same
        // branch.
        if (tagMatches(tag, "vast")) {
            vast.setVersion(pullParser.getAttributeValue(null, "version"));
        } else if (tagMatches(tag, "ad")) {
            // A new Ad moves adIndex to that Ad's slot and resets creativeIndex. Example: the
            // second Ad tag gives adIndex 1, its position in vast.ads, and its first Creative
            // becomes index 0.
            adIndex++;
            creativeIndex = -1;
            ad = new Ad();
            ad.setId(pullParser.getAttributeValue(null, "id"));
            ad.setSequence(pullParser.getAttributeValue(null, "sequence"));
            vast.getAds().add(ad);
        } else if (tagMatches(tag, "AdTitle")) {
            // Needs an InLine already set on the current Ad; otherwise the null body throws and
            // parse skips the tag.
            getInLine(vast).setAdTitle(pullParser.nextText());
        } else if (tagMatches(tag, "InLine")) {
            ad = getAd(vast);
            InLine inLine = new InLine();
            ad.setInLine(inLine);
        } else if (tagMatches(tag, "Impression")) {
            getInLine(vast).impressions.add(pullParser.nextText());
        } else if (tagMatches(tag, "Creatives")) {
            getInLine(vast).setCreatives(new Creatives());
        } else if (tagMatches(tag, "Creative")) {
            // creativeIndex counts the Creative tags of the current Ad, and linearIndex restarts
            // so each Creative's first Linear is index 0.
            creativeIndex++;
            linearIndex = -1;
            Creatives creatives = getCreatives(vast);
            Creative creative = new Creative();
            creative.setId(pullParser.getAttributeValue(null, "id"));
            creative.setSequence(pullParser.getAttributeValue(null, "sequence"));
            creatives.getCreatives().add(creative);
        } else if (tagMatches(tag, "Linear")) {
            // linearIndex counts the Linear tags inside the current Creative.
            linearIndex++;
            Creative creative = getCreative(vast);
            Linear linear = new Linear();
            creative.getLinears().add(linear);
        } else if (tagMatches(tag, "Duration")) {
            getLinear(vast).setDuration(pullParser.nextText());
        } else if (tagMatches(tag, "TrackingEvents")) {
            Linear linear = getLinear(vast);
            TrackingEvents trackingEvents = new TrackingEvents();
            linear.setTrackingEvents(trackingEvents);
        } else if (tagMatches(tag, "Tracking")) {
            Linear linear = getLinear(vast);
            Tracking tracking = new Tracking();
            // The attributes are read before nextText, because the pull parser gives attribute
            // values only while it is positioned on the start tag.
            tracking.setEvent(pullParser.getAttributeValue(null, "event"));
            tracking.setOffset(pullParser.getAttributeValue(null, "offset"));
            tracking.setValue(pullParser.nextText());
            // Appended in document order; if no TrackingEvents tag was seen for this Linear, the
            // holder is null and the tag is skipped.
            linear.getTrackingEvents().trackings.add(tracking);
        } else if (tagMatches(tag, "VideoClicks")) {
            getLinear(vast).setVideoClicks(new VideoClicks());
        } else if (tagMatches(tag, "ClickThrough")) {
            getLinear(vast).getVideoClicks().setClickThrough(pullParser.nextText());
        } else if (tagMatches(tag, "ClickTracking")) {
            getLinear(vast).getVideoClicks().getClickTrackings().add(pullParser.nextText());
        } else if (tagMatches(tag, "MediaFiles")) {
            getLinear(vast).setMediaFiles(new MediaFiles());
        } else if (tagMatches(tag, "MediaFile")) {
            Linear linear = getLinear(vast);
            MediaFile mediaFile = new MediaFile();
            // All attributes are read before nextText, for the same reason as in the Tracking
            // branch.
            mediaFile.setBitrate(pullParser.getAttributeValue(null, "bitrate"));
            mediaFile.setDelivery(pullParser.getAttributeValue(null, "delivery"));
            mediaFile.setHeight(pullParser.getAttributeValue(null, "height"));
            mediaFile.setId(pullParser.getAttributeValue(null, "id"));
            mediaFile.setType(pullParser.getAttributeValue(null, "type"));
            mediaFile.setWidth(pullParser.getAttributeValue(null, "width"));
            mediaFile.setValue(pullParser.nextText());
            linear.getMediaFiles().getMediaFiles().add(mediaFile);
        }
    }

    public static boolean tagMatches(String tag, String expected) {
        return tag.equalsIgnoreCase(expected);
    }

    public static Ad getAd(Vast vast) {
        // With adIndex still -1 (no Ad tag seen yet), get throws IndexOutOfBoundsException, which
        // parse catches to skip the tag.
        return vast.getAds().get(adIndex);
    }

    public static InLine getInLine(Vast vast) {
        return getAd(vast).getInLine();
    }

    public static Creatives getCreatives(Vast vast) {
        return getInLine(vast).getCreatives();
    }

    public static Creative getCreative(Vast vast) {
        return getCreatives(vast).getCreatives().get(creativeIndex);
    }

    /**
     * Walks Ad, InLine, Creatives, Creative and Linear by the current indexes, and any missing
     * link throws. Example: with adIndex 0, creativeIndex 1 and linearIndex 0, this returns the
     * first Linear of the second Creative in the first Ad.
     */
    public static Linear getLinear(Vast vast) {
        return getCreative(vast).getLinears().get(linearIndex);
    }
}
