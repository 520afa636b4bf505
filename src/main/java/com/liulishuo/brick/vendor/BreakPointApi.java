/*
 * Defines the shared state codes and text encoding choices for break-point progress. STATE maps
 * each constant to a fixed int through toInt() and resolves an int back to a constant through a
 * static lookup table. EncoderType only names encodings and carries no codes.
 */
package com.liulishuo.brick.vendor;

import com.liulishuo.brick.util.ExerciseFactory;
import com.liulishuo.brick.util.ReviewProgressResult;

import java.util.Map;

public interface BreakPointApi {
    /**
     * The codes 0 to 4 are distinct and fixed per constant, so values saved as ints must keep
     * these numbers if constants are added or reordered.
     */
    public enum STATE implements ReviewProgressResult {
        //未开始
        NO_START {
            @Override
            public int toInt() {
                return 0;
            }

        },
        //已经开始,正在使用
        IN_PROGRESS {
            @Override
            public int toInt() {
                return 1;

            }

        },
        //已完成
        COMPLETED {
            @Override
            public int toInt() {
                return 2;
            }
        },
        //已中断
        STOPED {
            @Override
            public int toInt() {
                return 3;
            }

        },
        //错误
        ERROR {
            @Override
            public int toInt() {
                return 4;
            }
        };

    /**
     * Filled once, when the enum class is initialised, by ExerciseFactory.toIntMap, and read only
     * by valueOf(int).
     */
    private static Map<Integer, STATE> valuesByCode = ExerciseFactory.toIntMap(STATE.class);
    public static STATE valueOf(int code) {
        // Map.get returns null when no constant is stored for the code, so callers must handle a
        // null result.
        return valuesByCode.get(code);
    }
    }
    /**
     * 编码类型
     */
    public enum EncoderType {
        UTF8, GBK,
        ORIGINAL;
    }
}
