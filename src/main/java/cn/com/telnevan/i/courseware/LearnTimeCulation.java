/*
 * Parses time spans written as "start-end" pairs joined by "/". It either sums their lengths, or
 * merges overlapping spans and writes the result back in the same form. Parsed intervals first go
 * through check, which drops reversed ones. They then go through calc, which folds them one at a
 * time into the shared static list value. That list is kept sorted and non-overlapping, with
 * getPosition locating each end and refresh absorbing intervals that an insertion swallows.
 * Because calc returns value itself, callers format it before clearing it, and any intervals still
 * in value are merged with the new ones.
 */
package cn.com.telnevan.i.courseware;

import cn.com.telnevan.i.utils.StringUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 区间的最值
 * 问题：有N区间，要求混合所有区间的起始点之间的值，用最少的空间存储
 */
public class LearnTimeCulation {

    /**
     * Merge result shared by every static call; calc adds to it without clearing it first, so it
     * must be emptied after each use, as both getTimeSpan overloads do on their normal path.
     */
    private static List<Interval> value = new ArrayList<>();

    /**
     * Sums the absolute difference of every well-formed span and skips empty or malformed pieces,
     * e.g. "10-20/30-25/x" gives 10 + 5 = 15.
     */
    public static int getVideoPlayTime(String timeSpan) {
        String[] spans = timeSpan.split("/");
        int sum = 0;
        for (int i = 0; i < spans.length; i++) {
            String span = spans[i];
            if (!StringUtils.isEmpty(span) && isRight(span)) {
                String[] sem = span.split("-");
                if (sem != null && sem.length > 1) {
                    sum += Math.abs(Integer.valueOf(sem[1]) - Integer.valueOf(sem[0]));
                }
            }
        }
        return sum;
    }

    public static boolean isRight(String b) {
        // The whole piece must be digits, one dash, then digits, so negative numbers, spaces or
        // extra dashes are rejected.
        Pattern p = Pattern.compile("[0-9]+-[0-9]+");
        return p.matcher(b).matches();
    }

