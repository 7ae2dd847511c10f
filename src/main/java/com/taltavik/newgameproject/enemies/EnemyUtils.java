/*
 * Static helpers run an Enemy's per-frame movement against the shared PolygonMap: gravity, ground
 * snapping, wall probing and back-and-forth patrolling, plus distance, painting and hazard damage.
 * updatePhysics calls applyGravity before snapToGroundAt, so the fall step moves position.y first
 * and the snap then pulls the enemy onto the nearest ground crossing and sets isOnGround for the
 * next frame. patrol calls handleSideCollision, which sets canMoveForward and may push position.x
 * back; patrol then either reverses both directions or advances. The sideCollisionPoly and
 * belowCollisionPoly fields hold the last polygons hit and are passed back as lookup hints.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class EnemyUtils {
    /**
     * Enemies on parent ID 111 or a ridable parent get no gravity at all, while a detachable
     * parent or ID 9991 is broken away first and then falls as usual. Velocity is integrated
     * before position and capped at maxVelocityY; for example, gravity 1000 with deltaTime 0.016
     * adds 16 per frame until the cap.
     */
    public static void applyGravity(Enemy enemy) {

        if (enemy.parent.ID == 111 || Constants.isRidableParent(enemy.parent.ID)) {
            return;
        }
        if (Constants.isDetachableParent(enemy.parent.ID) || enemy.parent.ID == 9991) {
            enemy.breakFromParent();
        }

        // A grounded enemy keeps its current velocity.y; snapToGroundAt is what clears isOnGround
        // once nothing is below.
        if (enemy.isOnGround) return;

        enemy.velocity.y += enemy.gravity * enemy.deltaTime;
        if (enemy.velocity.y > enemy.maxVelocityY) enemy.velocity.y = enemy.maxVelocityY;
        enemy.position.y += enemy.velocity.y * enemy.deltaTime;
    }

    /**
     * The order matters: gravity must move the enemy before the snap looks for ground at the new
     * position. requireSnap only decides whether the snap may change rotation.
     */
    public static void updatePhysics(Enemy enemy, boolean requireSnap) {
        applyGravity(enemy);
        snapToGroundFlag(enemy, requireSnap);
    }

    /**
     * Probes a point half the body width ahead in movingDirection at 50%, 60% and 75% of the body
     * height, and any collidable or blocking polygon there counts as blocked. On a detachable or
     * ridable parent that has a collision shape, only the parent's shape is tested, and only at
     * the 50% point.
     */
    public static boolean isBlockedAhead(Enemy enemy) {

        PolygonMap map = PolygonMap.getInstance();
        float checkX = enemy.position.x + enemy.movingDirection * (enemy.collision.getWidth() * 0.5f);

        CollisionPoly poly = map.getCollisionPolyAt(checkX, enemy.position.y + enemy.collision.getHeight() / 2, CollisionPoly.COLLIDABLE_TYPE | CollisionPoly.BLOCKING_TYPE);

        if ((Constants.isDetachableParent(enemy.parent.ID) || Constants.isRidableParent(enemy.parent.ID)) && enemy.parent.collision != null)
            return enemy.parent.collision.isInside(enemy.position.x + enemy.movingDirection * (enemy.collision.getWidth() * 0.5f), enemy.position.y + (enemy.collision.getHeight() / 2));

        // Also probe at 60% and 75% of the body height
        return poly != null ||
                PolygonMap.getInstance().getCollisionPolyAt(enemy.position.x + enemy.movingDirection * (enemy.collision.getWidth() * 0.5f),
                        enemy.position.y + enemy.collision.getHeight() * 0.6f,
                        CollisionPoly.COLLIDABLE_TYPE | CollisionPoly.BLOCKING_TYPE) != null ||
                PolygonMap.getInstance().getCollisionPolyAt(enemy.position.x + enemy.movingDirection * (enemy.collision.getWidth() * 0.5f),
                        enemy.position.y + enemy.collision.getHeight() * 0.75f,
                        CollisionPoly.COLLIDABLE_TYPE | CollisionPoly.BLOCKING_TYPE) != null;
    }


    /**
     * Looks for a collidable polygon at the leading edge plus this frame's travel, at the enemy's
     * y. Without a hit, canMoveForward is true in the air, at HP of zero or less, while
     * keepRunningEnabled holds, or when isBlockedAhead finds something. Otherwise it is false.
     */
    public static void handleSideCollision(Enemy enemy) {
        float checkX = enemy.position.x + (enemy.collision.getWidth() / 2 + (enemy.velocity.x * enemy.deltaTime)) * enemy.movingDirection;
        float checkY = enemy.position.y;

        CollisionPoly sidePoly = PolygonMap.getInstance().getCollisionPolyWithHint(checkX, checkY, CollisionPoly.COLLIDABLE_TYPE, enemy.sideCollisionPoly);

        if (sidePoly == null) {
            // No collision
            if (!enemy.isOnGround || !(enemy.currentHP > 0) || enemy.keepRunningEnabled() || isBlockedAhead(enemy)) {
                enemy.canMoveForward = true;
            } else {
                enemy.canMoveForward = false;
            }
            return;
        }

        // Stored so the next lookup can try this polygon first.
        enemy.sideCollisionPoly = sidePoly;

        // Facing is turned toward the polygon's first vertex x before the 999 damage, and
        // execution continues afterwards.
        if (sidePoly.isDeadly) {
            enemy.facingDirection = sidePoly.vertices[0] > enemy.position.x ? 1 : -1;
            enemy.takeDamage(null, 999);
        }

        // Passable hazards deal their damage value but never block movement.
        if (sidePoly.isPassableHazard) {
            enemy.canMoveForward = true;
            enemy.takeDamage(null, sidePoly.damage);
            return;
        }

        // Resolve collision
        int index = 0;
        // Crossings come as pairs of x and slope angle at the enemy's y, and the loop keeps the x
        // nearest the predicted leading edge; for example, an edge at 110 with crossings at 100
        // and 140 picks 100.
        float[] info = sidePoly.getHorizontalIntersections(enemy.position.y);

        for (int i = 2; i < info.length; i += 2) {
            if (Math.abs(enemy.position.x + (enemy.movingDirection * enemy.collision.getWidth() / 2) + (enemy.movingDirection * enemy.velocity.x * enemy.deltaTime) - info[index]) > Math.abs(enemy.position.x + (enemy.movingDirection * enemy.collision.getWidth() / 2) + (enemy.movingDirection * enemy.velocity.x * enemy.deltaTime) - info[i])) {
                index = i;
            }
        }

        // Slope handling
        float slopeAngle = info[index + 1] * enemy.movingDirection;
        // Slopes between 0 and -60 degrees relative to the moving direction stop the enemy with
        // zero horizontal speed and leave its position alone. Other angles put the leading edge on
        // the crossing; for example, crossing 100, width 20 and direction 1 give x = 90.
        if (slopeAngle < 0 && slopeAngle > -60) {
            enemy.canMoveForward = false;
            enemy.velocity.x = 0;
            return;
        }

        // Collision response
        enemy.position.x = info[index] + (-enemy.movingDirection * enemy.collision.getWidth() / 2);
        enemy.canMoveForward = false;
    }

    public static float distanceToPlayer(float x, float y, Player player) {
        return Utility.distance(x, y, player.position.x, player.position.y);
    }

    /**
     * The enemy only supplies its player reference, and the result is the distance from (x, y) to
     * that player's position.
     */
    public static float distanceToTarget(Enemy enemy, float x, float y) {
        return Utility.distance(x, y, enemy.player.position.x, enemy.player.position.y);
    }

    /**
     * A missing bone shows an error and returns -1, so a negative result means no bone rather than
     * a distance.
     */
    public static float distanceToBone(Enemy enemy, Bone bone) {
        if (bone == null) {
            GameError.showError(("Bone Not found for enemy " + enemy));
            return -1;
        }

        return distanceToTarget(enemy, bone.getWorldX(), bone.getWorldY());
    }

    /**
     * The tint is set only after this render call, and the collision shape is painted on top when
     * present.
     */
    public static void paintEnemy(Enemy enemy, PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        SpineSkeleton.render(polygonSpriteBatch, enemy.animation.spineSkeleton.skeleton, cameraPosition);
        if (enemy.tintColor != null)
            enemy.animation.spineSkeleton.skeleton.setColor(enemy.tintColor);

        if (enemy.collision != null) {
            enemy.collision.paint(polygonSpriteBatch, cameraPosition);
        }
    }


    /**
     * velocity.x is used as a speed magnitude, and movingDirection supplies the sign.
     */
    public static void moveForward(Enemy enemy) {
        enemy.position.x += enemy.movingDirection * enemy.velocity.x * enemy.deltaTime;
    }

    /**
     * A blocked step reverses both movingDirection and facingDirection and skips movement, so the
     * turn takes one frame without travel.
     */
    public static void patrol(Enemy enemy) {
        handleSideCollision(enemy);

        if (!enemy.canMoveForward) {
            enemy.movingDirection *= -1;
            enemy.facingDirection *= -1;
            return;
        }

        moveForward(enemy);
    }

    public static void snapToGround(Enemy enemy) {
        snapToGroundAt(enemy, enemy.collision.getHeight(), true);
    }

    /**
     * Samples at position.y plus half of height. On a detachable or ridable parent that has a
     * collision shape, the enemy just counts as grounded. Otherwise, hazards overlapping the point
     * deal damage first, and then the collidable polygon below decides grounding, ground damage,
     * attachment to a carrying owner, rotation and the final y.
     */
    public static void snapToGroundAt(Enemy enemy, float height, boolean allowChangeRotation) {

        float x = enemy.position.x;
        float y = enemy.position.y + height / 2;

        if ((Constants.isDetachableParent(enemy.parent.ID) || Constants.isRidableParent(enemy.parent.ID)) && enemy.parent.collision != null) {
            enemy.isOnGround = true;
            return;
        }

        DictionaryKeyValue polygons = PolygonMap.getInstance().getPolygonsAt(x, y);
        // This hazard scan runs only when more than one polygon overlaps the point. Human enemies
        // are damaged through takeDamageFromCollider with the polygon, and others through
        // takeDamage with no source.
        if (polygons != null && polygons.size() > 1) {
            Iterator iterator = polygons.keys();
            while (iterator.hasNext()) {
                CollisionPoly p = (CollisionPoly) polygons.get(iterator.next());
                if (p.isPassableHazard || p.isSolidHazard) {
                    if (!p.containsPoint(x, y)) continue;
                    if (enemy.isHuman) {
                        enemy.takeDamageFromCollider(p, p.damage);
                    } else {
                        enemy.takeDamage(null, p.damage);
                    }
                }
            }
        }


        // The stored belowCollisionPoly is passed as the lookup hint.
        CollisionPoly belowPoly = PolygonMap.getInstance().getCollisionPolyWithHint(x, y, CollisionPoly.COLLIDABLE_TYPE, enemy.belowCollisionPoly);

        if (belowPoly != null) {
            enemy.belowCollisionPoly = belowPoly;

            // Deadly ground sets movingDirection toward its first vertex and facing the opposite
            // way, applies 9999 damage and skips snapping.
            if (belowPoly.isDeadly) {
                enemy.movingDirection = belowPoly.vertices[0] > enemy.position.x ? 1 : -1;
                enemy.facingDirection = -enemy.movingDirection;
                enemy.takeDamage(null, 9999);
                return;
            }

            if (belowPoly.isGroundHazard) {
                if (enemy.isHuman) {
                    enemy.takeDamageFromCollider(belowPoly, belowPoly.damage);
                } else {
                    enemy.takeDamage(null, belowPoly.damage);
                }
            } else if (belowPoly.isSolidHazard || belowPoly.isPassableHazard) {
                if (enemy.isHuman) {
                    enemy.takeDamageFromCollider(belowPoly, belowPoly.damage);
                } else {
                    enemy.takeDamage(null, belowPoly.damage);
                }
                // Passable hazards deal damage but give no support, so the enemy is left airborne
                // and keeps falling.
                if (belowPoly.isPassableHazard) {
                    enemy.isOnGround = false;
                    return;
                }
            } else if (belowPoly.hasOwnerObject && belowPoly.carriesObjects) {
                if (enemy.parent != null && enemy.parent.ID == 111) {
                    enemy.dropFromParachute();
                }
                belowPoly.ownerObject.addChild(enemy);
            }

            // Calculate ground position
            float[] chunk = belowPoly.getVerticalIntersections(x);
            // Picks the vertical crossing (y and slope pairs) nearest the current y; for example,
            // y 200 with crossings 150 and 230 picks 230.
            int index = 0;
            float minDist = Math.abs(enemy.position.y - chunk[index]);

            for (int i = 2; i < chunk.length; i += 2) {
                float dist = Math.abs(enemy.position.y - chunk[i]);
                if (dist < minDist) {
                    minDist = dist;
                    index = i;
                }
            }


            float rotation;
            float slopeAngle = chunk[index + 1];

            // A slope of 90 gives rotation 0, and any other angle is mirrored by movingDirection
            // and scaled by spawnScale.
            if (slopeAngle == 90) {
                rotation = 0;
            } else {
                rotation = -enemy.movingDirection * slopeAngle;
                rotation *= enemy.spawnScale;
            }
            // Keeps the lerp from going the long way round the wrap; for example, current 10 and
            // target 350 becomes target -10.
            if (Math.abs(enemy.rotation - rotation) > 180) {
                rotation -= 360;
            }
            // Surfaces steeper than 70 degrees are not snapped to, so position and isOnGround stay
            // as they were. A dead human enemy also has velocity.x reversed.
            if (Math.abs(rotation) > 70) {
                if (enemy.isHuman && enemy.isDeadAnim()) {
                    enemy.velocity.x = -enemy.velocity.x;
                }
                return;
            }

            if (allowChangeRotation) {
                // Rotation eases 40% of the way toward the slope per call.
                enemy.rotation = Utility.lerp(enemy.rotation, rotation, .4f);
            }
            // Setting y this way puts the next sample point, position.y plus half the height, on
            // the ground line; ceil rounds up, so 300 - 25.5 = 274.5 becomes 275.
            enemy.position.y = (float) Math.ceil(chunk[index] - height / 2);
            enemy.isOnGround = true;
        } else {
            enemy.isOnGround = false;
        }
    }

    /**
     * Same as snapToGround, except the caller decides whether rotation may follow the slope.
     */
    public static void snapToGroundFlag(Enemy enemy, boolean flag) {
        snapToGroundAt(enemy, enemy.collision.getHeight(), flag);
    }
}
