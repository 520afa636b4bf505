/*
 * Enumerates five share targets. Each gives a fixed integer through toInt (0 to 4 in declaration
 * order), a display name through getName and a grouped id through toChannelId. valueOf(int) maps
 * an integer back to a constant through a lookup map.
 */
package com.liulishuo.center.share.model;

import com.liulishuo.brick.util.ReviewProgressResult;
import com.liulishuo.brick.util.ExerciseFactory;

import java.util.Map;

public enum ShareChannel implements ReviewProgressResult {
    PL_WEIBO {
        @Override
        public int toInt() {
            return 0;
        }
    },

    PL_CIRCLE {
        @Override
        public int toInt() {
            return 1;
        }
    },

    PL_FRIENDS {
        @Override
        public int toInt() {
            return 2;
        }
    },

    PL_QQ {
        @Override
        public int toInt() {
            return 3;
        }
    },

    PL_QZONE {
        @Override
        public int toInt() {
            return 4;
        }
    };

    /**
     * Filled once at class load. valueOf(int) overloads the built-in valueOf(String) and returns
     * null when the id has no entry instead of throwing.
     */
    private static Map<Integer, ShareChannel> channelsById = ExerciseFactory.toIntMap(ShareChannel.class);

    public static ShareChannel valueOf(int id) {
        return channelsById.get(id);
    }

    public String getName() {
        if (this == PL_WEIBO) {
            return "weibo";
        } else if (this == PL_CIRCLE) {
            return "moments";
        } else if (this == PL_FRIENDS) {
            return "wechat";
        } else if (this == PL_QQ) {
            return "QQ";
        } else if (this == PL_QZONE) {
            return "QZONE";
        }
        return "unknown";
    }

    /**
     * Two pairs share an id: PL_CIRCLE and PL_FRIENDS give 1, PL_QZONE and PL_QQ give 2, and
     * PL_WEIBO alone gives 3.
     */
    public int toChannelId() {
        switch (this) {
            case PL_CIRCLE:
            case PL_FRIENDS:
                return 1;
            case PL_QZONE:
            case PL_QQ:
                return 2;
            case PL_WEIBO:
                return 3;
            default:
                return -1;
        }
    }
}
