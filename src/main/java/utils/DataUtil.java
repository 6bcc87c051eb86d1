package utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {

    /**
     * Returns a new map with a new list per key, so later changes to the copy leave the original
     * map and its lists as they were. The list elements themselves are shared.
     */
    public static <K, V> HashMap<K, List<V>> copyMap(HashMap<K, List<V>> map) {
        HashMap<K, List<V>> copy = new HashMap<>();
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
