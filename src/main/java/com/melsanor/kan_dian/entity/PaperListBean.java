/*
 * Data holder for a list result: a total count, a hasMore flag and ListBean entries, each with an
 * id, a name, integer counts and done and show_result flags.
 */
package com.melsanor.kan_dian.entity;

import java.util.List;

public class PaperListBean {
    public int total;
    public boolean hasMore;
    public List<ListBean> list;

    public static class ListBean{

        public int id;
        public String name;
        public int question_num;
        public int answer_num;
        public int beyond_rate;
        public boolean done;
        public boolean show_result;
        public int correct_num;
        public int error_num;
    }
}