    /**
     * Merges the spans in timeSpan with index-paired values from leftList and rightList, returning
     * "l-r/" per merged interval, or "" if any exception occurs.
     */
    public static String getTimeSpan(String timeSpan, ArrayList<Integer> leftList, ArrayList<Integer> rightList) {
        ArrayList<Interval> list = new ArrayList<>();
        try {
            if ((!StringUtils.isEmpty(timeSpan)) && !"null".equals(timeSpan)) {
                String[] spans = timeSpan.split("/");
                for (int i = 0; i < spans.length; i++) {
                    if (isRight(spans[i])) {
                        String[] sem = spans[i].split("-");
                        try {

                            // Reversed pairs are swapped and zero-length pairs widened by one, so
                            // "5-3/7-7" yields (3,5) and (7,8) instead of being dropped by check.
                            if (Integer.valueOf(sem[0]) > Integer.valueOf(sem[1])) {
                                list.add(new Interval(Integer.valueOf(sem[1]), Integer.valueOf(sem[0])));
                            } else if (Integer.valueOf(sem[0]).intValue() == Integer.valueOf(sem[1]).intValue()) {
                                list.add(new Interval(Integer.valueOf(sem[0]), Integer.valueOf(sem[1]) + 1));
                            } else {
                                list.add(new Interval(Integer.valueOf(sem[0]), Integer.valueOf(sem[1])));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (leftList != null && leftList.size() > 0) {
                // keep only the last rightList.size() left values so both lists line up
                leftList = checkArray(leftList, rightList.size());
                // When rightList is longer, its extra values are ignored; a null rightList throws
                // here and the outer catch returns "".
                for (int i = 0; i < leftList.size(); i++) {
                    list.add(new Interval(leftList.get(i), rightList.get(i)));
                }
            }
            List<Interval> l = calc(list);
            StringBuilder stringBuilder = new StringBuilder();
            if (l != null) {
                for (int i = 0; i < l.size(); i++) {
                    Interval iv = l.get(i);
                    stringBuilder.append(iv.getLeft() + "-" + iv.getRight() + "/");
                }
            }
            value.clear();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps the last rightSize entries when the list is longer, e.g. [1,2,3,4] with rightSize 2
     * gives [3,4]; otherwise returns the same list.
     */
    private static ArrayList<Integer> checkArray(ArrayList<Integer> array, int rightSize) {
        int leftSize = array.size();
        if (leftSize > rightSize) {
            int i = leftSize - rightSize;
            ArrayList<Integer> returnList = new ArrayList<>();
            for (int j = 0; j < rightSize; j++) {
                returnList.add(array.get(j + i));
            }
            return returnList;
        }
        return array;
    }

    /**
     * Merges the spans of two strings; unlike the other overload, pairs are not reordered, so
     * reversed pairs are removed by check and equal pairs stay as they are.
     */
    public static String getTimeSpan(String timeSpan, String timeSpan2) {
        ArrayList<Interval> list = new ArrayList<>();
        if ((!StringUtils.isEmpty(timeSpan)) && !"null".equals(timeSpan)) {
            String[] spans = timeSpan.split("/");
            for (int i = 0; i < spans.length; i++) {
                if (isRight(spans[i])) {
                    String[] sem = spans[i].split("-");
                    if (sem != null && sem.length > 0) {
                        try {
                            list.add(new Interval(Integer.valueOf(sem[0]), Integer.valueOf(sem[1])));
                        } catch (Exception e) {
                            Logger.e(sem.toString());
                        }
                    }
                }
            }
        }
        if ((!StringUtils.isEmpty(timeSpan2)) && !"null".equals(timeSpan2)) {
            String[] spans = timeSpan2.split("/");
            for (int i = 0; i < spans.length; i++) {
                if (isRight(spans[i])) {
                    String[] sem = spans[i].split("-");
                    if (sem != null && sem.length > 0) {
                        // Unlike the first loop, a parse failure here is not caught and propagates
                        // to the caller.
                        list.add(new Interval(Integer.valueOf(sem[0]), Integer.valueOf(sem[1])));
                    }
                }
            }
        }
        if (list.size() == 0) {
            return "";
        }
        List<Interval> l = calc(list);
        String aReturn = "";
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                Interval iv = l.get(i);
                aReturn += iv.getLeft() + "-" + iv.getRight() + "/";
            }
        }
        value.clear();
        return aReturn;
    }

    /**
     * Returns null when no valid interval remains, otherwise the shared list value itself rather
     * than a copy.
     */
    public static List<Interval> calc(ArrayList<Interval> list) {
        Interval[] iv = check(list);
        if (iv == null || iv.length == 0) {
            return null;
        }
        // Seeds an empty list with the first interval, which the loop then skips.
        int start = 0;
        if (value.size() == 0 && iv.length >= 1) {
            value.add(iv[0]);
            start = 1;
        }

        for (int i = start; i < iv.length; i++) {
            // position[0] is 1 when the left end lies inside value[position[1]]; otherwise
            // position[1] is the index where a new interval would be inserted.
            int[] position = getPosition(value, 0, iv[i].getLeft());
            if (position[0] == 1) {
                // The search for the right end starts at the interval holding the left end. E.g.
                // value [(0,10),(20,30)] and (5,25), with 25 inside (20,30): left gives {1,0},
                // right gives {1,1}, so (0,10) takes right end 30 and (20,30) is removed, leaving
                // [(0,30)].
                int[] right = getPosition(value, position[1], iv[i].getRight());
                if (right[0] == 1) {
                    if (position[1] != right[1]) {
                        value.get(position[1]).setRight(value.get(right[1]).getRight());
                        // Removing repeatedly at position[1]+1 deletes the now-covered intervals
                        // from position[1]+1 through right[1].
                        for (int m = position[1] + 1; m <= right[1]; m++) {
                            if (value.size() > position[1] + 1) {
                                value.remove(position[1] + 1);
                            }
                        }
                    }
                } else {
                    // The right end falls in a gap before right[1], so every interval strictly
                    // between the two ends is covered and removed.
                    value.get(position[1]).setRight(iv[i].getRight());
                    for (int m = position[1] + 1; m < right[1]; m++) {
                        if (value.size() > position[1] + 1) {
                            value.remove(position[1] + 1);
                        }
                    }
                }
            } else {
                // The left end lies before or between intervals, so the new one is inserted and
                // refresh absorbs whatever it overlaps.
                value.add(position[1], iv[i]);
                refresh(position[1]);
            }
        }
        return value;
    }


    /**
     * Merges value[index] with the following intervals it reaches. E.g.
     * [(0,2),(4,10),(5,6),(8,9),(12,15)] at index 1: 10 falls in the gap before (12,15), giving
     * {0,4}, so indices 2 and 3 are removed, leaving [(0,2),(4,10),(12,15)].
     */
    public static void refresh(int index) {
        Interval iv = value.get(index);
        int[] p1 = getPosition(value, index + 1, iv.getRight());
        if (p1[0] == 1) {
            iv.setRight(value.get(p1[1]).getRight());
            for (int m = index + 1; m <= p1[1]; m++) {
                if (value.size() > index + 1) {
                    value.remove(index + 1);
                }
            }
        } else if (p1[0] == 0) {
            for (int m = index + 1; m < p1[1]; m++) {
                if (value.size() > index + 1) {
                    value.remove(index + 1);
                }
            }
        }
    }

    /**
     * Looks up key in the sorted list from index sp and returns {1, i} when interval i contains
     * it, or {0, i} where i is the insertion index that keeps the order.
     */
    public static int[] getPosition(List<Interval> list, int sp, int key) {
        if (sp >= list.size()) {
            return new int[]{0, list.size()};
        }

        if (key < list.get(sp).getLeft()) {
            return new int[]{0, sp};
        }

        for (int i = sp; i < list.size() - 1; i++) {
            Interval e = list.get(i);
            if (e.isContain(key)) {
                return new int[]{1, i};
            }
            Interval p = list.get(i + 1);
            // A key strictly between two neighbours belongs just before the later one.
            if (key > e.getRight() && key < p.getLeft()) {
                return new int[]{0, i + 1};
            }
        }

        Interval se = list.get(list.size() - 1);
        if (se.isContain(key)) {
            return new int[]{1, list.size() - 1};
        }

        // The key lies past every interval, so the insertion point is the end.
        return new int[]{0, list.size()};
    }

    /**
     * Builds a new Interval from each entry and drops those with right < left, keeping the order;
     * an empty input gives an empty array.
     */
    public static Interval[] check(ArrayList<Interval> list) {
        Interval[] result = new Interval[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Interval(list.get(i));
        }
        int num = result.length;
        for (int i = 0; i < result.length; i++) {
            if (result[i].getRight() < result[i].getLeft()) {
                result[i] = null;
                num--;
            }
        }
        Interval[] interval = new Interval[num];
        for (int i = 0, j = 0; i < result.length; i++) {
            if (result[i] == null) {
                continue;
            } else {
                interval[j] = result[i];
                j++;
            }
        }
        return interval;
    }

    /**
     * Instance accessor for the static list, so every instance sees the same shared contents.
     */
    public List<Interval> getValue() {
        return value;
    }
}
