/*
 * Builds two fixed lookup tables at class load, both keyed by the same clip type codes 0 through
 * 8. One maps each code to a display label and the other maps it to a drawable resource id. Every
 * code present in one map is present in the other.
 */
package app.action;

import java.util.HashMap;

import app.collections.CapacityUtils;
import app.collections.MapFiller;
import app.types.ObjectPair;
import nian.so.R;

public abstract class ClipTypeMaps {
   public static final HashMap<Integer, String> labels;

   public static final HashMap<Integer, Integer> icons;

   static {
      ObjectPair[] labelPairs = new ObjectPair[]{new ObjectPair(0, "粘贴"),
              new ObjectPair(1, "图片"),new ObjectPair(2, "照片"),
              new ObjectPair(3, "标签"),new ObjectPair(4, "音频"),
              new ObjectPair(5, "视频"),new ObjectPair(6, "时间"),
              new ObjectPair(7, "日期"),new ObjectPair(8, "模板"),};
      // Sized for exactly the nine entries added next; adding codes means updating this count as
      // well as the pair array.
      HashMap<Integer, String> labelMap = new HashMap<>(CapacityUtils.capacityFor(9));
      MapFiller.putPairs(labelMap, labelPairs);
      labels = labelMap;

      // Entries line up with labelPairs by code, so a code's label and icon are looked up with the
      // same key.
      ObjectPair[] iconPairs = new ObjectPair[]{new ObjectPair(0, R.drawable.clip_type_11a),
              new ObjectPair(1, R.drawable.clip_type_123),new ObjectPair(2, R.drawable.clip_type_142),
              new ObjectPair(3, R.drawable.clip_type_12e),new ObjectPair(4, R.drawable.clip_type_130),
              new ObjectPair(5, R.drawable.clip_type_136),new ObjectPair(6, R.drawable.clip_type_151),
              new ObjectPair(7, R.drawable.clip_type_10f),new ObjectPair(8, R.drawable.clip_type_05c),};
      HashMap<Integer, Integer> iconMap = new HashMap<>(CapacityUtils.capacityFor(9));
      MapFiller.putPairs(iconMap, iconPairs);
      icons = iconMap;
   }
}
