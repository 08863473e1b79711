/*
 * Normalizes exam answers by turning each full-width comma into an ASCII comma; for example, "A，B"
 * becomes "A,B".
 */
package cn.com.telnevan.i.activity.exam;

/**
 * 考试答案处理工具
 */
public class AnswerUtils {

    /**
     * 把答案中的全角逗号统一替换为半角逗号，空答案原样返回
     */
    public static String replaceCommas(String answer) {
        if (answer == null) {
            return null;
        }
        return answer.replace('，', ',');
    }
}
