package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.ArrayList;

/**
 * Way points an enemy moves along (Enemy.moveAlongPath). At the last point a path of type ONCE
 * stops, LOOP starts over from the first point and PING_PONG turns back.
 */
public class PathWay {
    public static final int ONCE = 0, LOOP = 1, PING_PONG = 2;

    public final ArrayList<Point> points = new ArrayList<>();
    private int target;
    private int step = 1;

    /**
     * The unit direction from position toward the current way point, or zero once a ONCE path is
     * done. A point counts as reached within one frame's travel at speed; then the next is aimed at.
     */
    public Point getDirection(Point position, Point velocity, int speed, int pathType) {
        if (points.size() == 0) {
            return new Point();
        }
        Point p = points.get(target);
        float dx = p.x - position.x, dy = p.y - position.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length <= speed / (float) Timer.FRAMES_PER_SECOND) {
            int next = target + step;
            if (next < 0 || next >= points.size()) {
                if (pathType == ONCE) {
                    return new Point();
                }
                if (pathType == PING_PONG) {
                    step = -step;
                    next = target + step;
                } else {
                    next = 0;
                }
            }
            target = Math.max(0, Math.min(points.size() - 1, next));
            return length == 0 ? new Point() : new Point(dx / length, dy / length);
        }
        return new Point(dx / length, dy / length);
    }
}
