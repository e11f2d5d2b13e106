package app.action;

import java.util.HashMap;

import app.collections.CapacityUtils;
import app.collections.MapFiller;
import app.types.ObjectPair;

/**
 * Two lookups keyed by the same type codes, 0 to 8. labels holds display text and icons holds
 * resource ids, so their keys must stay in step.
 */
public abstract class ClipTypeMaps {
   public static final HashMap<Integer, String> labels;

   public static final HashMap<Integer, Integer> icons;

   static {
      ObjectPair[] labelPairs = new ObjectPair[]{new ObjectPair(0, "粘贴"),
              new ObjectPair(1, "图片"),new ObjectPair(2, "照片"),
              new ObjectPair(3, "标签"),new ObjectPair(4, "音频"),
              new ObjectPair(5, "视频"),new ObjectPair(6, "时间"),
              new ObjectPair(7, "日期"),new ObjectPair(8, "模板"),};
      // Sized for nine entries. Change the count when pairs are added.
      HashMap<Integer, String> labelMap = new HashMap<>(CapacityUtils.capacityFor(9));
      MapFiller.putPairs(labelMap, labelPairs);
      labels = labelMap;

      ObjectPair[] iconPairs = new ObjectPair[]{new ObjectPair(0, 2131231002),
              new ObjectPair(1, 2131231011),new ObjectPair(2, 2131231042),
              new ObjectPair(3, 2131231022),new ObjectPair(4, 2131231024),
              new ObjectPair(5, 2131231030),new ObjectPair(6, 2131231057),
              new ObjectPair(7, 2131230991),new ObjectPair(8, 2131230812),};
      HashMap<Integer, Integer> iconMap = new HashMap<>(CapacityUtils.capacityFor(9));
      MapFiller.putPairs(iconMap, iconPairs);
      icons = iconMap;
   }
}
