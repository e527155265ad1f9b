/*
 * Checks that VastParser turns VAST 3.0 XML text into a tree that callers walk through getters and
 * public fields: ads, inline data, creatives, linears, media files, tracking events and clicks.
 * One test reads every part of a single inline linear ad. The other checks that a wrapper ad and
 * companion tracking events do not cut off the ads and creatives that follow them, and that input
 * which is not XML gives an empty ad list.
 */
package com.vallavan.lib.leto.api.ad.vast;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    /**
     * One inline ad whose only creative is a fifteen-second linear. It has two tracking events
     * (the second with a time offset), a click-through, one click-tracking URL and one progressive
     * MP4 file.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"a1\" sequence=\"1\"><InLine>"
            + "<AdTitle>Title</AdTitle><Impression>http://127.0.0.1/imp</Impression><Creatives>"
            + "<Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">http://127.0.0.1/start</Tracking>"
            + "<Tracking event=\"progress\" offset=\"00:00:05\">http://127.0.0.1/p5</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>http://127.0.0.1/land</ClickThrough>"
            + "<ClickTracking>http://127.0.0.1/click</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
            + "http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void parsesInlineLinearAd() {
        // Parsing is a single static call on the whole string, and the tree it returns is read
        // afterwards.
        Vast vast = VastParser.parse(VAST);
        assertEquals("3.0", vast.version);
        Ad ad = vast.getAds().get(0);
        assertEquals("a1", ad.id);
        assertEquals("Title", ad.getInLine().adTitle);
        assertEquals("http://127.0.0.1/imp", ad.getInLine().impressions.get(0));
        Linear linear = ad.getInLine().getCreatives().getFirstCreative().getLinears().get(0);
        assertEquals("00:00:15", linear.getDuration());
        MediaFile media = linear.getMediaFiles().getMediaFiles().get(0);
        assertEquals("http://127.0.0.1/v.mp4", media.url);
        assertEquals("video/mp4", media.type);
        // Attributes come back as the raw attribute strings, so width is "640" and not a number.
        assertEquals("640", media.width);
        assertEquals(2, linear.getTrackingEvents().getTrackings().size());
        // Index 1 holds the progress event, so trackings keep document order.
        Tracking progress = linear.getTrackingEvents().getTrackings().get(1);
        assertEquals("progress", progress.getEvent());
        assertEquals("00:00:05", progress.offset);
        assertEquals("http://127.0.0.1/p5", progress.value);
        assertEquals("http://127.0.0.1/land", linear.getVideoClicks().clickThrough);
        assertEquals("http://127.0.0.1/click", linear.getVideoClicks().getClickTrackings().get(0));
    }

    @Test
    public void wrapperAdAndCompanionTrackingLeaveTheFollowingAdsParsed() {
        // Three ads in a row: a wrapper with only an impression, an inline ad whose first creative
        // has companion tracking events and whose second is linear, and a bare inline ad with a
        // title.
        Vast vast = VastParser.parse("<VAST version=\"3.0\"><Ad id=\"w\"><Wrapper><Impression>http://127.0.0.1/w</Impression></Wrapper></Ad>"
                + "<Ad id=\"a\"><InLine><Creatives><Creative><CompanionAds><Companion><TrackingEvents>"
                + "<Tracking event=\"creativeView\">http://127.0.0.1/cv</Tracking></TrackingEvents></Companion></CompanionAds></Creative>"
                + "<Creative><Linear><Duration>00:00:10</Duration></Linear></Creative></Creatives></InLine></Ad>"
                + "<Ad id=\"b\"><InLine><AdTitle>second</AdTitle></InLine></Ad></VAST>");
        assertEquals(3, vast.getAds().size());
        // The linear sits in the second creative, after the one that holds only companion ads, so
        // index 1 is read.
        assertEquals("00:00:10", vast.getAds().get(1).getInLine().getCreatives().getCreatives().get(1).getLinears().get(0).getDuration());
        assertEquals("second", vast.getAds().get(2).getInLine().adTitle);
        // Malformed input yields an empty list of ads rather than an exception.
        assertEquals(0, VastParser.parse("not xml <<").getAds().size());
    }
}
