/*
 * Turns one slot entry of a level container's JSON into fields and a flat attribute dictionary.
 * The entry's own JSON name becomes the default bone. Missing strings fall back to "---", and a
 * missing itemID marks the slot as empty. Any nested "attributes" are copied first, and the core
 * fields are written over them afterwards.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;

public class JSONLevelContainerMetaData {
   public String animToSet;
   public String belongsTo;
   public String itemID;
   public String defaultBone;
   public boolean isEmptySlot;
   public DictionaryKeyValue attributes;
   public String bone;
   public String touchActions;
   public String receiveActions;
   public String emptySlotActions;

   public JSONLevelContainerMetaData(JsonValue value) {
      this.animToSet = value.getString("animToSet", "---");
      this.defaultBone = value.name;
      this.itemID = value.getString("itemID", "---");
      // Emptiness is taken from the "---" fallback, so an itemID written explicitly as "---" also
      // counts as an empty slot.
      this.isEmptySlot = this.itemID.equals("---");
      this.belongsTo = value.getString("belongsTo", "---");
      // With no "bone" key, the slot's own JSON name is used as the bone.
      this.bone = value.getString("bone", this.defaultBone);
      if (value.has("touchActions")) {
         this.touchActions = value.getString("touchActions");
      }

      if (value.has("emptySlotActions")) {
         this.emptySlotActions = value.getString("emptySlotActions");
      }

      if (value.has("receiveActions")) {
         this.receiveActions = value.getString("receiveActions");
      }

      this.attributes = new DictionaryKeyValue();
      JsonValue attributesJson;
      if (value.has("attributes")) {
         attributesJson = value.get("attributes");

         // Each child's JSON name is the key and its value is read as a string.
         for(int index = 0; index < attributesJson.size; ++index) {
            String key = attributesJson.get(index).name;
            String attributeValue = attributesJson.getString(index);
            this.attributes.put(key, attributeValue);
         }
      }

      // These keys are written after the copy loop, so they override any same-named entries from
      // "attributes". The three action entries are null when their keys are absent.
      this.attributes.put("itemID", this.itemID);
      this.attributes.put("animToSet", this.animToSet);
      this.attributes.put("belongsTo", this.belongsTo);
      this.attributes.put("touchActions", this.touchActions);
      this.attributes.put("emptySlotActions", this.emptySlotActions);
      this.attributes.put("receiveActions", this.receiveActions);
      Debug.print("");
   }
}
