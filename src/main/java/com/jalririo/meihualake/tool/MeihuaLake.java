package com.jalririo.meihualake.tool;

import java.text.NumberFormat;

public class MeihuaLake {

    /**
     * A numeric string with grouping separators, e.g. "1234567" gives "1,234,567"; "" and "null"
     * give "".
     */
    public static String changmenoyformat(String s) {
        String a = "";
        if (!s.equals("") && !s.equals("null")) {
            a = NumberFormat.getInstance().format(Double.valueOf(s));
        }
        return a;
    }
}
