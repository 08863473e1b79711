/*
 * Holds an inclusive range of ints. Only the right end can change after construction, which lets a
 * caller extend a range in place. The copy constructor yields an independent instance with the
 * same ends.
 */
package cn.com.telnevan.i.courseware;

/**
 * 学习时间区间 [left, right]（包含端点）
 */
public class Interval {

    private int left;
    private int right;

    public Interval(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public Interval(Interval other) {
        this(other.left, other.right);
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * point是否落在区间内（包括端点）
     */
    public boolean isContain(int point) {
        // Example: for [3, 7], points 3 and 7 are inside and 8 is not. If left is greater than
        // right, no point is contained.
        return point >= left && point <= right;
    }
}
