/*
 * Maps news item kinds between a numeric index and a string name, falling back to NORMAL whenever
 * a lookup finds no match.
 */
package com.obronor.edit.app;

public enum NewsType {

    NORMAL(1, "normal"),
    BANNER(2, "banner"),
    LIVE(3, "live"),
    GOVERN(4, "govern"), //微政务
    CAROUSEL(5, "carousel"),
    BANNER_COMMON(6, "banner_common"),
    BANNER_VIDEO(7, "banner_video"),
    BANNER_LIVE(8, "banner_live"),
    BANNER_AUDIO(9, "banner_audio"),
    BANNER_SUBJECT(10, "banner_subject"),
    BANNER_IMAGE(11, "banner_image");

    private String name;
    private int index;

    NewsType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Linear scan over all constants; an unknown or null name yields 1, e.g. "banner_video" gives
     * 7 and "video" gives 1.
     */
    public static int getIndex(String name) {
        for (NewsType value : NewsType.values()) {
            if (value.getName().equals(name)) {
                return value.index;
            }
        }
        return NewsType.NORMAL.index;
    }

    public static String getName(int index) {
        for (NewsType value : NewsType.values()) {
            if (value.index == index) {
                return value.name;
            }
        }
        return NewsType.NORMAL.name;
    }

    public String getName() {
        return name;
    }

    /**
     * Each constant is one shared instance, so a setter changes what both static lookups return
     * for the rest of the process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
