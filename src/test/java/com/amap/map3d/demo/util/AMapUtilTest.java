/*
 * Checks how walking time and distance are worded. Times under a minute show in seconds, under an
 * hour in whole minutes, and beyond that in hours plus minutes. Distances under 1000 show in
 * metres, and from 1000 in kilometres with one decimal.
 */
package com.amap.map3d.demo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The texts the pickup screen shows for a walk's time and length. */
public class AMapUtilTest {
    @Test
    public void friendlyTimeInSecondsMinutesAndHours() {
        assertEquals("59秒", AMapUtil.getFriendlyTime(59));
        assertEquals("1分钟", AMapUtil.getFriendlyTime(60));
        assertEquals("59分钟", AMapUtil.getFriendlyTime(3599));
        // 3725 seconds is 3600 plus 125, shown as 1 hour 2 minutes, so the leftover 5 seconds are
        // dropped.
        assertEquals("1小时2分钟", AMapUtil.getFriendlyTime(3725));
    }

    @Test
    public void friendlyLengthInMetresAndKilometres() {
        assertEquals("999米", AMapUtil.getFriendlyLength(999));
        assertEquals("1.0公里", AMapUtil.getFriendlyLength(1000));
        // 12345 metres is 12.345 kilometres, shown with one decimal as 12.3.
        assertEquals("12.3公里", AMapUtil.getFriendlyLength(12345));
    }
}
