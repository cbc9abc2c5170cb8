/*
 * Wraps the list of points a PathQuery accumulates, held by reference so the query's additions and
 * removals change it directly; the latest point is chosen by Position.compareTo on timestamps.
 */
package com.telteria.location;

import com.telteria.location.core.AMapUtils;

import java.util.Collections;
import java.util.List;

/**
 * 地址快照类
 */
public class PathSnapshot {
    private List<Position> points;

    PathSnapshot(List<Position> list) {
        points = list;
    }

    /**
     * 按列表顺序累加相邻点之间的距离
     */
    public double getPathLength(){
        double length =0;
        for(int i =points.size()-1; i >0; i--){
            length += AMapUtils.getDistance(points.get(i), points.get(i-1));
        }
        return length;
    }
    public List<Position> getPoints(){
        return points;
    }
    public Position getLatestPoint(){
        // Collections.max throws NoSuchElementException on an empty list; equal timestamps compare
        // as ties.
        return Collections.max(points);
    }

    void addPoints(List<Position> list){
        points.addAll(list);
    }
}
