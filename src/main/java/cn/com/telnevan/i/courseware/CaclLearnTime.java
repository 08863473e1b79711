/*
 * Turns learning-time strings shaped like "start-end/start-end/" into a plain total or into
 * merged, non-overlapping intervals. getTimeSpan parses its inputs into Interval objects and
 * passes them to calc. calc filters them through check, then folds each one into the static sorted
 * list value, using getPosition to find where endpoints fall and refresh to absorb neighbours on
 * the right. value is shared by every caller and calc returns that same list, so getTimeSpan
 * writes out the result before clearing it.
 */
package cn.com.telnevan.i.courseware;

import cn.com.telnevan.i.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CaclLearnTime {

    /**
     * Sorted, non-overlapping intervals built up by calc; static and shared by all calls, so it
     * has to be empty when calc starts, and each getTimeSpan clears it once its string is built.
     */
    private static List<Interval> value = new ArrayList<Interval>();
    /**
     * Sums the absolute length of each "a-b" segment without merging, so "0-30/50-40" gives 30 +
     * 10 = 40 and overlapping segments count twice; segments without a "-" are skipped.
     */
    public static int getVideoPlayTime(String timeString){
        String[] spit = timeString.split("/");
        int dur = 0;
        for (int i = 0;i < spit.length;i++){
            String[] s = spit[i].split("-");
            if (s !=null && s.length > 1){
                dur += Math.abs(Integer.valueOf(s[1]) - Integer.valueOf(s[0]));
            }
        }
        return dur;
    }

    /**
     * Merges the text's intervals with the pairs startPoints[i]-stopPoints[i] (stopPoints must be
     * at least as long) and returns "l-r/" segments with a trailing slash, or "" when no valid
     * interval remains.
     */
    public static String getTimeSpan(String formString, ArrayList<Integer> startPoints
            , ArrayList<Integer> stopPoints) {
        ArrayList<Interval> list = new ArrayList<Interval>();
        if (!StringUtils.isEmpty(formString) && !"null".equals(formString)) {
            String[] timesArray = formString.split("/");

            for (int i = 0; i < timesArray.length; i++) {
                String[] strings = timesArray[i].split("-");
                // Reversed text pairs are swapped, so "30-10" counts as 10-30; each segment needs
                // a "-" or strings[1] throws.
                if (Integer.valueOf(strings[0]) > Integer.valueOf(strings[1])){
                    Interval it = new Interval(Integer.valueOf(strings[1]), Integer.valueOf(strings[0]));
                    list.add(it);
                } else {
                    Interval it = new Interval(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));
                    list.add(it);
                }
            }
        }
        // Point pairs are not swapped, so a stop before its start is dropped later by check.
        if (startPoints != null && startPoints.size() > 0) {
            for (int i = 0; i < startPoints.size(); i++) {
                Interval it = new Interval(startPoints.get(i), stopPoints.get(i));
                list.add(it);
            }
        }

        List<Interval> calcList = calc(list);

        String result = "";
        if (calcList != null) {
            for (int i = 0; i < calcList.size(); i++) {
                Interval it = calcList.get(i);
                result += it.getLeft() + "-" + it.getRight() + "/";
            }
        }
        value.clear();
        return result;
    }


    /**
     * Merges two interval strings; unlike the other overload, reversed pairs are dropped by check
     * rather than swapped.
     */
    public static String getTimeSpan(String formString, String toString) {
        ArrayList<Interval> list = new ArrayList<Interval>();

        if (!StringUtils.isEmpty(formString) && !"null".equals(formString)) {
            String[] fromSplit = formString.split("/");
            for (int i = 0; i < fromSplit.length; i++) {
                String[] s = fromSplit[i].split("-");
                if (s != null && s.length > 0){
                    Interval it = new Interval(Integer.valueOf(s[0]), Integer.valueOf(s[1]));
                    list.add(it);
                }

            }
        }
        if (!StringUtils.isEmpty(toString) && !"null".equals(toString)) {
            String[] toSplit = toString.split("/");
            for (int i = 0; i < toSplit.length; i++) {
                String[] s = toSplit[i].split("-");
                if (s != null && s.length > 0){
                    Interval it = new Interval(Integer.valueOf(s[0]), Integer.valueOf(s[1]));
                    list.add(it);
                }
            }
        }
        // Neither string gave a pair, so null is returned instead of "".
        if (list.size() == 0) {
            return null;
        }


        List<Interval> calcList = calc(list);

        String result = "";
        if (calcList != null) {
            for (int i = 0; i < calcList.size(); i++) {
                Interval it = calcList.get(i);
                result += it.getLeft() + "-" + it.getRight() + "/";
            }
        }
        value.clear();
        return result;
    }


    /**
     * Seeds value with the first valid interval when it is empty, then places each later one by
     * where its left end falls. Example [0-10, 20-30, 5-25]: value becomes [0-10], 20-30 is
     * inserted after it, then 5 lands in 0-10 and 25 in 20-30, so the first is stretched to 0-30
     * and the second removed, giving "0-30/". Returns null when no valid interval exists.
     */
    public static List<Interval> calc(ArrayList<Interval> list) {
        Interval[] interval;
        //1、获得数组
        interval = check(list);

        if (interval == null || interval.length == 0) {
            return null;
        }

        //2、开始计算
        //如果目前没有数据，直接把开始的插入
        if (value.size() == 0) {
            if (interval.length >= 1) {
                value.add(interval[0]);
            }
        }

        for (int i = 1; i < interval.length; i++) {
            int[] left_position = getPosition(value, 0, interval[i].getLeft());
            if (left_position[0] == 1) {
                //如果开始位置在某个区间之内
                int[] right_position = getPosition(value, left_position[1], interval[i].getRight());
                if (right_position[0] == 1) {
                    //a）结束的时刻大于开始的时刻，如果这两个时刻在同一个区间[a,b)(这里指示区间的下标[0,1,2]),
                    if (left_position[1] == right_position[1]) {
                        //什么都不做
                    } else {
                        //b）结束的时刻和开始的时刻不在同一个区间[a,b),
                        //更改开始的end
                        value.get(left_position[1]).setRight(value.get(right_position[1]).getRight());

                        //删除中间的区间，包括结束时刻所在的区间
                        for (int j = left_position[1] + 1; j <= right_position[1]; j++) {
                            // Each removal shifts the next interval into slot left+1, so removing
                            // that fixed index repeatedly deletes the whole run.
                            value.remove(left_position[1] + 1);
                        }
                    }
                } else {
                    //c）结束的时刻大于开始的时刻，但是并没有在某个区间内，而是在两个区间的间隙
                    //更改开始的end
                    value.get(left_position[1]).setRight(interval[i].getRight());

                    //删除两个区间间隙的区间
                    for (int j = left_position[1] + 1; j < right_position[1]; j++) {
                        // With value [0-10, 20-30, 40-50] and 5-35, the right end sits in the gap
                        // before slot 2, so 0-10 becomes 0-35 and only 20-30 is removed.
                        value.remove(left_position[1] + 1);
                    }
                }
            } else {
                //a2)开始位置不在任何区间之内
                value.add(left_position[1], interval[i]);

                //呼唤右边紧邻的区间
                refresh(left_position[1]);
            }

        }


        return value;
    }

    //向后呼唤连接
    public static void refresh(int index) {
        // Extends value[index] over what its right end reaches: inside a later interval it takes
        // that interval's end and deletes through it; in a gap it deletes only the intervals
        // before the gap; before the next start nothing changes.
        Interval temp = value.get(index);
        int[] index_right_position = getPosition(value, index + 1, temp.getRight());
        if (index_right_position[0] == 1) {
            Interval include_right = value.get(index_right_position[1]);
            temp.setRight(include_right.getRight());

            //删除中间的区间，包括结束时刻所在的区间
            for (int i = index + 1; i <= index_right_position[1]; i++) {
                value.remove(index + 1);
            }
        } else if (index_right_position[0] == 0) {
            //结束的时刻没有在某个区间内，而是在两个区间的间隙
            //删除两个区间间隙的区间
            for (int i = index + 1; i < index_right_position[1]; i++) {
                value.remove(index + 1);
            }
        }
    }

    //给定一个key，（1、如果落在里面，返回所在的区间；也可能在区间的端点）
    // （2、如果不在区间内，也能返回应该在的位置，比如在2、3中间，则应该返回3）
    public static int[] getPosition(List<Interval> value, int from, int point) {
        //添加，首先注意from的有效性
        if (from >= value.size()) {
            //如果from的值不小于value的长度，直接返回value的长度作为位置
            return new int[]{0, value.size()};
        } else {
            //如果值小于最小区间的的开头的话，可以直接返回当前from的position
            int min_left = value.get(from).getLeft();
            // Returns {1, i} when point lies in value[i], otherwise {0, i}, where i is the slot
            // keeping value ordered; the search starts at from, and a from past the end gives {0,
            // size}.
            if (point < min_left) {
                return new int[]{0, from};
            }
        }

        int[] result = null;

        // Tests each interval and the gap after it; the last interval has no successor, so it is
        // tested after the loop.
        for (int i = from; i < value.size() - 1; i++) {
            Interval tmp = value.get(i);


            if (tmp.isContain(point)) {
                result = new int[]{1, i};
                return result;
            }

            Interval tmpLater = value.get(i + 1);

            if (point > tmp.getRight() && point < tmpLater.getLeft()) {
                result = new int[]{0, i + 1};
                return result;
            }
        }

        Interval last = value.get(value.size() - 1);
        if (last.isContain(point)) {
            result = new int[]{1, value.size() - 1};
        } else {
            result = new int[]{0, value.size()};
        }


        return result;
    }

    /**
     * Builds a new Interval from each element and keeps, in input order, only those with right >=
     * left; an empty or all-reversed list yields an empty array.
     */
    public static Interval[] check(ArrayList<Interval> list) {
        Interval[] interval = new Interval[list.size()];
        for (int i = 0; i < interval.length; i++) {
            interval[i] = new Interval(list.get(i));
        }

        int length = interval.length;
        //设置在输入序列中那些数值是非法的
        for (int i = 0; i < interval.length; i++) {
            if (interval[i].getRight() < interval[i].getLeft()) {
                interval[i] = null;
                length--;
            }
        }

        //填充合法数据
        Interval[] result = new Interval[length];
        int index = 0;
        for (int i = 0; i < interval.length; i++) {
            if (interval[i] != null) {
                result[index] = interval[i];
                index++;
            }
        }

        return result;
    }

    /**
     * Instance accessor to the static list, so every instance sees the same contents.
     */
    public List<Interval> getValue() {
        return value;
    }

}
