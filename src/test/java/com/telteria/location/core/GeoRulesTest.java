/*
 * Checks the pure geo rules: geohash strings, great-circle distances, and the set of geohash
 * queries that covers a circle. Coverage is tested by sampling points around the circle with a
 * flat-earth offset and asking whether any query contains their geohash.
 */
package com.telteria.location.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telteria.location.Position;

import org.junit.Test;

import java.util.Set;

public class GeoRulesTest {

    @Test
    public void geoHashEncodesLatitudeAndLongitudeBits() {
        assertEquals("u4pruydqqv", new GeoHash(57.64911, 10.40744).getGeoHashString());
        assertEquals("s000000000", new GeoHash(0, 0).getGeoHashString());
    }

    @Test
    public void distanceIsGreatCircleMetres() {
        // One degree of latitude is about 111195 m and a quarter of the equator about 10007557 m,
        // both within 1 m.
        assertEquals(111195, AMapUtils.getDistance(new Position(39, 116), new Position(40, 116)), 1);
        assertEquals(10007557, AMapUtils.getDistance(new Position(0, 0), new Position(0, 90)), 1);
    }

    /**
     * Points on the circle, across the antimeridian too, fall in some range; a point three radii
     * away in none.
     */
    @Test
    public void queriesCoverTheCircleAndNoFarPoint() {
        double radius = 1000;
        for (Position center : new Position[]{new Position(39.9, 116.4), new Position(-33.9, 179.999)}) {
            Set<GeoHashQuery> queries = GeoHashQuery.queriesAtLocation(center, radius);
            // A 1000 m circle needs at most four geohash ranges.
            assertTrue(queries.size() <= 4);
            // Samples 24 points on the rim, every 15°.
            for (int deg = 0; deg < 360; deg += 15) {
                assertTrue(center + " " + deg, covered(queries, offset(center, radius, deg)));
            }
            // A point 3000 m due north must lie outside every range.
            assertFalse(covered(queries, offset(center, 3 * radius, 0)));
        }
    }

    private static Position offset(Position c, double metres, int bearing) {
        // Flat approximation with 111195.08 m per degree, and longitude degrees shrink by
        // cos(latitude). For center -33.9,179.999 and 1000 m east, dLon ≈ 0.00899 / 0.830 ≈
        // 0.0108, giving 180.0098, which wraps to about -179.990.
        double dLat = metres * Math.cos(Math.toRadians(bearing)) / 111195.08;
        double dLon = metres * Math.sin(Math.toRadians(bearing)) / 111195.08 / Math.cos(Math.toRadians(c.latitude));
        double lon = c.longitude + dLon;
        return new Position(c.latitude + dLat, lon > 180 ? lon - 360 : lon);
    }

    private static boolean covered(Set<GeoHashQuery> queries, Position p) {
        for (GeoHashQuery q : queries) {
            // A point is covered if any one query holds its geohash.
            if (q.containsGeoHash(new GeoHash(p))) {
                return true;
            }
        }
        return false;
    }
}
