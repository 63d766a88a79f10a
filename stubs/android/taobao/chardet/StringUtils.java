// Stand-in for the vendor client SDK (android.taobao.*), which is not served: its string helper.
package android.taobao.chardet;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
