/*
 * Turns skeleton bones into debris pieces. loadBones resolves a comma-separated bone list once and
 * caches the Bone array under that exact string. spawnDebris later looks it up and spawns one
 * Debris per bone at that bone's world position, scale and rotation, with a small random velocity.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebrisManager {

    public DictionaryKeyValue boneMap = new DictionaryKeyValue();
    public BulletData bulletData;

    public DebrisManager() {
        Debris.initDebrisPool();
        bulletData = new BulletData();
    }

    public void loadBones(String bones, Animation animation) {
        String[] strings = Utility.splitString(bones, ",");
        int length;

        // isFullNameList always returns true, so every name in the list is resolved.
        if (isFullNameList()) length = strings.length;
        else length = strings.length / 2;

        Bone[] boneEntities = new Bone[length];

        for (int i = 0; i < length; i++)
            boneEntities[i] = animation.spineSkeleton.skeleton.findBone(strings[i]);

        boneMap.put(bones, boneEntities);
    }

    public void spawnDebris(String bones, Animation animation) {
        Bone[] boneEntities = (Bone[]) boneMap.get(bones);
        for (Bone boneEntitie : boneEntities) {
            // Swaps "skeleton" in the skeleton path for "debris/" and appends the attachment name
            // of the slot named after the bone, so "chef/skeleton" with attachment "hat" gives
            // "chef/debris/hat".
            String debrisAttachment = animation.spineSkeleton.path.replace("skeleton", "debris/")+animation.spineSkeleton.skeleton.findSlot(boneEntitie.getData().getName()).getAttachment().getName();
            // One BulletData is overwritten for every bone; Debris copies its fields, so the next
            // iteration does not disturb earlier pieces.
            bulletData.set(boneEntitie.getWorldX(), boneEntitie.getWorldY(), randomOffset(), randomOffset(), boneEntitie.getScaleX(), boneEntitie.getScaleY(), boneEntitie.getRotation());

            Debris.generate(debrisAttachment, bulletData);
        }
    }

    public final boolean isFullNameList() {
        return true;
    }

    public float randomOffset() {
        return PlatformService.randomInt(-3, 3);
    }

}
