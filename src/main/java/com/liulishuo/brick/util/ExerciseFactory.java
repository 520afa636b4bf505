package com.liulishuo.brick.util;

import java.util.HashMap;
import java.util.Map;

public class ExerciseFactory {

    /**
     * Maps each constant's toInt code to the constant; a later constant with the same code wins.
     */
    public static <E extends Enum<E> & ReviewProgressResult> Map<Integer, E> toIntMap(Class<E> type) {
        Map<Integer, E> map = new HashMap<>();
        for (E value : type.getEnumConstants()) {
            map.put(value.toInt(), value);
        }
        return map;
    }
}
