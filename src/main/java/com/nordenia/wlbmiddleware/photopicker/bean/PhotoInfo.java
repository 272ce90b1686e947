/*
 * Holds one photo's path, name and time; two photos are equal when their paths match ignoring
 * case, and the hash code follows the same rule.
 */
package com.nordenia.wlbmiddleware.photopicker.bean;

/**
 * 照片实体类
 *
 */
public class PhotoInfo {
    public String path;
    public String name;
    public long time;

    public PhotoInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        try {
            PhotoInfo o = (PhotoInfo) object;
            if (this.path.equalsIgnoreCase(o.path)) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            flag = super.equals(object);
        }

        return flag;
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                // Folding each character through upper and then lower case gives paths that
                // equalsIgnoreCase treats as equal the same hash: "Ab" and "aB" both give 97, then
                // 31*97+98 = 3105.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
            }
        }
        return h;
    }


}
