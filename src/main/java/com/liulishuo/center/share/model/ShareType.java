/*
 * Enumerates share kinds, each giving a fixed integer through toInt: 0, 1 and 2 for the first
 * three constants, then 2001 to 2015 in declaration order for the rest. valueOf(int) turns such an
 * integer back into a constant through a map built once at class load. These toInt values differ
 * from the ordinals that ShareContent writes into a Parcel.
 */
package com.liulishuo.center.share.model;

import com.liulishuo.brick.util.ReviewProgressResult;
import com.liulishuo.brick.util.ExerciseFactory;

import java.util.Map;

public enum ShareType implements ReviewProgressResult {
    SHARE_OTHER {
        @Override
        public int toInt() {
            return 0;
        }
    },
    SHARE_WEB_V2 {
        @Override
        public int toInt() {
            return 1;
        }
    },
    SHARE_WEB_V2_1 {
        @Override
        public int toInt() {
            return 2;
        }
    },
    /**
     * toInt values skip from 2 to 2001 at this constant, and each later constant adds one.
     */
    SHARE_TOPIC {
        @Override
        public int toInt() {
            return 2001;
        }
    },
    SHARE_QUIZ {
        @Override
        public int toInt() {
            return 2002;
        }
    },
    SHARE_CHECKIN {
        @Override
        public int toInt() {
            return 2003;
        }
    },
    SHARE_CHECKIN_BADGE {
        @Override
        public int toInt() {
            return 2004;
        }
    },
    SHARE_VIDEO_WORK {
        @Override
        public int toInt() {
            return 2005;
        }
    },
    SHARE_TV_TOPIC {
        @Override
        public int toInt() {
            return 2006;
        }
    },
    SHARE_PODCAST_TOPIC {
        @Override
        public int toInt() {
            return 2007;
        }
    },
    SHARE_LISTENING {
        @Override
        public int toInt() {
            return 2008;
        }
    },
    SHARE_WORD_LIST {
        @Override
        public int toInt() {
            return 2009;
        }
    },
    SHARE_CHECKIN_CATEGORY {
        @Override
        public int toInt() {
            return 2010;
        }
    },
    SHARE_CHECKIN_BADGE_FROM_CATEGORY {
        @Override
        public int toInt() {
            return 2011;
        }
    },
    SHARE_QUIZ_OUTSTANDING_PERFORMANCE {
        @Override
        public int toInt() {
            return 2012;
        }
    },
    SHARE_CC_ENTERPRISE_CHECKIN {
        @Override
        public int toInt() {
            return 2013;
        }
    },
    SHARE_COURSE_PICTURE {
        @Override
        public int toInt() {
            return 2014;
        }
    },
    SHARE_CAMP_TASK {
        @Override
        public int toInt() {
            return 2015;
        }
    };

    /**
     * Keyed by Integer and filled once. valueOf(int) overloads the built-in valueOf(String) and
     * returns null for an id with no entry instead of throwing.
     */
    private static Map<Integer, ShareType> typesById = ExerciseFactory.toIntMap(ShareType.class);

    public static ShareType valueOf(int id) {
        return typesById.get(id);
    }
}
