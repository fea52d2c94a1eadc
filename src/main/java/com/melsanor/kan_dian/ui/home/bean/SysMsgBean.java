/*
 * Models one page of system messages as nested read-only beans. Each ListBean entry carries text
 * and a message_type. Its params hold a url directly and, one level lower, a ParamsBean with
 * course and project ids. Which of these values applies depends on message_type, so a caller reads
 * only the fields that match the type, and the others stay unset.
 */
package com.melsanor.kan_dian.ui.home.bean;

import java.util.List;

/**
 * One page of system messages. message_type 1 and 2 open a course (params.params ctype/cid), 3 a
 * series or camp (projectId, campId), 100 a web page (params.url).
 */
public class SysMsgBean {
    private List<ListBean> list;
    /**
     * A boolean here. It reads false when the field was not filled.
     */
    private boolean hasMore;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public static class ListBean {
        private String created_at;
        private String title;
        private String content;
        private int message_type;
        /**
         * Two levels deep: ParamsBeanX holds url itself and the ids in its own params field, so
         * reaching cid takes getParams().getParams().getCid().
         */
        private ParamsBeanX params;

        public String getCreated_at() {
            return created_at;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getMessage_type() {
            return message_type;
        }

        public ParamsBeanX getParams() {
            return params;
        }

        public static class ParamsBeanX {
            private String url;
            private ParamsBean params;

            public String getUrl() {
                return url;
            }

            public ParamsBean getParams() {
                return params;
            }

            public static class ParamsBean {
                /**
                 * ctype and cid are ints and read 0 when absent, while projectId and campId are
                 * Strings and stay null, so the two kinds need different missing checks.
                 */
                private int ctype;
                private int cid;
                private String projectId;
                private String campId;

                public int getCtype() {
                    return ctype;
                }

                public int getCid() {
                    return cid;
                }

                public String getProjectId() {
                    return projectId;
                }

                public String getCampId() {
                    return campId;
                }
            }
        }
    }
}
